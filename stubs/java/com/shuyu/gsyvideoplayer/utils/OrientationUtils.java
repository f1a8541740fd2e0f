// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): turns the activity between portrait and landscape for the player.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Turns the activity by the sensor angle. Angles from 330 through 30 degrees give portrait, 230 to
 * 310 give landscape and 50 to 130 give reverse landscape. Angles between those bands leave the
 * orientation as it is.
 */
public class OrientationUtils {
    private final Activity activity;
    private OrientationEventListener listener;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean enable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((degrees >= 0 && degrees <= 30) || degrees >= 330) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (degrees >= 230 && degrees <= 310) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (degrees >= 50 && degrees <= 130) {
                    setScreenType(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        };
        listener.enable();
    }

    private void setScreenType(int type) {
        if (!enable || screenType == type) {
            return;
        }
        screenType = type;
        activity.setRequestedOrientation(type);
    }

    /** The fullscreen button: landscape when portrait, portrait otherwise. */
    public void resolveByClick() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(screenType);
    }

    /** The orientation last asked of the activity (an ActivityInfo.SCREEN_ORIENTATION_* value). */
    public int getScreenType() {
        return screenType;
    }

    public boolean isEnable() {
        return enable;
    }

    /** Whether the screen follows the device's rotation. */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void releaseListener() {
        if (listener != null) {
            listener.disable();
            listener = null;
        }
    }
}
