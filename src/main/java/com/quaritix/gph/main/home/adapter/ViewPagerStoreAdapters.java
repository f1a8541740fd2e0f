/*
 * Shows one page of a paged store showcase grid, display only, covering the slice of the shared
 * list that starts at mIndex * mPagerSize. Count, item, id and view lookups all apply that offset.
 * Each cell shows a name, a rounded-corner image loaded through GlideHelper and a price, and no
 * click handler is attached.
 */
package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.model.StoreShowBean;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.utils.GlideHelper;

import java.util.List;

/**
 * 描述：ViewPager中GridView的适配器
 */
public class ViewPagerStoreAdapters extends BaseAdapter {
    // 上下文对象
    private Context context;

    /**
     * List shared by all pages; this class reads it on each call and never modifies it.
     */
    private List<StoreShowBean.Data> lists;
    // 当前显示的是第几页(从0开始)
    private int mIndex;
    // 每页显示的最大数量
    private int mPagerSize;
    private float density;

    /**
     * Rounds dp to pixels with the system density: 10 dp at density 2.0 gives 20.5, truncated to
     * 20.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 构造方法
     * @param context  上下文对象
     * @param lists  数据集list
     * @param mIndex  当前显示的是第几页(从0开始)
     * @param mPagerSize  每页显示的最大数量
     */
    public ViewPagerStoreAdapters(Context context, List<StoreShowBean.Data> lists, int mIndex, int mPagerSize) {
        // getCount example: 5 items at 4 per page give 4 cells on page 0 and 5 - 4 = 1 on page 1.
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
    public StoreShowBean.Data getItem(int position) {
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
        // Inflates the cell and caches its name, price and image views in a tagged holder only
        // when no view is recycled.
        if (con == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_grid_store, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_store_pro_name);
            viewHolder.tv_price = view.findViewById(R.id.tv_store_pro_price);
            viewHolder.iv_nul = view.findViewById(R.id.iv_store_pro);
            view.setTag(viewHolder);
        } else {
            view = con;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Absolute index of the item this cell shows.
        final int index = position + mIndex * mPagerSize;
        viewHolder.tv_name.setText(lists.get(index).getImgName());

        // Uses a 10 dp radius on all corners, rebuilt on each bind.
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
            context, dip2px(10), RoundCornersTransformation.CornerType.ALL);
        GlideHelper.INSTANCE.glide(context, viewHolder.iv_nul, lists.get(index).getImgUrl(),roundCornersTransformation);
        // The price is shown as returned, after the yuan sign.
        viewHolder.tv_price.setText("￥" + lists.get(index).getMoney());
        return view;
    }

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_price;
        private SquareImageView iv_nul;
    }

}
