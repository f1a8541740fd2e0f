/*
 * Feeds one page of a paged product grid, covering the slice of the shared list that starts at
 * mIndex * mPagerSize, and every lookup adds that offset. getView shows the name, a rounded-corner
 * image loaded through GlideHelper and a formatted price. A tap opens product detail for a result
 * through the hosting activity. The context passed in must be a BaseActivity, because the click
 * handler casts it to start the detail screen.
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

import com.quaritix.gph.BaseActivity;
import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.model.ProDetBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.utils.GlideHelper;

import java.util.List;

/**
 * 描述：ViewPager中GridView的适配器
 */
public class ViewPagerProAdapters extends BaseAdapter {
    // 上下文对象
    private Context context;
    // 数据list
    private List<ProDetBean.Data> lists;
    // 当前显示的是第几页(从0开始)
    private int mIndex;
    // 每页显示的最大数量
    private int mPagerSize;
    /**
     * Screen density last read by dip2px; each call overwrites it.
     */
    private float density;

    /**
     * Converts dp to pixels with the system display density and rounds by adding 0.5 before
     * truncation: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.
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
    public ViewPagerProAdapters(Context context, List<ProDetBean.Data> lists, int mIndex, int mPagerSize) {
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
    public ProDetBean.Data getItem(int position) {
        // Adds the page offset to the local position to index the shared list.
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
            // On first use of a cell, inflates the product layout and caches its four child views
            // in a tagged holder.
            view = View.inflate(context, R.layout.item_vp_grid_pro, null);
            viewHolder.tv_name = view.findViewById(R.id.tv_pro_name);
            viewHolder.tv_price = view.findViewById(R.id.tv_pro_price);
            viewHolder.iv_nul = view.findViewById(R.id.iv_pro);
            viewHolder.rl_menu = view.findViewById(R.id.ll_menu_pro);
            view.setTag(viewHolder);
        } else {
            view = con;
            viewHolder = (ViewHolder) view.getTag();
        }

        final int index = position + mIndex * mPagerSize;
        viewHolder.tv_name.setText(lists.get(index).getImgName());
        // The corner radius is 10 dp converted to pixels, and a new transformation is built on
        // every bind.
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(context, dip2px(10), RoundCornersTransformation.CornerType.ALL);
        GlideHelper.INSTANCE.glide(context, viewHolder.iv_nul, lists.get(index).getImgUrl(),roundCornersTransformation);
        // The price is prefixed with the yuan sign and formatted by DoubleUtils.D2String.
        viewHolder.tv_price.setText("￥" + DoubleUtils.D2String(lists.get(index).getMoney()));
        viewHolder.rl_menu.setOnClickListener((View v) -> {
            Intent intent = new Intent(context, ProductDetailNewActivity.class);
            // Request code 33 lets the hosting activity tell this detail screen's result apart in
            // onActivityResult.
            intent.putExtra("goodId", lists.get(index).getId());
            ((BaseActivity)context).startActivityForResult(intent,33);
        });
        return view;
    }

    /**
     * ViewHolder
     */
    private static class ViewHolder {
        private TextView tv_name;
        private TextView tv_price;
        private SquareImageView iv_nul;
        private RelativeLayout rl_menu;
    }

}
