/*
 * Binds each special-fund charge option to an item_charge row, showing its amount with a 元 suffix
 * and its bonus amount in the content text.
 */
package com.quaritix.gph.main.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.model.SpecialFundModel;

import java.util.List;

public class ChargeAdapter extends BaseQuickAdapter<SpecialFundModel.DataBean, BaseViewHolder> {
    public ChargeAdapter(List<SpecialFundModel.DataBean> list) {
        super(R.layout.item_charge, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialFundModel.DataBean item) {
        // The title id comes from the resource library's R class, not the app's own R.
        helper.setText(com.quaritix.reslib.R.id.tv_title, item.getAmount() + "元");
        helper.setText(R.id.tv_content, "赠送" + item.getGiveAmount() + "元");
    }
}
