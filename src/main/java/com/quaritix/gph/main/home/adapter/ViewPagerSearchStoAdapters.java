/*
 * Feeds one page of a paged grid of store products from search results, covering the slice of the
 * shared list that starts at mIndex * mPagerSize. Every lookup applies that offset. Cells show
 * only a rounded-corner image and a price. A tap opens product detail only when
 * ClickUtils.isFastClick() lets it through.
 */
package com.quaritix.gph.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.model.SearchStoreShowBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.utils.GlideHelper;

import java.util.List;

/**
 * 描述：ViewPager中GridView的适配器
 */
public class ViewPagerSearchStoAdapters extends BaseAdapter {
    // 上下文对象
    private Context context;
    /**
     * Shared result list for all pages; this adapter reads just its own page's slice.
     */
    private List<SearchStoreShowBean.Data> lists;
    // 当前显示的是第几页(从0开始)
    private int mIndex;
    // 每页显示的最大数量
    private int mPagerSize;
    private float density;

    /**
     * Converts dp to pixels with the system density, adding 0.5 before truncation: 10 dp at
     * density 1.5 is 15.0, plus 0.5 truncates to 15.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 构造方法
     *
     * @param context    上下文对象
     * @param lists      数据集list
     * @param mIndex     当前显示的是第几页(从0开始)
     * @param mPagerSize 每页显示的最大数量
     */
    public ViewPagerSearchStoAdapters(Context context, List<SearchStoreShowBean.Data> lists, int mIndex, int mPagerSize) {
        // getCount example: 9 results at 6 per page give 6 cells on page 0 and 9 - 6 = 3 on page
        // 1.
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
    public SearchStoreShowBean.Data getItem(int position) {
        // Position 2 on page 1 with 6 per page reads element 8.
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
        if (con == null) {
            viewHolder = new ViewHolder();
            // With no recycled cell, inflates the layout and keeps the image, the price and the
            // clickable container in a tagged holder; the holder has no name view.
            view = View.inflate(context, R.layout.item_vp_grid_store_search, null);
            viewHolder.iv_nul = view.findViewById(R.id.iv_store_pro);
            viewHolder.tv_price = view.findViewById(R.id.tv_store_price);
            viewHolder.rl_store = view.findViewById(R.id.ll_menu_home_product_ad_design);
            view.setTag(viewHolder);
        } else {
            view = con;
            viewHolder = (ViewHolder) view.getTag();
        }

        final int index = position + mIndex * mPagerSize;
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(
            context, dip2px(10), RoundCornersTransformation.CornerType.ALL);
        GlideHelper.INSTANCE.glide(context, viewHolder.iv_nul, lists.get(index).getImgUrl(), roundCornersTransformation);
        // The price is concatenated as getMoney returns it, with no formatting beyond the yuan
        // sign.
        viewHolder.tv_price.setText("￥" + lists.get(index).getMoney());
        viewHolder.rl_store.setOnClickListener((View v) -> {
            //双击 停止两次跳转
            if (ClickUtils.isFastClick()) {
                // Starts the detail screen through the plain context, so no result comes back to
                // this grid's host.
                Intent intent = new Intent(context, ProductDetailNewActivity.class);
                intent.putExtra("goodId", lists.get(index).getId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        private TextView tv_price;
        private SquareImageView iv_nul;
        private RelativeLayout rl_store;
    }

}
