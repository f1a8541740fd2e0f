/*
 * Binds each selected master's name, type, work type and skill into an item_master row, each of
 * the last three behind a fixed label, and makes the row's delete view a child click target.
 */
package com.quaritix.gph.fix.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.model.PublishFixSelectModel;

import java.util.List;

public class MasterAdapter extends BaseQuickAdapter<PublishFixSelectModel.DataBean, BaseViewHolder> {

    public MasterAdapter(List<PublishFixSelectModel.DataBean> data) {
        super(R.layout.item_master, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, PublishFixSelectModel.DataBean item) {

        helper.setText(R.id.tv_name, item.getMasterName())
                .setText(R.id.tv_year, "工种：" + item.getType())
                .setText(R.id.tv_order_number, "类型：" + item.getWorkType())
                .setText(R.id.tv_number, "技能：" + item.getSkill());
        // Registering the delete view routes taps on it to the adapter's item-child click
        // listener, so the owner can remove that entry.
        helper.addOnClickListener(R.id.delete);

    }

}
