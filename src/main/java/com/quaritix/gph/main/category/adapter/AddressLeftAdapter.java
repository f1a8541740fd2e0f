/*
 * Feeds a list view with address entries, showing each name and highlighting one selected row. The
 * selected index starts at 0 and is changed through changeSelected, which redraws the list only
 * when the index differs. getView reads that index to pick either the white, bold, marker-visible
 * style or the grey, plain, marker-hidden one.
 */
package com.quaritix.gph.main.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.reslib.data.model.AddressLeftBean;

import java.util.List;

public class AddressLeftAdapter extends BaseAdapter {
    private final List<AddressLeftBean.AddressLeftData> beans;
    private Context mContext;
    /**
     * Index of the highlighted row; it is not bounds-checked, so a value outside the list, such as
     * -1, leaves no row highlighted.
     */
    private int mSelect = 0;

    public AddressLeftAdapter(Context context, List<AddressLeftBean.AddressLeftData> beans) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so inflation and the findViewById
        // lookups run only when the list supplies no view to reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_type_addleft, null);

            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(com.quaritix.reslib.R.id.tv_title);
            holder.view = convertView.findViewById(R.id.view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(beans.get(position).getName());
        // Both branches set every styled property, because a recycled row may still carry the
        // other state's background, boldness and marker visibility.
        if (mSelect == position) {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_name.setTextColor(Color.parseColor("#454545"));
            holder.tv_name.getPaint().setFakeBoldText(true);
            holder.view.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            holder.tv_name.setTextColor(Color.parseColor("#454545"));
            holder.tv_name.getPaint().setFakeBoldText(false);
            holder.view.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void changeSelected(int positon) {
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        private TextView tv_name;
        private View view;
    }
}
