/*
 * Adapts a list of channel beans for a ListView, one text row per channel, and styles the row at
 * mSelect as the selected one. changeSelected moves that index and redraws the list. The index
 * starts at 0, so the first channel is highlighted before any click.
 */
package com.quaritix.gph.main.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.model.CategoryLeftBean;

import java.util.List;

/**
 * The channel list on the left of the category tab; the selected channel is drawn highlighted.
 */
public class TypeLeftAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CategoryLeftBean.ResponseBean> beans;
    /**
     * This index is not checked against the list, so a position past the end highlights no row.
     */
    private int mSelect = 0;

    public TypeLeftAdapter(Context context, List<CategoryLeftBean.ResponseBean> beans) {
        this.mContext = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_type_left, null);
        }
        TextView tvName = convertView.findViewById(R.id.tv_type_left_name);
        View mark = convertView.findViewById(R.id.v_type_left_mark);
        tvName.setText(beans.get(position).getName());
        // Both branches set the background, bold text and marker, because a recycled row may still
        // carry the other state.
        if (mSelect == position) {
            convertView.setBackgroundColor(Color.WHITE);
            tvName.getPaint().setFakeBoldText(true);
            mark.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            tvName.getPaint().setFakeBoldText(false);
            mark.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void changeSelected(int position) {
        // Choosing the row that is already highlighted changes nothing and skips the redraw.
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }
}
