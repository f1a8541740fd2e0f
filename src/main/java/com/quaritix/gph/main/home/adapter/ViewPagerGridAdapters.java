/*
 * Feeds one page of a paged category grid whose icons are local drawable resources, covering the
 * slice of the shared list that starts at mIndex * mPagerSize. Each count, item, id and view
 * lookup adds that offset to the local position. getView inflates or reuses a cell, sets its label
 * and image, and binds a click that opens the search list for the tapped category.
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

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.SearchListActivity;
import com.quaritix.gph.model.ImageIconBeanB;

import java.util.List;

/**
 * 描述：ViewPager中GridView的适配器
 */
public class ViewPagerGridAdapters extends BaseAdapter {
    // 上下文对象
    private Context context;
    // 数据list
    private List<ImageIconBeanB.Data> lists;
    // 当前显示的是第几页(从0开始)
    private int mIndex;
    // 每页显示的最大数量
    private int mPagerSize;
    /**
     * 构造方法
     * @param context  上下文对象
     * @param lists  数据集list
     * @param mIndex  当前显示的是第几页(从0开始)
     * @param mPagerSize  每页显示的最大数量
     */
    public ViewPagerGridAdapters(Context context, List<ImageIconBeanB.Data> lists, int mIndex, int mPagerSize) {
        // Stores the caller's list by reference; with 12 items and 8 per page, getCount gives 8
        // for page 0 and 12 - 8 = 4 for page 1.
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
    public ImageIconBeanB.Data getItem(int position) {
        // Adds the page offset to the local position; for example, position 0 on page 1 with 8 per
        // page is element 8.
        return lists.get(position + mIndex * mPagerSize);
    }

    /**
     * 指定条目的ID
     */
    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    /**
     * 指定条目的布局
     */
    @Override
    public View getView(int position, View con, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // Inflates the cell and caches its child views in a tagged ViewHolder only when no view is
        // recycled; otherwise the holder comes back from the tag.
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

        final int index = position + mIndex * mPagerSize;

        viewHolder.tv_name.setText(lists.get(index).getImgName());
        // getImgUrl here yields a drawable resource id, so the icon is set directly with no
        // network load.
        viewHolder.iv_nul.setImageResource(lists.get(index).getImgUrl());
        viewHolder.ll_layout.setOnClickListener(v -> {
            // Opens the search list with search type 1, an empty query string, and the tapped
            // item's id and name as the category.
            Intent intent = new Intent(context, SearchListActivity.class);
            intent.putExtra("searchType", 1);
            intent.putExtra("search", "");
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
