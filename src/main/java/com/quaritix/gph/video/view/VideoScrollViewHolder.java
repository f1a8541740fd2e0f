/*
 * Builds a vertical, page-snapping RecyclerView over its own copy of the passed videos and plays
 * whichever page comes to rest fully on screen. Once it is constructed, addToParent attaches the
 * view, jumps to the start position and selects it, and subscribeActivityLifeCycle ties playback
 * to the host's pause, resume and destroy. Selecting the last page of a pageable feed asks
 * VideoScrollDataHelper for the next page and appends it. Like, follow and delete go to the server
 * through one post helper. onVideoEvent applies incoming VideoEventBus changes to the matching
 * items and rebinds only their text and buttons.
 */
package com.quaritix.gph.video.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quaritix.gph.R;
import com.quaritix.gph.video.activity.UserVideoActivity;
import com.quaritix.gph.video.activity.VideoPlayActivity;
import com.quaritix.gph.video.bean.UserBean;
import com.quaritix.gph.video.bean.VideoBean;
import com.quaritix.gph.video.common.interfaces.VideoScrollDataHelper;
import com.quaritix.gph.video.dialog.VideoReportDialog;
import com.quaritix.gph.video.dialog.VideoShareDialog;
import com.quaritix.gph.video.eventbus.VideoEventBus;
import com.quaritix.gph.video.fragment.VideoInputDialogFragment;
import com.quaritix.reslib.data.HttpUtil;
import com.quaritix.reslib.data.api.RequestAPIKt;
import com.quaritix.reslib.utils.SharedPreferencesUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The player screen's content: the videos one per page, swiped vertically, starting at the tapped
 * one. Each page plays its video and offers the author's page, follow, like, comment and share.
 * Changes are sent on EventBus (VideoEventBus) so the lists the player came from stay in step.
 */
public class VideoScrollViewHolder {

    private final Context mContext;
    private final ViewGroup mParent;
    /**
     * A copy of the list passed in, so appends and removals here leave the caller's list as it
     * was. mPosition indexes into it, and the adapter reads it directly.
     */
    private final List<VideoBean> mList;
    private final int mType;
    private final int mFrom;
    /**
     * The last feed page loaded. The next fetch asks for mPage + 1, and a successful callback sets
     * this to the page that arrived.
     */
    private int mPage;
    /**
     * The adapter index of the page on screen. The scroll listener changes it when a new page
     * settles, and deleteVideo changes it after a removal.
     */
    private int mPosition;
    private final View mContentView;
    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final PageAdapter mAdapter;
    private final VideoScrollDataHelper mDataHelper;
    /**
     * Guards EventBus registration so that register and unregister each run once per subscription.
     * EventBus throws when the same subscriber is registered twice.
     */
    private boolean mSubscribed;

