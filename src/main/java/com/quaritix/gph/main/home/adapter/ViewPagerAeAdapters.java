/*
 * Shows one page of a paged goods grid. The adapter for page mIndex covers list indexes from
 * mIndex*mPagerSize up to the next page's start. Each grid position is offset by that start before
 * the shared list is read. Rows use item_vp_grid_ae with name, rounded image and ￥ price, and a
 * tap opens ProductDetailNewActivity with the good's id.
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
import com.quaritix.gph.model.SuperValueBenefitBean;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.utils.GlideHelper;

import java.util.List;

/**
 * -对gridviewpager的Adapter
 */
public class ViewPagerAeAdapters extends BaseAdapter {

    private Context context;
    private List<SuperValueBenefitBean.Good> lists;
    private int mIndex, mPagerSize;
    private float density;

    /**
     * curIndex is the zero-based page number and pageSize the number of cells per page. Both stay
     * fixed for this adapter's life.
     */
    public ViewPagerAeAdapters(Context context, List<SuperValueBenefitBean.Good> recWineBeans, int curIndex, int pageSize) {
        this.context = context;
        this.lists = recWineBeans;
        this.mIndex = curIndex;
        this.mPagerSize = pageSize;
    }

    @Override
    public int getCount() {
        // A full page unless the list ends inside it. For 10 goods with pageSize 8, page 0 gives 8
        // and page 1 gives 10 - 8 = 2.
        return lists.size() > (mIndex + 1) * mPagerSize ? mPagerSize : (lists.size() - mIndex * mPagerSize);
    }

    @Override
    public SuperValueBenefitBean.Good getItem(int position) {
        // Converts a page-local position into an index in the whole list.
        return lists.get(position + mIndex * mPagerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + mIndex * mPagerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_vp_grid_ae, null);
            holder.tv_name = view.findViewById(R.id.tv_goods_name_ae);
            holder.tv_price = view.findViewById(R.id.tv_goods_price_ae);
            holder.iv_nul = view.findViewById(R.id.sdv_goods_ae);
            holder.rl_recom = view.findViewById(R.id.rl_recommend_goods_ae);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Absolute list index for this cell, for example page 1 with pageSize 8 and position 2
        // gives 10. It is final so the click lambda captures this exact value.
        final int current_position = position + mIndex * mPagerSize;

        holder.tv_name.setText(lists.get(current_position).getGoodName());
        RoundCornersTransformation roundCornersTransformation = new RoundCornersTransformation(context, dip2px(10f),
                RoundCornersTransformation.CornerType.ALL);
        GlideHelper.INSTANCE.glide(context, holder.iv_nul, lists.get(current_position).getPicImg(), roundCornersTransformation);
        holder.tv_price.setText("￥" + DoubleUtils.D2String(lists.get(current_position).getMinPrice()));
        // A new listener is set on every bind, so a recycled cell always opens the good it
        // currently displays.
        holder.rl_recom.setOnClickListener(v -> {

            Intent intent = new Intent(context, ProductDetailNewActivity.class);
            intent.putExtra("goodId", lists.get(current_position).getGoodId());
            context.startActivity(intent);
        });

        return view;
    }

    private int dip2px(float dpValue) {
        // Uses the system display density. The +0.5 rounds to the nearest pixel, so 10dp at
        // density 2.0 gives 20.
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    private static class ViewHolder {
        private TextView tv_name;
        private SquareImageView iv_nul;
        private TextView tv_price;
        private RelativeLayout rl_recom;
    }

}
