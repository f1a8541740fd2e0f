/*
 * Shows a user's collected goods in a ListView. Tapping a row opens a detail page, and swiping a
 * row open reveals a button that cancels the collection on the server. getView binds a recycled or
 * freshly inflated row and routes taps by the item's shelf state and publish ids. On success, the
 * cancel request removes the item from the shared list and refreshes the view. One
 * MyOnSlipStatusListener per row works through the shared sets field so that only one swipe menu
 * stays open at a time.
 */
package com.quaritix.gph.main.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritix.gph.R;
import com.quaritix.gph.main.home.activity.AdvertisingNewDetailActivity;
import com.quaritix.gph.main.home.activity.AdvertisingOldDetailActivity;
import com.quaritix.gph.main.home.activity.ProductDetailNewActivity;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.main.mine.view.SwipeListLayout;
import com.quaritix.gph.model.CollectionGoodBean;
import com.quaritix.gph.model.LoginYZMBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.DoubleUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.WaitingLayerUtils;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionGoodBean.Good> list;
    /**
     * Swipe layouts that are currently open; MyOnSlipStatusListener keeps this to one entry by
     * closing the others whenever a row opens.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    /**
     * Holds the item of the row bound most recently; the click handlers read list.get(position)
     * instead, so they act on the row they were attached to.
     */
    private CollectionGoodBean.Good goodBean;
    /**
     * Replaced by a new instance on every getView call and filled only when a cancel button is
     * clicked.
     */
    private RequestParams requestParams;
    /**
     * Set by dip2px from the system display metrics each time it converts a value.
     */
    private float density;
    private Gson gson = new Gson();

    /**
     * The list is kept by reference, so removals after a successful cancel also change the
     * caller's list.
     */
    public CollectionGoodsAdapter(Context mContext, ArrayList<CollectionGoodBean.Good> lists) {
        this.context = mContext;
        list = lists;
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

    /**
     * Reuses convertView when the ListView supplies one, taking its ViewHolder from the tag set at
     * inflation; otherwise it inflates item_collection_goods and stores a new holder. Listeners
     * are reattached on every call, so a recycled row acts on its new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        ViewHolder holder = null;
        View contentView = null;
        if (convertView == null) {
            holder = new ViewHolder();
            contentView = View.inflate(context, R.layout.item_collection_goods, null);
            holder.llHole = contentView.findViewById(R.id.ll_collection_goods);
            holder.ivPhoto = contentView.findViewById(R.id.iv_cate_hot);
            holder.tvName = contentView.findViewById(R.id.tv_cate_hot_detail);
            holder.tvPrice = contentView.findViewById(R.id.tv_search_money);
            holder.ll_item_coll = contentView.findViewById(R.id.ll_item_coll);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }
        requestParams = new RequestParams();
        goodBean = list.get(position);
        // The photo's corner radius is 10dp in pixels; at density 3.0, dip2px gives 10 × 3.0 + 0.5
        // = 30.5, truncated to 30.
        RoundCornersTransformation transformation = new RoundCornersTransformation(context, dip2px(10), RoundCornersTransformation.CornerType.ALL);
        GlideHelper.INSTANCE.glide(context, holder.ivPhoto, goodBean.getPicImg(), transformation);
        holder.tvName.setText(goodBean.getGoodName());
        holder.tvPrice.setText("￥" + DoubleUtils.D2String(goodBean.getMinPrice()));
        holder.ll_item_coll.setOnClickListener(v -> {
            // The row acts only when ClickUtils.isFastClick() returns true; otherwise the tap is
            // ignored.
            if (ClickUtils.isFastClick()){
                // An item counts as off the shelf when either its activate or its showInShelve
                // flag is 0, and then no page opens.
                if (list.get(position).getActivate() == 0 || list.get(position).getShowInShelve() == 0) {
                    Toast.makeText(context, "该商品已下架", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // With no publish id of either kind, the item is a plain product and is opened
                    // by goodId.
                    if (list.get(position).getPublishId() == 0 && list.get(position).getPublishNewId() == 0) {
                        Intent intent1 = new Intent(context, ProductDetailNewActivity.class);
                        intent1.putExtra("goodId", list.get(position).getGoodId());
                        context.startActivity(intent1);
                    } else {
                        // A non-zero publishNewId wins and opens the new ad detail; only a zero
                        // publishNewId falls back to the old ad detail. For example, publishId 7
                        // with publishNewId 0 opens AdvertisingOldDetailActivity with adId 7.
                        if (list.get(position).getPublishNewId() == 0) {
                            Intent intent = new Intent(context, AdvertisingOldDetailActivity.class);
                            intent.putExtra("adId", list.get(position).getPublishId());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, AdvertisingNewDetailActivity.class);
                            intent.putExtra("adId", list.get(position).getPublishNewId());
                            context.startActivity(intent);
                        }
                    }
                }
            }
        });


        // The swipe layout gets a fresh listener bound to this row's layout on each bind, so a
        // recycled view reports its opening and closing to sets.
        SwipeListLayout sll_main = (SwipeListLayout) contentView.findViewById(R.id.sll_main);
        TextView tv_unbinding = (TextView) contentView.findViewById(R.id.tv_unbinding);
        sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
        // Cancelling shows the waiting layer first; both onSuccess and onFailure dismiss it. The
        // request carries the stored token (empty if none is saved), the item's goodId and
        // isCollect set to 0.
        tv_unbinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消收藏
                WaitingLayerUtils.INSTANCE.waitingShow(context);
                requestParams.put("token", SharedPreferencesUtils.getParam(context, "token", "").toString());
                requestParams.put("goodId", "" + list.get(position).getGoodId());
                requestParams.put("isCollect", "0");
                HttpUtil.post("https://admin.shop-api.example/api/gooduser/cancel", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        // An empty body only dismisses the waiting layer; a non-empty body is
                        // parsed as LoginYZMBean just for its code and msg.
                        if (!content.isEmpty()) {
                            LoginYZMBean yzmBean = gson.fromJson(content, LoginYZMBean.class);
                            // Code 0 shows the message, removes the item at the bound position and
                            // calls notifyDataSetChanged, which rebinds every row so later rows
                            // pick up their shifted positions. Any other code shows the server
                            // message and keeps the item.
                            if (yzmBean != null && yzmBean.getCode() == 0) {
                                Toast.makeText(context, yzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                                list.remove(position);
                                notifyDataSetChanged();
                            } else if (yzmBean != null) {
                                Toast.makeText(context, yzmBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        WaitingLayerUtils.INSTANCE.waitingDismiss();
                        Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        return contentView;
    }

    /**
     * Cached child views of one row, stored as the row's tag so a recycled row skips these
     * lookups.
     */
    class ViewHolder {
        public LinearLayout llHole;
        public SquareImageView ivPhoto;
        public TextView tvName;
        public TextView tvPrice;
        public LinearLayout ll_item_coll;
    }

    /**
     * Per-row swipe listener that keeps a single menu open through the adapter's sets.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                // 若集合不为空，说明已经打开了一个侧滑菜单，则需要关闭这个，并移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                // After the loop, sets holds only this layout, the one menu left open.
                sets.add(slipListLayout);
            } else {
                // Any status other than Open drops this row's layout from sets, so a row the user
                // closes is no longer tracked.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        /**
         * Animation starts need no handling; only the final status matters to sets.
         */
        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }

    /**
     * Converts dp to whole pixels with the system density, rounding to the nearest pixel by adding
     * 0.5 before truncating; for example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
