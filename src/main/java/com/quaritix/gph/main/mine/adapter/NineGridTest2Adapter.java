/*
 * Lists a user's published information posts in a RecyclerView; each row has a nine-image grid, an
 * author photo, a coloured category tag, counts and a like button. onBindViewHolder fills a row
 * from mList and wires its taps: the more button goes to the item-click listener or to login, the
 * detail area opens the post page, and the like button calls dianzan. dianzan posts a like or an
 * unlike and blocks repeat taps on the same post through pendingLikes until that request ends. On
 * success it updates the item's status and count in mList and refreshes the whole list.
 */
package com.quaritix.gph.main.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaritix.gph.R;
import com.quaritix.gph.base.AbsGPHRecyclerAdapter;
import com.quaritix.gph.main.home.view.SquareImageView;
import com.quaritix.gph.main.mine.activity.LoginYZMActivity;
import com.quaritix.gph.main.mine.activity.MyPublishInfoDetailActivity;
import com.quaritix.gph.main.mine.view.NineGridTestLayout;
import com.quaritix.gph.model.MyPubInfoBean;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.GlideHelper;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NineGridTest2Adapter extends AbsGPHRecyclerAdapter<NineGridTest2Adapter.ViewHolder> {
    protected LayoutInflater inflater;
    private List<MyPubInfoBean.MyPubData> mList;
    private Context mContext;
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private float density;
    /**
     * Holds the most recently created holder, which onCreateViewHolder returns.
     */
    private ViewHolder viewHolder;
    /**
     * The like status read from the tapped item just before dianzan; dianzan takes it as a
     * parameter of the same name, so the request uses that value.
     */
    private int LIKETAG;
    // 请求未返回的资讯id
    private final Set<Integer> pendingLikes = new HashSet<>();

    public NineGridTest2Adapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so dianzan's updates write into the caller's items; setList
     * itself does not notify the adapter.
     */
    public void setList(List<MyPubInfoBean.MyPubData> list) {
        this.mList = list;
    }

    /**
     * Receives taps on a row's more button together with the bound position, for logged-in users
     * only.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    /**
     * Must be set before a logged-in user taps a more button, because that tap calls listener
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (mList.size() != 0) {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.item_bbs_nine_grid, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (mList.size() != 0) {
            // Avatar corners use 50dp converted by dip2px; at density 2.75 that is 50 × 2.75 + 0.5
            // = 138 pixels.
            RoundCornersTransformation transformation = new RoundCornersTransformation(mContext, dip2px(50), RoundCornersTransformation.CornerType.ALL);
            holder.rl_content.setVisibility(View.VISIBLE);
            holder.iv_empty.setVisibility(View.GONE);
            holder.layout.setUrlList(mList.get(position).getImageList());
            GlideHelper.INSTANCE.glide(mContext, holder.iv_pub_photo, mList.get(position).getPicImg(), transformation);
            holder.tv_pub_name.setText(mList.get(position).getUserName());
            holder.tv_pub_time.setText(mList.get(position).getPublishTime());
            holder.tv_biaojian.setText("【" + mList.get(position).getCategoryName() + "】");
            // A category not listed gets the layout's colour. A null category name would throw
            // here, because Java switches on strings reject null.
            switch (mList.get(position).getCategoryName()) {
                case "求购采购":
                    holder.tv_biaojian.setTextColor(Color.parseColor("#3788ff"));
                    break;
                case "招标投标":
                    holder.tv_biaojian.setTextColor(Color.parseColor("#ff7639"));
                    break;
                case "二手信息":
                    holder.tv_biaojian.setTextColor(Color.parseColor("#36ffcb"));
                    break;
                case "招聘求职":
                    holder.tv_biaojian.setTextColor(Color.parseColor("#b428ff"));
                    break;
                case "展会展览":
                    holder.tv_biaojian.setTextColor(Color.parseColor("#ffb336"));
                    break;
                case "同行问事":
                    holder.tv_biaojian.setTextColor(Color.parseColor("#ff4242"));
                    break;
                default:
                    holder.tv_biaojian.setTextColor(holder.defaultTagColors);
                    break;
            }
            holder.tv_pub_content.setText("　　　　　　" + mList.get(position).getContent());
            holder.tv_pub_location.setText(mList.get(position).getAddress());
            // Counts are joined with an empty string so setText receives text instead of treating
            // the int as a string resource id.
            holder.tv_zan_no.setText(mList.get(position).getLikeNum() + "");
            holder.tv_comments_no.setText(mList.get(position).getCommentNum() + "");
            holder.tv_see_no.setText(mList.get(position).getBrowseNum() + "");

            // Without a saved token the tap opens the login page; otherwise the listener receives
            // the view and the bound position.
            holder.iv_more.setOnClickListener(v -> {
                if (SharedPreferencesUtils.getParam(mContext, "token", "").toString().equals("")) {
                    mContext.startActivity(new Intent(mContext, LoginYZMActivity.class));
                } else {
                    listener.onItemClick(v, position);
                }
            });
            // The detail page receives the post's informationId, read at tap time from the bound
            // position.
            holder.rl_detail.setOnClickListener(v -> {
                mContext.startActivity(new Intent(mContext, MyPublishInfoDetailActivity.class).putExtra("informationId", mList.get(position).getInformationId()));
            });


            // Like status 0 shows the plain support icon; any other value shows the pressed one,
            // and a tap then sends an unlike.
            if (mList.get(position).getLikeStatus() == 0) {
                holder.iv_zan.setImageResource(R.mipmap.information_btn_support);
            } else {
                holder.iv_zan.setImageResource(R.mipmap.information_btn_support_pre);
            }
            holder.iv_zan.setOnClickListener(v -> {
                // A like tap goes through only when ClickUtils.isFastClick() returns true and a
                // token is saved.
                if (ClickUtils.isFastClick()) {
                    if (SharedPreferencesUtils.getParam(mContext, "token", "").toString().equals("")) {
                        mContext.startActivity(new Intent(mContext, LoginYZMActivity.class));
                    } else {
                        LIKETAG = mList.get(position).getLikeStatus();
                        dianzan(mList.get(position).getInformationId(), LIKETAG, position);
                    }
                }
            });

        } else {
            // With an empty list the row hides its content and shows only the empty image.
            holder.rl_content.setVisibility(View.GONE);
            holder.iv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a save request when LIKETAG is 0 and a cancel request otherwise, each carrying the
     * token, the informationId and the stored adCode (empty if none).
     */
    private void dianzan(int informationId, int LIKETAG, int position) {
        // Set.add returns false when the id is already pending, so a second tap on the same post
        // is dropped until the first request's onFinish removes it; taps on other posts still go
        // through.
        if (!pendingLikes.add(informationId)) {
            return;
        }
        if (LIKETAG == 0) {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());
            HttpUtil.post("https://admin.shop-api.example/api/informationuserlike/save", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("SAVEINFOLIKE", content);
                    // The local item changes only on success: status becomes 1 and the count rises
                    // by one, for example 5 to 6, and the whole list then rebinds so the icon and
                    // number update. The response body is logged but not checked.
                    mList.get(position).setLikeStatus(1);
                    mList.get(position).setLikeNum(mList.get(position).getLikeNum() + 1);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    // onFinish follows both success and failure, so a failed request also frees
                    // the id for another tap.
                    super.onFinish();
                    pendingLikes.remove(informationId);
                }
            });
        } else {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());
            HttpUtil.post("https://admin.shop-api.example/api/informationuserlike/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("CANCELINFOLIKE", content);
                    // Unliking mirrors saving: status becomes 0 and the count drops by one, for
                    // example 6 to 5.
                    mList.get(position).setLikeStatus(0);
                    mList.get(position).setLikeNum(mList.get(position).getLikeNum() - 1);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pendingLikes.remove(informationId);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getListSize(mList);
    }

    /**
     * Returns 0 for both a null and an empty list, so an adapter without setList shows no rows
     * instead of throwing.
     */
    private int getListSize(List<MyPubInfoBean.MyPubData> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.size();
    }


    /**
     * Looks up each view of an item_bbs_nine_grid row once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NineGridTestLayout layout;
        SquareImageView iv_pub_photo;
        TextView tv_pub_name;
        TextView tv_pub_time;
        TextView tv_pub_content;
        TextView tv_pub_location;
        TextView tv_zan_no;
        TextView tv_comments_no;
        TextView tv_see_no;
        TextView tv_biaojian;
        ImageView iv_more;
        ImageView iv_zan;
        ImageView iv_empty;
        RelativeLayout rl_detail;
        RelativeLayout rl_content;
        /**
         * The tag's text colours as inflated, used by the switch's default case.
         */
        ColorStateList defaultTagColors;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout_nine_grid);
            iv_pub_photo = itemView.findViewById(R.id.iv_pub_photo);
            tv_pub_name = itemView.findViewById(R.id.tv_pub_name);
            tv_pub_time = itemView.findViewById(R.id.tv_pub_time);
            tv_pub_content = itemView.findViewById(R.id.tv_pub_content);
            tv_pub_location = itemView.findViewById(R.id.tv_pub_location);
            tv_zan_no = itemView.findViewById(R.id.tv_zan_no);
            tv_comments_no = itemView.findViewById(R.id.tv_comments_no);
            tv_see_no = itemView.findViewById(R.id.tv_see_no);
            tv_biaojian = itemView.findViewById(R.id.tv_biaojian);
            // Read before any bind changes the colour, so a reused holder can give an unlisted
            // category the layout colour again after an earlier row set a category colour.
            defaultTagColors = tv_biaojian.getTextColors();
            iv_more = itemView.findViewById(R.id.iv_more);
            iv_zan = itemView.findViewById(R.id.iv_zan);
            iv_empty = itemView.findViewById(R.id.iv_empty);
            rl_detail = itemView.findViewById(R.id.rl_detail);
            rl_content = itemView.findViewById(R.id.rl_content);
        }
    }

    /**
     * Converts dp to whole pixels with the system density, adding 0.5 before truncating to round
     * to the nearest pixel; density is refreshed on each call.
     */
    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

}
