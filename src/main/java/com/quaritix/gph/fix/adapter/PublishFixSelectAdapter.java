/*
 * Renders each candidate master in an item_publish_fix_select row with name, thirty-day order
 * count, cooperation count and years of work. A checked or unchecked icon comes from the item's
 * select flag, and taps anywhere on the row are reported as child clicks.
 */
package com.quaritix.gph.fix.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.model.PublishFixSelectModel;

import java.util.List;

public class PublishFixSelectAdapter extends BaseQuickAdapter<PublishFixSelectModel.DataBean, BaseViewHolder> {

    public PublishFixSelectAdapter(List<PublishFixSelectModel.DataBean> data) {
        super(R.layout.item_publish_fix_select, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PublishFixSelectModel.DataBean item) {


        helper.setText(R.id.tv_name, item.getMasterName())
                .setText(R.id.tv_order_number, "近30天累计服务：" + item.getThirtyDaysOrder() + "单")

                .setText(R.id.tv_number, "与您合作：" + item.getContigoCooperationOrder() + "单")
                .setText(R.id.tv_year, "从业年数：" + item.getWorkingYears() + "年");

        // A select value of 0 shows the unselected icon; any other value, such as 1, shows the
        // selected one.
        if (item.isSelect() == 0) {
            helper.setImageResource(R.id.iv_select, R.mipmap.shop_btn_choix);
        } else {
            helper.setImageResource(R.id.iv_select, R.mipmap.shop_btn_choice_pre);

        }
        helper.addOnClickListener(R.id.ll_parent);


    }

}