    public VideoScrollViewHolder(Context context, ViewGroup parent, int position, List<VideoBean> videoBeanList,
                                 int videoPage, int videoType, int from) {
        mContext = context;
        mParent = parent;
        mPosition = position;
        mList = new ArrayList<>(videoBeanList);
        mPage = videoPage;
        mType = videoType;
        mFrom = from;
        mDataHelper = new VideoScrollDataHelper(context, videoType);
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_video_scroll, parent, false);
        mRecyclerView = mContentView.findViewById(R.id.rv_video_scroll);
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // PagerSnapHelper makes each fling settle on exactly one full-height page. That is what
        // lets the idle check below treat the first completely visible item as the current video.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new PageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a settled scroll counts, so positions passed mid-drag never start or stop
                // players while the user is still swiping.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
                int shown = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // NO_POSITION comes back when no item is fully visible. The equality check keeps a
                // small drag that snaps back to the same page from calling startPlayLogic again.
                if (shown != RecyclerView.NO_POSITION && shown != mPosition) {
                    mPosition = shown;
                    onPageSelected();
                }
            }
        });
    }

    public void addToParent() {
        mParent.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // This jumps without animation to the start video. The holder for that position is not
        // laid out yet, so selecting it is posted to run later, when currentPlayer can find it.
        mRecyclerView.scrollToPosition(mPosition);
        mRecyclerView.post(this::onPageSelected);
    }

    /**
     * Follows the screen: pauses the video with it, resumes it, and lets go of everything when the
     * screen is destroyed. Also starts listening to the video events.
     */
    public void subscribeActivityLifeCycle() {
        if (!mSubscribed) {
            EventBus.getDefault().register(this);
            mSubscribed = true;
        }
        // Only a context that has a Lifecycle gets automatic pause, resume and release. For any
        // other context, the owner has to call onDestroy itself.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                // Looked up at each event, so it is the player of whichever page is on screen at
                // that moment, or null if that page's holder is not bound.
                StandardGSYVideoPlayer player = currentPlayer();
                if (event == Lifecycle.Event.ON_PAUSE) {
                    if (player != null) player.onVideoPause();
                } else if (event == Lifecycle.Event.ON_RESUME) {
                    if (player != null) player.onVideoResume();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    onDestroy();
                }
            });
        }
    }

    public void onDestroy() {
        if (mSubscribed) {
            EventBus.getDefault().unregister(this);
            mSubscribed = false;
        }
        // Runs even when nothing was subscribed, so a second call to onDestroy only repeats the
        // release.
        GSYVideoManager.releaseAllVideos();
    }

    /** The video on screen now, or null when the list is empty. */
    public VideoBean currentVideo() {
        // The range check also covers a position left past the end. For example, a position of 3
        // in a list of 3 gives null instead of throwing IndexOutOfBoundsException.
        return mPosition >= 0 && mPosition < mList.size() ? mList.get(mPosition) : null;
    }

    private StandardGSYVideoPlayer currentPlayer() {
        // Null when the page at mPosition has no bound holder, for example before the first layout
        // or after it was recycled. Every caller here checks for that.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mPosition);
        return holder == null ? null : ((PageHolder) holder).player;
    }

    private void onPageSelected() {
        VideoBean bean = currentVideo();
        // With an empty list there is nothing to show, play or page from.
        if (bean == null) return;
        // notifyData hands the current video to the host only when the context is a
        // VideoPlayActivity; any other host gets nothing.
        if (mContext instanceof VideoPlayActivity) {
            ((VideoPlayActivity) mContext).notifyData(bean);
        }
        StandardGSYVideoPlayer player = currentPlayer();
        // Starts the player that onBindViewHolder set up for this page.
        if (player != null) player.startPlayLogic();
        // On the last video of a feed the next page is fetched and added here and to the list
        // the player was opened from.
        if (mPosition == mList.size() - 1 && mDataHelper.canLoadMore()) {
            // loadPage drops a request while another is in flight, and its callback fires only for
            // a non-empty page. So reaching the last item again before the answer arrives does not
            // append the same page twice.
            mDataHelper.loadPage(mPage + 1, (page, videos) -> {
                mPage = page;
                // Example: with 10 videos shown and 10 more arriving, start is 10 and items 10 to
                // 19 are inserted, which leaves the current index 9 untouched.
                int start = mList.size();
                mList.addAll(videos);
                mAdapter.notifyItemRangeInserted(start, videos.size());
                VideoEventBus event = new VideoEventBus();
                // Type 0 marks a page append. The event carries the feed type and the page number
                // along with only the new videos, not the whole list.
                event.videoType = "0";
                event.type = mType;
                event.page = page;
                event.dataList = videos;
                EventBus.getDefault().post(event);
            });
        }
    }

    /**
     * Deletes the video on screen (the user's own); type 1 closes the player when no video is left.
     */
    public void deleteVideo(int type) {
        VideoBean bean = currentVideo();
        if (bean == null) return;
        RequestParams params = new RequestParams();
        params.put("shortVideoId", bean.shortVideoId);
        post("/shortvideo/deleteVideo", params, result -> {
            ToastUtil.toastShortMessage("删除成功");
            // The index is looked up again on success because appends may have moved items while
            // the request was out. A result of -1 means the bean is already gone, and nothing is
            // removed.
            int index = mList.indexOf(bean);
            if (index >= 0) {
                mList.remove(index);
                mAdapter.notifyItemRemoved(index);
            }
            VideoEventBus event = new VideoEventBus();
            event.videoType = "1";
            // Type 1 carries the deleted video's id. onVideoEvent here falls to default for type
            // 1, since the removal has already been done above.
            event.shortVideoId = bean.shortVideoId;
            EventBus.getDefault().post(event);
            if (mList.isEmpty()) {
                // With nothing left to show, the player closes only when type is 1 and the context
                // is an Activity; otherwise the empty list stays on screen.
                if (type == 1 && mContext instanceof Activity) ((Activity) mContext).finish();
                return;
            }
            // The page that slid into the removed slot becomes current, or the new last page when
            // the last one was removed. Removing index 4 of 5 leaves 4 items and selects index 3.
            mPosition = Math.min(index, mList.size() - 1);
            // Posted so the adapter's removal is laid out before currentPlayer looks up the holder
            // at the new position.
            mRecyclerView.post(this::onPageSelected);
        });
    }

    /** Opens the report form for the video on screen. */
    public void ReportVideo(int type) {
        VideoBean bean = currentVideo();
        if (bean == null) return;
        new VideoReportDialog(mContext, bean).show();
    }

    private String token() {
        return String.valueOf(SharedPreferencesUtils.getParam(mContext, "token", ""));
    }

    private boolean loggedIn() {
        // An empty stored token counts as logged out. Like, follow and comment all check this
        // before doing anything else.
        if (TextUtils.isEmpty(token())) {
            ToastUtil.toastShortMessage("请先登录");
            return false;
        }
        return true;
    }

    private interface Answered {
        void with(UserBean result);
    }

    /** Posts params with the token to path; an answer with code 0 goes on to answered, any other shows its message. */
    private void post(String path, RequestParams params, Answered answered) {
        // The token is added to the caller's params here, so callers put in only their own fields.
        params.put("token", token());
        HttpUtil.post(RequestAPIKt.REQUEST_HOST + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // An empty body or JSON that fails to parse is dropped without any message to the
                // user.
                if (TextUtils.isEmpty(content)) return;
                UserBean result;
                try {
                    result = new Gson().fromJson(content, UserBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (result == null) return;
                if (result.code != 0) {
                    ToastUtil.toastShortMessage(result.msg);
                    return;
                }
                answered.with(result);
            }
        });
    }

    private void like(VideoBean bean) {
        if (!loggedIn()) return;
        // likeStatus 1 means liked, so the same tap either cancels a like or saves one. The new
        // status and count come from the server's answer rather than being flipped locally.
        String path = bean.likeStatus == 1 ? "/shortvideouserlike/cancelVideoUserLike" : "/shortvideouserlike/saveVideoUserLike";
        RequestParams params = new RequestParams();
        params.put("shortVideoId", bean.shortVideoId);
        post(path, params, result -> {
            // A code-0 answer without data still shows msg and sends no event, so the page keeps
            // its old like state.
            if (result.data == null) {
                ToastUtil.toastShortMessage(result.msg);
                return;
            }
            VideoEventBus event = new VideoEventBus();
            event.videoType = "2";
            event.shortVideoId = bean.shortVideoId;
            event.likeStatus = result.data.likeStatus;
            event.likeNum = result.data.likeNum;
            // The new like state reaches the screen only when this event comes back through
            // onVideoEvent, which updates every item with this id.
            EventBus.getDefault().post(event);
        });
    }

    private void follow(VideoBean bean) {
        if (!loggedIn()) return;
        RequestParams params = new RequestParams();
        params.put("shortVideoUserId", bean.userId);
        post("/shortvideouserattention/saveVideoUserAttention", params, result -> {
            VideoEventBus event = new VideoEventBus();
            event.videoType = "3";
            // The follow sets status 1. Once onVideoEvent rebinds with that status, the follow
            // button is hidden, because it shows only for status 0.
            event.videoUserAttentionStatus = 1;
            event.userId = bean.userId;
            // The user page's list matches this event's shortVideoId against each video's userId.
            event.shortVideoId = bean.userId;
            EventBus.getDefault().post(event);
        });
    }

    private void comment(VideoBean bean) {
        if (!loggedIn()) return;
        // The comment input is a DialogFragment and needs a FragmentManager, so a host that is not
        // a FragmentActivity gets no comment box.
        if (!(mContext instanceof FragmentActivity)) return;
        VideoInputDialogFragment fragment = new VideoInputDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("videoOpenFace", true);
        // putSerializable needs VideoBean to implement Serializable.
        bundle.putSerializable("videoParentBean", bean);
        fragment.setArguments(bundle);
        fragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "VideoInputDialogFragment");
    }

    private void share(VideoBean bean) {
        new VideoShareDialog(mContext, bean, () -> {
            VideoEventBus event = new VideoEventBus();
            event.videoType = "5";
            event.shortVideoId = bean.shortVideoId;
            // The count is this bean's count plus one: "12" becomes "13", and a null or
            // non-numeric count is taken as 0, which gives "1".
            event.forwardNum = String.valueOf(toInt(bean.forwardNum) + 1);
            EventBus.getDefault().post(event);
        }).show();
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both map to 0.
     */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * MAIN thread mode delivers on the UI thread whatever thread posted the event, and the adapter
     * notifications below need the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEventBus e) {
        // An event with no type is ignored. Types 0 and 1 fall to default, so appends and
        // deletions posted from here have no second effect.
        if (e.videoType == null) return;
        for (int i = 0; i < mList.size(); i++) {
            VideoBean bean = mList.get(i);
            boolean changed = false;
            switch (e.videoType) {
                case "2":
                    if (TextUtils.equals(e.shortVideoId, bean.shortVideoId)) {
                        bean.likeStatus = e.likeStatus;
                        bean.likeNum = e.likeNum;
                        changed = true;
                    }
                    break;
                case "3":
                    // Follow events match by author, so every video by that user in the list
                    // changes at once.
                    if (TextUtils.equals(e.userId, bean.userId)) {
                        bean.videoUserAttentionStatus = e.videoUserAttentionStatus;
                        changed = true;
                    }
                    break;
                case "4":
                    if (TextUtils.equals(e.shortVideoId, bean.shortVideoId)) {
                        bean.commentNum = e.commentNum;
                        changed = true;
                    }
                    break;
                case "5":
                    if (TextUtils.equals(e.shortVideoId, bean.shortVideoId)) {
                        bean.forwardNum = e.forwardNum;
                        changed = true;
                    }
                    break;
                default:
                    break;
            }
            // A non-null payload makes the adapter rebind with a non-empty payloads list. So only
            // the text and buttons are refreshed, and the player is not set up again while it
            // plays.
            if (changed) mAdapter.notifyItemChanged(i, "payload");
        }
    }

    /**
     * Holds one page's views. Its player field is how currentPlayer reaches the video of the page
     * on screen.
     */
    static class PageHolder extends RecyclerView.ViewHolder {
        final StandardGSYVideoPlayer player;
        final ImageView head;
        final TextView follow, name, title, likeNum, commentNum, shareNum;
        final ImageView like;

        PageHolder(View view) {
            super(view);
            player = view.findViewById(R.id.video_player);
            head = view.findViewById(R.id.iv_video_head);
            follow = view.findViewById(R.id.tv_video_follow);
            name = view.findViewById(R.id.tv_video_name);
            title = view.findViewById(R.id.tv_video_title);
            like = view.findViewById(R.id.iv_video_like);
            likeNum = view.findViewById(R.id.tv_video_like_num);
            commentNum = view.findViewById(R.id.tv_video_comment_num);
            shareNum = view.findViewById(R.id.tv_video_share_num);
        }
    }

    class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @NonNull
        @Override
        public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_scroll, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
            VideoBean bean = mList.get(position);
            // Empty payloads mean a full bind: the player gets this page's URL and title, and the
            // avatar is loaded. Payload rebinds skip both, so a playing video is not reset.
            if (payloads.isEmpty()) {
                // The true argument is GSYVideoPlayer's cacheWithPlay flag.
                holder.player.setUp(bean.videoUrl, true, bean.title);
                // Only text that contains an http or https scheme is loaded. Null, or any other
                // value, shows the default head image.
                if (bean.picImg != null && (bean.picImg.contains("http://") || bean.picImg.contains("https://"))) {
                    Glide.with(mContext).load(bean.picImg).into(holder.head);
                } else {
                    holder.head.setImageResource(R.mipmap.img_head);
                }
            }
            // In both cases the text, counts and click listeners are set through the two-argument
            // bind.
            onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull PageHolder holder, int position) {
            VideoBean bean = mList.get(position);
            holder.name.setText("@" + bean.userName);
            holder.title.setText(bean.title);
            // likeNum and forwardNum are strings and show "0" when they are null.
            holder.likeNum.setText(bean.likeNum == null ? "0" : bean.likeNum);
            holder.commentNum.setText(String.valueOf(bean.commentNum));
            holder.shareNum.setText(bean.forwardNum == null ? "0" : bean.forwardNum);
            holder.like.setSelected(bean.likeStatus == 1);
            // Status 0: not yet followed; 1 followed; 2 the user's own video.
            holder.follow.setVisibility(bean.videoUserAttentionStatus == 0 && bean.isSelf != 1 ? View.VISIBLE : View.GONE);
            // The listeners are set again on every bind, so each one captures the bean now at this
            // position, not one left from a recycled page.
            holder.head.setOnClickListener(v -> UserVideoActivity.start(mContext, bean));
            holder.follow.setOnClickListener(v -> follow(bean));
            holder.itemView.findViewById(R.id.ll_video_like).setOnClickListener(v -> like(bean));
            holder.itemView.findViewById(R.id.ll_video_comment).setOnClickListener(v -> comment(bean));
            holder.itemView.findViewById(R.id.ll_video_share).setOnClickListener(v -> share(bean));
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }
}
