// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player view with its controls; it holds the url and reports playback events but decodes nothing.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * Unlike the library, which decodes through a real media player, this stub only moves a state
 * through normal, preparing, playing and pause. It swaps the start button's icon and hides the
 * cover once playback starts, and it produces no picture or sound.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 5;

    private final FrameLayout thumbContainer;
    private final ImageView backButton;
    private final TextView titleTextView;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private View thumbImageView;

    private String url;
    private String title;
    private int state = STATE_NORMAL;
    private boolean touchWidget;
    private boolean fullscreen;
    private int enlargeImageRes;
    private int savedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int savedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private VideoAllCallBack videoAllCallBack;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        float dp = context.getResources().getDisplayMetrics().density;

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine(true);
        top.addView(backButton, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        top.addView(titleTextView);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> clickStart());
        addView(startButton, new LayoutParams((int) (56 * dp), (int) (56 * dp), Gravity.CENTER));

        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams((int) (40 * dp), (int) (40 * dp), Gravity.BOTTOM | Gravity.END));
    }

    /** Sets the video to play and its title; playback starts from the start button. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (state != STATE_NORMAL) {
            release();
        }
        this.url = url;
        this.title = title;
        titleTextView.setText(title);
        return true;
    }

    private void clickStart() {
        if (url == null || url.isEmpty()) {
            return;
        }
        switch (state) {
            case STATE_NORMAL:
                startPlayLogic();
                break;
            case STATE_PLAYING:
                onVideoPause();
                break;
            case STATE_PAUSE:
                onVideoResume();
                break;
            default:
                break;
        }
    }

    /** Starts playing the video given to setUp: onPrepared is reported once it is "ready". */
    public void startPlayLogic() {
        GSYVideoManager.setCurrent(this);
        state = STATE_PREPARING;
        thumbContainer.setVisibility(View.GONE);
        final String playing = url;
        // onPrepared comes on the next pass of the main thread, not after any media has loaded. A
        // release or a new url in between skips the callback.
        post(() -> {
            if (state != STATE_PREPARING || !playing.equals(url)) {
                return;
            }
            state = STATE_PLAYING;
            startButton.setImageResource(android.R.drawable.ic_media_pause);
            if (videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url, title);
            }
        });
    }

    public void onVideoPause() {
        if (state == STATE_PLAYING || state == STATE_PREPARING) {
            state = STATE_PAUSE;
            startButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) {
            state = STATE_PLAYING;
            startButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /** Stops playback and shows the cover again. */
    public void release() {
        state = STATE_NORMAL;
        thumbContainer.setVisibility(View.VISIBLE);
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    /** Whether sliding on the player seeks / changes volume and brightness (not done by this stand-in). */
    public void setIsTouchWiget(boolean isTouchWiget) {
        this.touchWidget = isTouchWiget;
    }

    /** The image of the fullscreen button while not fullscreen. */
    public void setEnlargeImageRes(int res) {
        this.enlargeImageRes = res;
        if (!fullscreen) {
            fullscreenButton.setImageResource(res);
        }
    }

    /**
     * Enters fullscreen (the player fills the activity window, hiding the status bar and/or the
     * action bar as asked); called again, it returns to the normal layout.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Unlike the library, which builds a separate fullscreen player in the window and returns
        // that player, this stub stretches this same view to fill its parent. The next call
        // restores the saved size, and each call returns this.
        Activity activity = findActivity(context);
        fullscreen = !fullscreen;
        if (activity != null && statusBar) {
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (activity != null && actionBar && activity.getActionBar() != null) {
            if (fullscreen) {
                activity.getActionBar().hide();
            } else {
                activity.getActionBar().show();
            }
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            if (fullscreen) {
                savedWidth = lp.width;
                savedHeight = lp.height;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = savedWidth;
                lp.height = savedHeight;
            }
            setLayoutParams(lp);
        }
        if (!fullscreen && enlargeImageRes != 0) {
            fullscreenButton.setImageResource(enlargeImageRes);
        }
        return this;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    /** The cover shown until playback starts. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        thumbImageView = view;
        thumbContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
