/*
 * Full-screen player for a list of VideoBean items, opened through forward, which packs the list,
 * start position, page, type and source into Intent extras. main reads those extras back and
 * places the transparent status bar over the toolbar. It then hands everything to a
 * VideoScrollViewHolder, which attaches itself to the container view and subscribes to the
 * activity lifecycle. notifyData records the current video and rewires the delete button, so the
 * user's own videos are deleted through the holder and other videos are reported. onBackPressed
 * destroys the holder, and onDestroy calls release after the base teardown.
 */
package com.quaritix.gph.video.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaritix.gph.R;
import com.quaritix.gph.video.base.AbsVideoPlayActivity;
import com.quaritix.gph.video.bean.VideoBean;
import com.quaritix.gph.video.common.interfaces.VideoScrollDataHelper;
import com.quaritix.gph.video.view.VideoScrollViewHolder;
import com.gyf.immersionbar.ImmersionBar;

import java.io.Serializable;
import java.util.List;

public class VideoPlayActivity extends AbsVideoPlayActivity {

    private List<VideoBean> videoBeanList;

    public static final String VIDEO_FROM = "from";
    public static final String VIDEO_PAGE = "videoPage";
    public static final String VIDEO_TYPE = "VIDEO_TYPE";
    public static final String VIDEO_POSITION = "videoPosition";
    public static final String VIDEO_KEY = "videoKey";
    /**
     * Source code passed by the caller, defaulting to 1, and forwarded to the holder.
     */
    private int from;
    ImageView iv_back, iv_delete;
    ConstraintLayout toolbar;
    private VideoScrollDataHelper mVideoScrollDataHelper;
    private VideoScrollViewHolder mVideoScrollViewHolder;

    /**
     * The cast requires a List implementation that is Serializable, or it throws
     * ClassCastException. Every extra is read back in main under the same keys.
     */
    public static void forward(Context context, int from, int position, List<VideoBean> videoBeanList, int videoPage,int videoType) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(VIDEO_POSITION, position);
        intent.putExtra(VIDEO_KEY, (Serializable) videoBeanList);
        intent.putExtra(VIDEO_FROM, from);
        intent.putExtra(VIDEO_PAGE, videoPage);
        intent.putExtra(VIDEO_TYPE, videoType);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void main() {
        super.main();
        // immersionBar
        ImmersionBar.with(this).reset();
        Intent intent = getIntent();
        videoBeanList = (List<VideoBean>) intent.getSerializableExtra(VIDEO_KEY);
        // With no list extra or an empty list, nothing else is set up, and the views, toolbar
        // styling and holder all stay unset.
        if (videoBeanList == null || videoBeanList.size() == 0) {
            return;
        }
        // Missing extras default to position 0, type 0, page 1 and from 1.
        int position = intent.getIntExtra(VIDEO_POSITION, 0);
        int videoType = intent.getIntExtra(VIDEO_TYPE, 0);
        int videoPage = intent.getIntExtra(VIDEO_PAGE, 1);
        from = intent.getIntExtra(VIDEO_FROM, 1);
        iv_delete=findViewById(R.id.iv_delete);
        iv_back=findViewById(R.id.iv_back);
        toolbar=findViewById(R.id.toolbar);
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .statusBarColor(R.color.transparent)
                .init();
        // A tap anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener(v -> finish());
        // The holder gets the whole list with the start position, page, type and source, and then
        // it is attached and subscribed in that order.
        mVideoScrollViewHolder = new VideoScrollViewHolder(mContext, findViewById(R.id.container), position, videoBeanList, videoPage, videoType, from);
        mVideoScrollViewHolder.addToParent();
        mVideoScrollViewHolder.subscribeActivityLifeCycle();
    }

    /**
     * Latest video passed to notifyData, read only when the delete button is tapped.
     */
    private VideoBean mVideoBean;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
       // The null check covers the early return in main, where no holder is created.
       if(mVideoScrollViewHolder!=null)mVideoScrollViewHolder.onDestroy();
        finish();
    }

    /**
     * Each call replaces the stored video and installs a new listener. Because the listener reads
     * mVideoBean at tap time, it always acts on the latest video given.
     */
    public void  notifyData(VideoBean data){
        mVideoBean=data;
        iv_delete.setOnClickListener(v->{
            if(mVideoBean==null)return;
            // isSelf equal to 1 deletes through deleteVideo(1), and any other value reports
            // through ReportVideo(0).
            if(mVideoBean.isSelf==1)mVideoScrollViewHolder.deleteVideo(1);
            else {
                mVideoScrollViewHolder.ReportVideo(0);
            }
        });
    }

}
