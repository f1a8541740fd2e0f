/*
 * Shows each publish channel in an item_send_type row, writing its name into tv_type_name.
 * BaseQuickAdapter inflates the rows and calls convert with the item for each bound position.
 */
package com.quaritix.gph.video.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.model.CategoryLeftBean;

import java.util.List;

/**
 * The channels a video can be published under, one name per row.
 */
public class SendTypeAdapter extends BaseQuickAdapter<CategoryLeftBean.ResponseBean, BaseViewHolder> {

    public SendTypeAdapter(@Nullable List<CategoryLeftBean.ResponseBean> data) {
        // The layout given here is inflated for every row. A null list leaves the adapter empty.
        super(R.layout.item_send_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryLeftBean.ResponseBean item) {
        helper.setText(R.id.tv_type_name, item.getName());
    }
}
