package com.quaritix.gph.video.base;

import android.content.Context;
import android.os.Bundle;

import com.quaritix.gph.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * Base of the video player screens: sets the subclass's layout, then hands over to main().
 * release() stops every player the screen started.
 */
public abstract class AbsVideoPlayActivity extends BaseActivity {

    protected Context mContext;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        main();
    }

    /**
     * Builds the screen once its layout is set.
     */
    protected void main() {
    }

    protected void release() {
        GSYVideoManager.releaseAllVideos();
    }
}
