/*
 * Lets the last child, the content, slide left over the first child, the menu, by setting the
 * content's translationX between 0 and minus the menu width. onInterceptTouchEvent records the
 * down point and claims the gesture once a horizontal move beats both the touch slop and the
 * vertical distance. onTouchEvent then follows the finger, clamped to that range. On release or
 * cancel, setStatus picks Open or Close by whether more than half the menu is showing and animates
 * there. Listeners hear every start of an open or close, but a status change only when the status
 * actually differs.
 */
package com.quaritix.gph.main.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row that slides open sideways. Its first child is the menu that lies behind (at the right
 * edge), its last child the row's content; dragging the content left by more than half the menu's
 * width opens the row, less closes it again.
 */
public class SwipeListLayout extends FrameLayout {

    public enum Status {
        Open, Close
    }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    /**
     * Starts closed and changes only in setStatus.
     */
    private Status status = Status.Close;
    private OnSwipeStatusListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    /**
     * Set when the intercept claims a horizontal drag and cleared at each down and release; it
     * tells onTouchEvent that a snap is needed.
     */
    private boolean dragging;

    public SwipeListLayout(Context context) {
        this(context, null);
    }

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /** Opens or closes the row, sliding when animate is true, and reports a changed status. */
    public void setStatus(Status status, boolean animate) {
        View content = content();
        if (content == null) {
            return;
        }
        // Open moves the content left by the full menu width; with a 240 px menu the target is
        // -240.
        float target = status == Status.Open ? -menuWidth() : 0f;
        // The start callbacks fire on every call, even when the status stays the same.
        if (listener != null) {
            if (status == Status.Open) {
                listener.onStartOpenAnimation();
            } else {
                listener.onStartCloseAnimation();
            }
        }
        if (animate) {
            // The status below changes at once, before the 200 ms slide finishes.
            content.animate().translationX(target).setDuration(200).start();
        } else {
            content.setTranslationX(target);
        }
        if (this.status != status) {
            this.status = status;
            if (listener != null) {
                listener.onStatusChanged(status);
            }
        }
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        // With fewer than two children there is no menu, and opening slides by 0.
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu sits at the right edge, under the content.
        if (getChildCount() >= 2) {
            View menu = getChildAt(0);
            int width = right - left;
            // Uses the measured width, because getWidth is still 0 before the menu's first layout.
            menu.layout(width - menu.getMeasuredWidth(), 0, width, menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                View content = content();
                // Remembers where the content stood, so a drag on an open row continues from minus
                // the menu width.
                startTranslation = content == null ? 0f : content.getTranslationX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The move must exceed both the touch slop and the vertical distance, so vertical
                // list scrolls pass through to the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from taking the gesture once the swipe is claimed.
                    getParent().requestDisallowInterceptTouchEvent(true);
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
        View content = content();
        if (content == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down reaches here when no child consumes it, so the start point is recorded
                // here as well.
                downX = event.getX();
                startTranslation = content.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: on an open row with a 240 px menu, the start is -240. A finger moving
                // 100 px right gives x=-140, which lies inside the clamp range [-240, 0].
                float x = startTranslation + event.getX() - downX;
                content.setTranslationX(Math.max(-menuWidth(), Math.min(0f, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that moved nothing leaves the status as it is; any drag or change of
                // position snaps open or closed.
                if (dragging || content.getTranslationX() != startTranslation) {
                    // Example: with a 240 px menu, a translation of -130 shows more than 120 px
                    // and opens; a translation of -100 closes.
                    setStatus(-content.getTranslationX() > menuWidth() / 2f ? Status.Open : Status.Close, true);
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
