/*
 * Feeds one page of a paged category grid whose icons are loaded from URLs with Glide. Each page
 * covers the slice of the shared list that starts at mIndex * mPagerSize, and the count, item, id
 * and view methods all apply that offset. Tapping a cell opens the category info screen for that
 * item.
 */
package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.CategoryInfoActivity;
import com.quaritix.gph.model.ImageIconBean;

import java.util.List;

/**
 * 描述：ViewPager中GridView的适配器
 */
public class ViewPagerGridAdapterss extends BaseAdapter {
    // 上下文对象
    private Context context;
    /**
     * Shared list of categories for all pages; this adapter reads only its own page's slice of it.
     */
    private List<ImageIconBean.Data> lists;
    // 当前显示的是第几页(从0开始)
    private int mIndex;
    // 每页显示的最大数量
    private int mPagerSize;

    /**
     * 构造方法
     *
     * @param context    上下文对象
     * @param lists      数据集list
     * @param mIndex     当前显示的是第几页(从0开始)
     * @param mPagerSize 每页显示的最大数量
     */
    public ViewPagerGridAdapterss(Context context, List<ImageIconBean.Data> lists, int mIndex, int mPagerSize) {
        // Page math for getCount: 20 items at 8 per page give 8, 8 and 20 - 16 = 4 cells for pages
        // 0, 1 and 2.
        this.context = context;
        this.lists = lists;
        this.mIndex = mIndex;
        this.mPagerSize = mPagerSize;
    }

    /**
     * 指定的条目数
     */
    @Override
    public int getCount() {
        // 数据长度要大于(当前页数+1)*每页最大条目数
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : lists.size() - mIndex * mPagerSize;
    }

    /**
     * 指定位置的条目
     */
    @Override
    public ImageIconBean.Data getItem(int position) {
        return lists.get(position + mIndex * mPagerSize);
    }

    /**
     * 指定条目的ID
     */
    @Override
    public long getItemId(int position) {
        // Uses the absolute index as the id, so ids stay distinct across the pages built on the
        // same list.
        return position + mIndex * mPagerSize;
    }

    /**
     * 指定条目的布局
     */
    @Override
    public View getView(int position, View con, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // Inflates the cell and tags it with a ViewHolder only on first use; a recycled view
        // brings its holder back through getTag.
        if (con == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_grid_ivs, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_new_seed_title);
            viewHolder.iv_nul = view.findViewById(R.id.iv_new_seed_ic);
            viewHolder.ll_layout = view.findViewById(R.id.ll_layout);
            view.setTag(viewHolder);
        } else {
            view = con;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Computed once and captured by the click lambda, so the tap opens this cell's item.
        final int index = position + mIndex * mPagerSize;

        viewHolder.tv_name.setText(lists.get(index).getImgName());
        Glide.with(context).load(lists.get(index).getImgUrl()).into(viewHolder.iv_nul);
        viewHolder.ll_layout.setOnClickListener(v -> {
            // Passes the category's id and name as extras to the category info screen.
            Intent intent = new Intent(context, CategoryInfoActivity.class);
            intent.putExtra("categoryId", lists.get(index).getId());
            intent.putExtra("categoryName", lists.get(index).getImgName());
            context.startActivity(intent);
        });
        return view;
    }

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_nul;
        private LinearLayout ll_layout;
    }


}
