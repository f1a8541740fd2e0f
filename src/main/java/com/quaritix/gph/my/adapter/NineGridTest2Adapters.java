/*
 * Shows a list of published posts in a RecyclerView and lets the user like or unlike each one from
 * its row. onBindViewHolder fills a row from the post at that position, including a category tag
 * whose colour depends on the category name. A tap on the like icon reads the post's current like
 * status and calls dianzan, which posts to a save or a cancel endpoint. On success the post in
 * mList gets its new status and count, and the whole list is redrawn. pendingLikes is shared by
 * the click listeners and the request callbacks, so only one request per post runs at a time.
 */
package com.quaritix.gph.my.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.my.bean.MyPubInfoBean;
import com.quaritix.gph.my.view.NineGridTestLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NineGridTest2Adapters extends RecyclerView.Adapter<NineGridTest2Adapters.ViewHolder> {

    private Context mContext;
    private List<MyPubInfoBean.MyPubData> mList;
    private Gson gson = new Gson();
    private RequestParams requestParams;
    /**
     * Holds the like status read at the latest click; it is handed straight to dianzan and is not
     * read anywhere else.
     */
    private int LIKETAG;
    /**
     * Ids of posts whose like or cancel request is still running. A click adds the id and the
     * request's onFinish removes it, so repeated taps on one post are dropped until its request
     * ends, while different posts can have requests running at the same time.
     */
    private Set<Integer> pendingLikes = new HashSet<Integer>();

    protected LayoutInflater inflater;

    public NineGridTest2Adapters(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and triggers no redraw itself; the like callbacks later
     * write into this same list.
     */
    public void setList(List<MyPubInfoBean.MyPubData> list) {
        mList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bbs_nine_grids, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Position is final because the like listener below captures it and uses it again when the
        // tap arrives.
        holder.layout.setUrlList(mList.get(position).getImageList());
        Glide.with(mContext).load(mList.get(position).getPicImg()).into(holder.iv_pub_photo);
        holder.tv_pub_name.setText(mList.get(position).getUserName());
        holder.tv_pub_time.setText(mList.get(position).getPublishTime());
        holder.tv_biaojian.setText("【" + mList.get(position).getCategoryName() + "】");
        // Only the listed category names get a colour. Any other name gets the tag's layout text
        // colour.
        switch (mList.get(position).getCategoryName()) {
            case "同行问事":
                holder.tv_biaojian.setTextColor(Color.parseColor("#ff4242"));
                break;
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
            default:
                // Holders are recycled, so the colour taken from the layout has to be put back
                // here; without this, a row with an unlisted category would keep the colour of the
                // post shown in it before.
                holder.tv_biaojian.setTextColor(holder.defaultBiaojianColors);
                break;
        }
        // The content text gets six full-width spaces (U+3000) in front of it.
        holder.tv_pub_content.setText("　　　　　　"+mList.get(position).getContent());
        holder.tv_pub_location.setText(mList.get(position).getAddress());
        holder.tv_zan_no.setText(mList.get(position).getLikeNum() + "");
        holder.tv_comments_no.setText(mList.get(position).getCommentNum() + "");
        holder.tv_see_no.setText(mList.get(position).getBrowseNum() + "");
        // Status 0 means not liked; any other value shows the pressed icon, just as dianzan treats
        // any non-zero status as liked.
        if (mList.get(position).getLikeStatus() == 0) {
            holder.iv_zan.setImageResource(R.mipmap.information_btn_support);
        } else {
            holder.iv_zan.setImageResource(R.mipmap.information_btn_support_pre);
        }
        holder.iv_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set.add returns false when the id is already there, meaning an earlier request
                // for this post has not finished. Example: two quick taps on post 42 send one
                // request, and a tap after it finishes sends the next.
                if (!pendingLikes.add(mList.get(position).getInformationId())) {
                    return;
                }
                LIKETAG = mList.get(position).getLikeStatus();
                dianzan(mList.get(position).getInformationId(), LIKETAG, position);
            }
        });

    }

    /**
     * Status 0 sends a like and any other status sends a cancel; both post the stored token, the
     * post id and the stored adCode. The response body is only logged, not parsed. A success flips
     * the local status, moves the count by one and redraws every row, while a failure leaves the
     * row unchanged.
     */
    private void dianzan(final int informationId, int status, final int position) {
        if (status == 0) {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", "" + informationId);
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());
            HttpUtil.post("https://admin.mall.example/mall-api/informationuserlike/save", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("SAVEINFOLIKE", content);
                    mList.get(position).setLikeStatus(1);
                    mList.get(position).setLikeNum(mList.get(position).getLikeNum() + 1);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The library calls onFinish after success and after failure, so the id is
                    // released either way and the icon responds again.
                    pendingLikes.remove(informationId);
                }
            });
        } else {
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", "" + informationId);
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());
            HttpUtil.post("https://admin.mall.example/mall-api/informationuserlike/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    Log.e("CANCELINFOLIKE", content);
                    mList.get(position).setLikeStatus(0);
                    // Example: a liked post showing 5 likes becomes status 0 with 4 likes.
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
     * A null list counts as 0 items just like an empty one, so the RecyclerView can be attached
     * before setList is called.
     */
    private int getListSize(List<MyPubInfoBean.MyPubData> mResultList) {
        if (mResultList == null || mResultList.size() == 0) {
            return 0;
        }
        return mResultList.size();
    }

    /**
     * Finds each child view once when a row is inflated, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NineGridTestLayout layout;
        ImageView iv_pub_photo;
        TextView tv_pub_name;
        TextView tv_pub_time;
        TextView tv_pub_content;
        TextView tv_pub_location;
        TextView tv_zan_no;
        TextView tv_comments_no;
        TextView tv_see_no;
        TextView tv_biaojian;
        ColorStateList defaultBiaojianColors;
        ImageView iv_more;
        ImageView iv_zan;
        RelativeLayout rl_detail;

        public ViewHolder(View view) {
            super(view);
            layout = (NineGridTestLayout) view.findViewById(R.id.layout_nine_grid);

            iv_pub_photo = (ImageView) view.findViewById(R.id.iv_pub_photo);
            tv_pub_name = (TextView) view.findViewById(R.id.tv_pub_name);
            tv_pub_time = (TextView) view.findViewById(R.id.tv_pub_time);
            tv_pub_content = (TextView) view.findViewById(R.id.tv_pub_content);
            tv_pub_location = (TextView) view.findViewById(R.id.tv_pub_location);
            tv_zan_no = (TextView) view.findViewById(R.id.tv_zan_no);
            tv_comments_no = (TextView) view.findViewById(R.id.tv_comments_no);
            tv_see_no = (TextView) view.findViewById(R.id.tv_see_no);
            tv_biaojian = (TextView) view.findViewById(R.id.tv_biaojian);
            // Read in the constructor, before any bind sets a colour, so it holds the tag colour
            // from the layout and can be restored on recycled rows.
            defaultBiaojianColors = tv_biaojian.getTextColors();

            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_zan = (ImageView) view.findViewById(R.id.iv_zan);

            rl_detail = (RelativeLayout) view.findViewById(R.id.rl_detail);
        }
    }
}
