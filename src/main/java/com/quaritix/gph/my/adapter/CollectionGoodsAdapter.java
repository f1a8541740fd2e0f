/*
 * Shows the user's collected goods as swipeable list rows, each with a rounded photo, a name and a
 * price. getView binds one row from the goods list. Tapping the row opens the product detail
 * screen, unless the good is inactive or off the shelf. Tapping the button revealed by a swipe
 * posts a cancel request; on a success code the good is removed from the list and the list is
 * redrawn. Every row's swipe listener shares one set of open rows, so opening a row first closes
 * the others.
 */
package com.quaritix.gph.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.home.activity.ProductDetailActivitys;
import com.quaritix.gph.home.view.MyImageView;
import com.quaritix.gph.my.bean.CollectionGoodBean;
import com.quaritix.gph.my.bean.LoginYZMBean;
import com.quaritix.gph.my.view.SwipeListLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The constructor keeps the caller's list itself, not a copy, so a removal after a successful
 * cancel also changes the caller's list.
 */
public class CollectionGoodsAdapter extends BaseAdapter {

    private float density;
    private Context context;

    private List<CollectionGoodBean.Good> list;
    private RequestParams requestParams;
    private CollectionGoodBean.Good goodBean;
    /**
     * Holds the rows last reported open. It is shared by every row's MyOnSlipStatusListener so
     * that opening one row can close the rest.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    private Gson gson = new Gson();

    public CollectionGoodsAdapter(Context context, ArrayList<CollectionGoodBean.Good> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        final ViewHolder holder;

        // Rows are inflated only when there is no recycled view; a recycled view gets its holder
        // back from the tag set here.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_collection_goods, null);
            holder.llHole = convertView.findViewById(R.id.ll_collection_goods);
            holder.ivPhoto = convertView.findViewById(R.id.iv_cate_hot);
            holder.tvName = convertView.findViewById(R.id.tv_cate_hot_detail);
            holder.tvPrice = convertView.findViewById(R.id.tv_search_money);
            holder.ll_item_coll = convertView.findViewById(R.id.ll_item_coll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh parameter set is created on each bind. The cancel button's click handler fills
        // it later.
        requestParams = new RequestParams();

        goodBean = list.get(position);

        // Glide 加载圆角图片方案
        RoundCornersTransformation transformation = new RoundCornersTransformation(context, dip2px(10), RoundCornersTransformation.CornerType.ALL);
        // Corner radius is 10dp in pixels, e.g. 30px at density 3.0, applied through the
        // rounded-corner transformation before the image reaches ivPhoto.
        Glide.with(context).load(goodBean.getPicImg()).bitmapTransform(transformation).into(holder.ivPhoto);

        holder.tvName.setText(goodBean.getGoodName());
        // The price is shown as a yen sign followed by DoubleUtils.D2String of the minimum price.
        holder.tvPrice.setText("￥" + DoubleUtils.D2String(goodBean.getMinPrice()));

        holder.ll_item_coll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only when ClickUtils.isFastClick() returns true.
                if (ClickUtils.isFastClick()) {
                    // Either flag at 0 blocks navigation. For example, activate 1 with
                    // showInShelve 0 still shows the off-shelf toast.
                    if (list.get(position).getActivate() == 0 || list.get(position).getShowInShelve() == 0) {

                        Toast.makeText(context, "该商品已下架", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(context, ProductDetailActivitys.class);
                        // The detail screen receives the good's id under the key "goodId".
                        intent.putExtra("goodId", list.get(position).getGoodId());
                        context.startActivity(intent);
                    }
                }
            }
        });

        SwipeListLayout sll_main = convertView.findViewById(R.id.sll_main);
        final TextView tv_unbinding = convertView.findViewById(R.id.tv_unbinding);

        // Each bind attaches a new listener tied to this row's swipe layout, so the shared set
        // always tracks the layout actually on screen.
        sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));

        tv_unbinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The waiting layer shown here is dismissed in both onSuccess and onFailure.
                WaitingLayerUtils.waitingShow(context);

                requestParams.put("token", SharedPreferencesUtils.getParam(context, "token", "").toString());
                requestParams.put("goodId", list.get(position).getGoodId() + "");
                // The request carries the saved token, the good id and isCollect set to "0".
                requestParams.put("isCollect", "0");

                HttpUtil.post("https://admin.shop.example/shop-api/gooduser/cancel", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, String s) {
                        super.onSuccess(i, s);

                        WaitingLayerUtils.waitingDissmiss();

                        // An empty response body leaves the list and the screen unchanged.
                        if (!s.isEmpty()) {

                            LoginYZMBean bean = gson.fromJson(s, LoginYZMBean.class);

                            // Code 0 counts as success: the row at the position captured when this
                            // view was bound is removed, and notifyDataSetChanged redraws every
                            // row.
                            if (bean != null && bean.getCode() == 0) {
                                Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                list.remove(position);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String s) {
                        super.onFailure(throwable, s);
                        WaitingLayerUtils.waitingDissmiss();
                        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        public LinearLayout llHole;
        public MyImageView ivPhoto;
        public TextView tvName;
        public TextView tvPrice;
        public LinearLayout ll_item_coll;

    }

    /**
     * dp转px
     */
    private int dip2px(float dpValue) {
        // Density is read from the system display metrics on every call.
        density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * density + 0.5f);
    }


    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // On Open, every other recorded row is closed with animation and dropped before this
            // row is added. On any other status, this row is dropped if present.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {
        }

        @Override
        public void onStartOpenAnimation() {
        }
    }

}
