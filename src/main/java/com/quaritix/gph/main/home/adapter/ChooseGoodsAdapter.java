/*
 * Binds each spec group to a row whose TagFlowLayout gets a new TagAdapter over the group's values
 * on every bind, so the tags are drawn from the values' current select and canSelect flags. Taps
 * are only passed on: the registered TagItemOnClick gets the value's index in its group and the
 * row's adapter position, and nothing here changes the flags.
 */
package com.quaritix.gph.main.home.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quaritix.gph.R;
import com.quaritix.gph.model.ProductDetailBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * Spec chooser of the ad detail pages: one row per spec group (its name and its values as tags).
 * A tap on a value reports the value's index and the group's index; the page keeps the selection
 * in the items and calls notifyDataSetChanged to redraw.
 */
public class ChooseGoodsAdapter extends BaseQuickAdapter<ProductDetailBean.Data.Goodspec, BaseViewHolder> {

    public interface TagItemOnClick {
        void onItemClick(View view, int position, int parentPosition);
    }

    /**
     * One listener at most; a later set replaces it.
     */
    private TagItemOnClick tagItemOnClick;

    public ChooseGoodsAdapter() {
        // Every row inflates item_spec; the list starts empty.
        super(R.layout.item_spec, new ArrayList<>());
    }

    public void setTagItemOnClickListener(TagItemOnClick tagItemOnClick) {
        this.tagItemOnClick = tagItemOnClick;
    }

    @Override
    protected void convert(final BaseViewHolder helper, ProductDetailBean.Data.Goodspec item) {
        helper.setText(R.id.tv_type, item.getSpecName());
        TagFlowLayout flowLayout = helper.getView(R.id.flow_layout_hot);
        // A new TagAdapter replaces any adapter the recycled row had, so no tags from an earlier
        // group remain.
        flowLayout.setAdapter(new TagAdapter<ProductDetailBean.Data.Goodspec.Maplist>(item.getMapList()) {
            @Override
            public View getView(FlowLayout parent, final int position, ProductDetailBean.Data.Goodspec.Maplist value) {
                TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_shop_group_text, parent, false);
                textView.setText(value.getSpecValue());
                // Three looks: selected and selectable gets white text on the base background,
                // selectable but unselected gets dark text on gray, and unselectable gets pale
                // text on gray whatever its select flag.
                if (value.isSelect() && value.isCanSelect()) {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackgroundResource(R.drawable.bg_btn_base);
                } else if (value.isCanSelect()) {
                    textView.setTextColor(Color.parseColor("#454545"));
                    textView.setBackgroundResource(R.drawable.bg_btn_gray);
                } else {
                    textView.setTextColor(Color.parseColor("#dddddd"));
                    textView.setBackgroundResource(R.drawable.bg_btn_gray);
                }
                // The listener is read at tap time, so one set after binding still gets taps; with
                // none set a tap does nothing. Unselectable tags report taps too.
                textView.setOnClickListener(v -> {
                    if (tagItemOnClick != null) {
                        // Read at tap time, so it is the row's current position; RecyclerView
                        // returns NO_POSITION (-1) if the row has left the adapter.
                        tagItemOnClick.onItemClick(v, position, helper.getAdapterPosition());
                    }
                });
                return textView;
            }
        });
    }
}
