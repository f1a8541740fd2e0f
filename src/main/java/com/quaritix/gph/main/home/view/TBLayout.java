/*
 * Stacks its children one below another, each sized to the full layout, and shows one full-height
 * page at a time by scrolling the layout itself. onInterceptTouchEvent watches each move. Once a
 * vertical pull passes three touch slops and the pull listener confirms the current page's edge,
 * switchTo records the new page, starts a Scroller slide and tells the page listener.
 * computeScroll then moves scrollY toward the target on each frame. onLayout reapplies the footer
 * offset after any relayout. The content never follows the finger; each switch is one whole slide.
 */
package com.quaritix.gph.main.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages stacked top (header) and bottom (footer). Pulling up at the end of the
 * header slides to the footer, pulling down at the top of the footer slides back; the listener
 * decides when a page's edge is reached and hears the page switched to.
 */
public class TBLayout extends ViewGroup {

    public static final int SCREEN_HEADER = 11;
    public static final int SCREEN_FOOTER = 12;

    public interface OnPullListener {
        boolean headerFootReached(MotionEvent event);

        boolean footerHeadReached(MotionEvent event);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int screen);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private OnPullListener mOnPullListener;
    private OnPageChangedListener mOnPageChangedListener;
    private int mCurrentScreen = SCREEN_HEADER;
    private float mDownY;

    public TBLayout(Context context) {
        this(context, null);
    }

    public TBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // A pull must travel three times the system touch slop before a switch is considered, so
        // small scrolls inside a page stay with the child.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    public void setOnContentChangeListener(OnPageChangedListener listener) {
        mOnPageChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child is measured to exactly this layout's size, so with two children the second
        // starts one full height below the first.
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // While the footer is current, each layout sets the scroll offset to the current height,
        // so a size change keeps the footer page aligned to the top.
        if (mCurrentScreen == SCREEN_FOOTER) scrollTo(0, getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a pull listener no edge can be confirmed, so every event goes to the children.
        if (mOnPullListener == null) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the last ACTION_DOWN, and a negative value means the finger
                // moved up. Example: a down at y=500 and a move to y=400 give dy=-100, which
                // switches to the footer if 100 exceeds the slop and the listener agrees.
                float dy = ev.getY() - mDownY;
                if (mCurrentScreen == SCREEN_HEADER && dy < -mTouchSlop && mOnPullListener.headerFootReached(ev)) {
                    switchTo(SCREEN_FOOTER);
                    // Returning true takes the rest of the gesture from the child.
                    return true;
                }
                if (mCurrentScreen == SCREEN_FOOTER && dy > mTouchSlop && mOnPullListener.footerHeadReached(ev)) {
                    switchTo(SCREEN_HEADER);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches this view, including the rest of an intercepted pull.
        return true;
    }

    private void switchTo(int screen) {
        mCurrentScreen = screen;
        // The footer lies one layout height down, so that height is its scroll target; the
        // header's target is 0.
        int targetY = screen == SCREEN_FOOTER ? getHeight() : 0;
        // The slide starts from the current scrollY, so a switch issued mid-slide still ends on
        // the new target. The slide takes 400 ms.
        mScroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 400);
        // The redraw leads to computeScroll, which drives the slide.
        invalidate();
        // The listener is told when the slide starts, not when it ends.
        if (mOnPageChangedListener != null) mOnPageChangedListener.onPageChanged(screen);
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame jumps to its current offset and posts another
        // redraw, looping until the slide is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
