/*
 * Counts down whole seconds and shows them as days and hh:mm:ss. setTime sets the count and
 * redraws, start() schedules a tick a second later, and each tick subtracts one and reschedules
 * until zero, when it stops and calls the listener. Detaching from the window pauses the ticks;
 * reattaching while running resumes them.
 */
package com.quaritix.gph.main.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Flash-sale countdown: shows the time left as "d天 hh:mm:ss", ticks once a second after start()
 * and tells its listener when it reaches zero.
 */
public class SnapUpCountDownTimerView extends LinearLayout {

    public interface SnapUpCountDownFinishListener {
        void onCountDownFinished();
    }

    private final TextView mTimeText;
    /**
     * Main-thread handler, so ticks update the text on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mSecondsLeft;
    /**
     * True from start() until stop() or zero; detaching leaves it set so reattaching resumes.
     */
    private boolean mRunning;
    private SnapUpCountDownFinishListener mFinishListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick still queued after stop() does nothing.
            if (!mRunning) return;
            mSecondsLeft--;
            showTime();
            // At zero the countdown ends and the listener is called once; no further tick is
            // posted.
            if (mSecondsLeft <= 0) {
                mRunning = false;
                if (mFinishListener != null) mFinishListener.onCountDownFinished();
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public SnapUpCountDownTimerView(Context context) {
        this(context, null);
    }

    public SnapUpCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTimeText = new TextView(context);
        addView(mTimeText);
    }

    public void setTime(int day, int hour, int min, int sec) {
        // Long arithmetic avoids int overflow. setTime(1, 2, 3, 4) gives ((24 + 2) * 60 + 3) * 60
        // + 4 = 93784; a negative total becomes 0. A running countdown goes on from the new value.
        mSecondsLeft = Math.max(0, ((day * 24L + hour) * 60 + min) * 60 + sec);
        showTime();
    }

    public void setCountDownFinishListener(SnapUpCountDownFinishListener listener) {
        mFinishListener = listener;
    }

    public void start() {
        // Ignored if already running, so no second tick chain is posted, or if nothing is left.
        if (mRunning || mSecondsLeft <= 0) return;
        mRunning = true;
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-posts after removing any queued tick; the next tick lands a full second after
        // attaching.
        if (mRunning) {
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Time does not advance while detached.
        mHandler.removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    private void showTime() {
        long s = Math.max(0, mSecondsLeft);
        // 93784 seconds gives 1 day, 26 % 24 = 2 hours, 1563 % 60 = 3 minutes, 4 seconds, shown as
        // "1天 02:03:04".
        mTimeText.setText(String.format(Locale.CHINA, "%d天 %02d:%02d:%02d",
                s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
    }
}
