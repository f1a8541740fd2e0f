/*
 * Binds published posts to RecyclerView rows: author avatar, time, colored category tag, content,
 * a nine-image grid, address, and like, comment and view counts. The owner supplies the data
 * through setList and the more-button callback through setOnItemClickListener. The more and like
 * buttons first check for a saved token and open the login screen when it is empty. The like
 * button then calls dianzan, which posts a like or unlike request and, on success, updates the
 * item's like status and count in place and redraws all rows. Tapping the detail area opens the
 * post's detail screen.
 */
package com.quaritix.gph.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import com.quaritix.gph.home.view.MyImageView;
import com.quaritix.gph.my.activity.LoginYZMActivity;
import com.quaritix.gph.my.activity.MyPublishInfoDetailActivity;
import com.quaritix.gph.my.bean.MyPubInfoBean;
import com.quaritix.gph.my.view.NineGridTestLayout;
import com.quaritix.gph.network.HttpUtil;
import com.quaritix.gph.utils.ClickUtils;
import com.quaritix.gph.utils.RoundCornersTransformation;
import com.quaritix.gph.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class NineGridTest2Adapter extends RecyclerView.Adapter<NineGridTest2Adapter.ViewHolder> {

    private Context mContext;
    protected LayoutInflater inflater;
    private List<MyPubInfoBean.MyPubData> mList;
    private float density;
    private ViewHolder viewHolder;
    private OnItemClickListener listener;
    private RequestParams requestParams;
    private Gson gson = new Gson();
    private int LIKETAG; // 0 代表点赞 1 代表取消点赞

    public NineGridTest2Adapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself. Until it is set, getItemCount reports 0.
     */
    public void setList(List<MyPubInfoBean.MyPubData> list) {
        this.mList = list;
    }

    /**
     * The listener receives clicks on a row's more button, but only when a token is saved.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }



    @Override
    public NineGridTest2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemCount reports 0 for a null or empty list, so RecyclerView asks for holders only
        // while mList has entries.
        if (mList.size() != 0) {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.item_bbs_nine_grid, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final NineGridTest2Adapter.ViewHolder holder, final int position) {

        int size = mList.size();

        if (size != 0) {

            // Glide 加载圆角图片方案
            RoundCornersTransformation transformation = new RoundCornersTransformation(mContext, dip2px(50), RoundCornersTransformation.CornerType.ALL);

            // Because holders are reused, both visibility states are set on every bind. An earlier
            // empty-state bind must not leave the content hidden.
            holder.rl_content.setVisibility(View.VISIBLE);
            holder.iv_empty.setVisibility(View.GONE);

            // The nine-image grid receives this post's image URL list.
            holder.layout.setUrlList(mList.get(position).getImageList());

            Glide.with(mContext).load(mList.get(position).getPicImg()).bitmapTransform(transformation).into(holder.iv_pub_photo);
            holder.tv_pub_name.setText(mList.get(position).getUserName());
            holder.tv_pub_time.setText(mList.get(position).getPublishTime());
            holder.tv_biaojian.setText("【" + mList.get(position).getCategoryName() + "】");

            // Each known category name gets its own tag color. A name not listed here gets the
            // layout's color.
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
                    // Restores the color captured from the layout when the holder was built.
                    // Without this, a recycled holder would keep the previous post's category
                    // color.
                    holder.tv_biaojian.setTextColor(holder.defaultTagColors);
                    break;

            }

            // The content text begins with six full-width spaces, which indent its first line.
            holder.tv_pub_content.setText("　　　　　　" + mList.get(position).getContent());

            holder.tv_pub_location.setText(mList.get(position).getAddress());
            // Numbers are turned into strings by concatenation, because TextView.setText(int)
            // would treat an int as a string resource id.
            holder.tv_zan_no.setText(mList.get(position).getLikeNum() + "");
            holder.tv_comments_no.setText(mList.get(position).getCommentNum() + "");
            holder.tv_see_no.setText(mList.get(position).getBrowseNum() + "");

            holder.iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing token opens the login screen; otherwise the click goes to the
                    // listener with this row's bound position.
                    if (SharedPreferencesUtils.getParam(mContext, "token", "").toString().equals("")) {
                        mContext.startActivity(new Intent(mContext, LoginYZMActivity.class));
                    } else {
                        listener.onItemClick(v, position);
                    }
                }
            });

            holder.rl_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the post id under the key "informationId".
                    mContext.startActivity(new Intent(mContext, MyPublishInfoDetailActivity.class).putExtra("informationId", mList.get(position).getInformationId()));
                }
            });

            // A status of 0 shows the plain support icon; any other value shows the pressed one.
            if (mList.get(position).getLikeStatus() == 0) {
                holder.iv_zan.setImageResource(R.mipmap.information_btn_support);
            } else {
                holder.iv_zan.setImageResource(R.mipmap.information_btn_support_pre);
            }

            holder.iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The like status is read from the list at click time, not bind time, so it
                    // reflects any update made by an earlier dianzan.
                    if (ClickUtils.isFastClick()) {
                        if (SharedPreferencesUtils.getParam(mContext, "token", "").toString().equals("")) {
                            mContext.startActivity(new Intent(mContext, LoginYZMActivity.class));
                        } else {
                            LIKETAG = mList.get(position).getLikeStatus(); //获取数据中的点赞状态

                            dianzan(mList.get(position).getInformationId(), LIKETAG, position);
                        }
                    }
                }
            });
        } else {

            holder.rl_content.setVisibility(View.GONE);
            holder.iv_empty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts to the save endpoint when likeTag is 0 and to the cancel endpoint otherwise, with the
     * same three parameters. On success, the status is flipped and the count adjusted in place,
     * e.g. likeNum 4 with status 0 becomes status 1 and likeNum 5. Only onSuccess is overridden.
     * The response body is only logged, and it does not affect the update.
     */
    private void dianzan(final int informationId, final int likeTag, final int position) {

        if (likeTag == 0) { //点赞
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            // The area code comes from the "adCode" preference.
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());

            HttpUtil.post("https://admin.shop.example/shop-api/informationuserlike/save", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);

                    Log.e("SAVEINFOLIKE", s);

                    mList.get(position).setLikeStatus(1);
                    mList.get(position).setLikeNum(mList.get(position).getLikeNum()+1);

                    // notifyDataSetChanged rebinds every row, which redraws the icon and count
                    // from the changed item.
                    notifyDataSetChanged();

                }

            });
        } else { //取消点赞
            requestParams = new RequestParams();
            requestParams.put("token", SharedPreferencesUtils.getParam(mContext, "token", "").toString());
            requestParams.put("informationId", informationId + "");
            requestParams.put("adcode", SharedPreferencesUtils.getParam(mContext, "adCode", "").toString());

            HttpUtil.post("https://admin.shop.example/shop-api/informationuserlike/cancel", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, String s) {
                    super.onSuccess(i, s);

                    Log.e("CANCELINFOLIKE", s);

                    mList.get(position).setLikeStatus(0);
                    mList.get(position).setLikeNum(mList.get(position).getLikeNum()-1);

                    notifyDataSetChanged();

                }

            });
        }
    }

    @Override
    public int getItemCount() {
        return getListSize(mList);
    }

    private int getListSize(List<MyPubInfoBean.MyPubData> list) {
        // A null or empty list both give a count of 0.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    private int dip2px(float dpValue) {
        density = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 50dp at density 2.0 gives 100.5, truncated to 100.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Looks up each row view once so that binding does no findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        NineGridTestLayout layout;

        MyImageView iv_pub_photo;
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
            // Captured before any bind changes the tag color, so it always holds the layout's own
            // color for the default case.
            defaultTagColors = tv_biaojian.getTextColors();

            iv_more = itemView.findViewById(R.id.iv_more);
            iv_zan = itemView.findViewById(R.id.iv_zan);
            iv_empty = itemView.findViewById(R.id.iv_empty);
            rl_detail = itemView.findViewById(R.id.rl_detail);
            rl_content = itemView.findViewById(R.id.rl_content);
        }
    }

    /**
     * Called from the more button with the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
