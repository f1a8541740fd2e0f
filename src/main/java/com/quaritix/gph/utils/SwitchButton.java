/*
 * A custom view that draws a pill-shaped track and a round thumb from mChecked. A tap reaches
 * performClick, which flips the state through setChecked. setChecked stores the new state, redraws
 * and notifies the listener. The default size is 50 x 30 dp unless the parent's measure specs say
 * otherwise.
 */
package com.quaritix.gph.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb. A tap toggles it and tells the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        /**
         * Called with the new value after every real change, whether it comes from a tap or from
         * setChecked called in code.
         */
        void OnCheckedChanged(boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#FF5000");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable, so View's touch handling calls performClick on a tap.
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again neither redraws nor notifies. A listener that calls
        // setChecked with the same value therefore cannot loop.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.OnCheckedChanged(checked);
        }
    }

    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!mChecked);
        // The state flips before super.performClick runs any OnClickListener, so that listener
        // already sees the new state.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize takes the exact size under EXACTLY and caps the default at the limit under
        // AT_MOST. For example, at density 2 the unconstrained size is 100 x 60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // A corner radius of half the height gives the track fully round ends.
        float radius = height / 2f;
        mRect.set(0, 0, width, height);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The thumb is inset by a fifteenth of the height. For example, at height 60 px the radius
        // is 30 and the thumb radius 26. The thumb's centre is at x 30 when off and at width - 30
        // when on, always at y 30.
        float inset = height / 15f;
        float thumbX = mChecked ? width - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, radius, radius - inset, mPaint);
    }
}
