/*
 * Binds a list of published posts into a RecyclerView, one card per post with avatar, name, time,
 * a category tag, text, location, counters and a nine-image grid. The caller supplies data through
 * setList, and getItemCount reports zero until a non-null list is set. Tapping the like icon reads
 * the post's current like status and hands it to dianzan, which posts either a like or an unlike
 * request. On success it flips the status and adjusts the count in the shared list, then redraws
 * every row. The pendingLikes set, shared between taps and response callbacks, allows one request
 * at a time per post.
 */
package com.quaritix.gph.main.mine.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaritix.gph.R;
import com.quaritix.gph.main.mine.view.NineGridTestLayout;
import com.quaritix.gph.model.MyPubInfoBean;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NineGridTest2Adapters extends RecyclerView.Adapter<NineGridTest2Adapters.ViewHolder> {

    /**
     * Supplied by the caller and changed in place by like responses, which update status and count
     * on the same element objects.
     */
    private List<MyPubInfoBean.MyPubData> mList;
    private RequestParams requestParams;
    private Gson gson = new Gson();
    // 请求未返回的资讯id
    private final Set<Integer> pendingLikes = new HashSet<>();

    // 点赞标记 0未点赞 1已点赞
    private int LIKETAG;

    private Context mContext;
    protected LayoutInflater inflater;

    public NineGridTest2Adapters(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference and sends no change notification, so rows update when the caller
     * notifies or on the next rebind.
     */
    public void setList(List<MyPubInfoBean.MyPubData> list) {
        this.mList = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bbs_nine_grids, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        // The nine-grid view receives the post's image list; how the images are laid out is
        // decided inside NineGridTestLayout.
        viewHolder.layout.setUrlList(mList.get(i).getImageList());

        Glide.with(mContext).load(mList.get(i).getPicImg()).into(viewHolder.iv_pub_photo);
        viewHolder.tv_pub_name.setText(mList.get(i).getUserName());
        viewHolder.tv_pub_time.setText(mList.get(i).getPublishTime());

        // Only the six category names below set a tag color. Any other name gets the tag's
        // layout text color.
        viewHolder.tv_biaojian.setText("【" + mList.get(i).getCategoryName() + "】");
        // 按分类设置标签颜色
        switch (mList.get(i).getCategoryName()) {
            case "同行问事":
                viewHolder.tv_biaojian.setTextColor(Color.parseColor("#ff4242"));
                break;
            case "求购采购":
                viewHolder.tv_biaojian.setTextColor(Color.parseColor("#3788ff"));
                break;
            case "招标投标":
                viewHolder.tv_biaojian.setTextColor(Color.parseColor("#ff7639"));
                break;
            case "二手信息":
                viewHolder.tv_biaojian.setTextColor(Color.parseColor("#36ffcb"));
                break;
            case "招聘求职":
                viewHolder.tv_biaojian.setTextColor(Color.parseColor("#b428ff"));
                break;
            case "展会展览":
                viewHolder.tv_biaojian.setTextColor(Color.parseColor("#ffb336"));
                break;
            default:
                // Restoring the colour captured at holder creation matters because holders are
                // recycled: without it, a card reused from a "同行问事" post would keep its red for an
                // unrelated category.
                viewHolder.tv_biaojian.setTextColor(viewHolder.defaultBiaojianColors);
                break;
        }
        viewHolder.tv_pub_content.setText("　　　　　　" + mList.get(i).getContent());
        viewHolder.tv_pub_location.setText(mList.get(i).getAddress());
        // Counts are ints and are concatenated with "" so that setText gets a String; passing the
        // bare int would make setText read it as a string resource id.
        viewHolder.tv_zan_no.setText("" + mList.get(i).getLikeNum());
        viewHolder.tv_comments_no.setText("" + mList.get(i).getCommentNum());
        viewHolder.tv_see_no.setText("" + mList.get(i).getBrowseNum());

        // Any status other than 0 shows the pressed icon, which matches dianzan, where any
        // non-zero status is treated as liked.
        if (mList.get(i).getLikeStatus() == 0) {//是否点赞 未点赞
            viewHolder.iv_zan.setImageResource(R.mipmap.information_btn_support);
        } else {
            viewHolder.iv_zan.setImageResource(R.mipmap.information_btn_support_pre);
        }

        // The lambda captures the bind-time position i but reads the status at tap time, so a
        // status changed by an earlier response is the one used.
        viewHolder.iv_zan.setOnClickListener(view -> {
            // The field is overwritten on every tap with the tapped post's status at that moment,
            // so it only carries the value into the call below; dianzan's parameter of the same
            // name shadows it.
            LIKETAG = mList.get(i).getLikeStatus();
            dianzan(mList.get(i).getInformationId(), LIKETAG, i);//点赞 传参 LIKETAG代表点赞状态
        });

    }

    private void dianzan(int informationId, int LIKETAG, int position) {
        // Set.add returns false when the id is already present, so a tap on a post whose request
        // has not finished is ignored. The id is removed in onFinish, which runs after success or
        // failure, so a failed request does not leave the post locked.
        if (!pendingLikes.add(informationId)) {
            return;
        }
        // Status 0 calls the save endpoint and any other value calls cancel. Both send the stored
        // token and adCode, which default to empty strings when unset.
        if (LIKETAG == 0) {//未点赞状态 点击变为点赞
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());
            HttpUtil.post("https://admin.adshop.example/shop-api/informationuserlike/save", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    Log.e("SAVEINFOLIKE", responseString);
                    // Example: a post showing 5 likes with status 0 becomes status 1 with 6 likes.
                    // Only a successful response changes the list, so a failed request leaves the
                    // icon and count as they were.
                    mList.get(position).setLikeStatus(1);
                    mList.get(position).setLikeNum(mList.get(position).getLikeNum() + 1);
                    // Redraws every row rather than only this position, which is how the tapped
                    // card's icon and counter pick up the new values.
                    notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    pendingLikes.remove(informationId);
                }
            });
        } else {//已点赞状态  点击取消点赞
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());
            HttpUtil.post("https://admin.adshop.example/shop-api/informationuserlike/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    super.onSuccess(statusCode, responseString);
                    Log.e("CANCELINFOLIKE", responseString);
                    // Mirrors the like path: status 1 with 6 likes becomes status 0 with 5.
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
     * A null list yields 0, so the RecyclerView can be attached before setList is called.
     */
    private int getListSize(List<MyPubInfoBean.MyPubData> mList) {
        if (mList == null || mList.size() == 0) {
            return 0;
        }
        return mList.size();
    }

    /**
     * Looks up each child view once per inflated card, so binding reuses the same references.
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


        public ViewHolder(View itemView) {
            super(itemView);
            layout = (NineGridTestLayout) itemView.findViewById(R.id.layout_nine_grid);
            iv_pub_photo = (ImageView) itemView.findViewById(R.id.iv_pub_photo);
            tv_pub_name = (TextView) itemView.findViewById(R.id.tv_pub_name);
            tv_pub_time = (TextView) itemView.findViewById(R.id.tv_pub_time);
            tv_pub_content = (TextView) itemView.findViewById(R.id.tv_pub_content);
            tv_pub_location = (TextView) itemView.findViewById(R.id.tv_pub_location);
            tv_zan_no = (TextView) itemView.findViewById(R.id.tv_zan_no);
            tv_comments_no = (TextView) itemView.findViewById(R.id.tv_comments_no);
            tv_see_no = (TextView) itemView.findViewById(R.id.tv_see_no);
            tv_biaojian = (TextView) itemView.findViewById(R.id.tv_biaojian);
            // Read once, right after inflation and before any bind sets a colour, so it holds the
            // layout's own colour for the default tag case.
            defaultBiaojianColors = tv_biaojian.getTextColors();
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
            rl_detail = (RelativeLayout) itemView.findViewById(R.id.rl_detail);
        }
    }
}
