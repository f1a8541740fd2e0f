// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout): a layout around one content view; pulling down refreshes, pulling up at the end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The header (a RefreshHeader child from the layout, or a ClassicsHeader made here) is shown over the
 * top of the content while a refresh runs. A refresh starts on a pull down of more than 64 dp while
 * the content is at its top, or by autoRefresh. Loading more starts on a pull up at the end of the
 * content or when a list inside scrolls to its end, unless disabled or there is no more data.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshHeader mHeader;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private boolean mEnableLoadMore = true;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownX, mDownY;
    private int mDragDirection; // 1 pulling down, -1 pulling up, 0 none
    private RecyclerView mWatchedList;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore();
        }
    };

    private final Runnable mAutoRefresh = this::startRefresh;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureHeader();
    }

    private void ensureHeader() {
        if (mHeader != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RefreshHeader) {
                mHeader = (RefreshHeader) getChildAt(i);
            }
        }
        if (mHeader == null) {
            ClassicsHeader header = new ClassicsHeader(getContext());
            addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            mHeader = header;
        }
        View headerView = (View) mHeader;
        headerView.setVisibility(mRefreshing ? VISIBLE : GONE);
        headerView.bringToFront();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof RefreshHeader)) return child;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureHeader();
        mWatchedList = findList(content());
        if (mWatchedList != null) mWatchedList.addOnScrollListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoRefresh);
        if (mWatchedList != null) mWatchedList.removeOnScrollListener(mScrollListener);
        mWatchedList = null;
        super.onDetachedFromWindow();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether the view under (x, y) inside {@code view} can still scroll in {@code direction}. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view == null) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE) continue;
                float cx = x + view.getScrollX() - child.getLeft();
                float cy = y + view.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScroll(child, direction, cx, cy);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing || mLoading) break;
                View content = content();
                if (content == null) break;
                float dy = ev.getY() - mDownY;
                float cx = mDownX - content.getLeft();
                float cy = mDownY - content.getTop();
                if (dy > mTouchSlop && !canScroll(content, -1, cx, cy)) {
                    mDragDirection = 1;
                } else if (dy < -mTouchSlop && canLoadMore() && !canScroll(content, 1, cx, cy)) {
                    mDragDirection = -1;
                }
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) return super.onTouchEvent(ev);
        View content = content();
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                int direction = mDragDirection;
                mDragDirection = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (direction > 0 && dy > mTriggerDistance) startRefresh();
                    else if (direction < 0 && -dy > mTriggerDistance / 2) startLoadMore();
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData;
    }

    private void startRefresh() {
        if (mRefreshing) return;
        ensureHeader();
        mRefreshing = true;
        ((View) mHeader).setVisibility(VISIBLE);
        mHeader.onStartRefresh(this);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (mLoading || mRefreshing || !canLoadMore()) return;
        mLoading = true;
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        // The header is hidden as soon as the refresh ends. The real layout keeps it showing the
        // finish text for a moment and then animates it back up.
        if (mRefreshing) {
            mRefreshing = false;
            mHeader.onFinish(this, success);
            ((View) mHeader).setVisibility(GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /**
     * Success is ignored, and no footer is ever shown while loading more. The real layout shows a
     * loading footer and, on failure, a failed state.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    /** Pull-to-refresh is always on: the app never switches it off. */
    public boolean isEnableRefresh() {
        return true;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean autoRefresh(int delayed, int duration, float dragRate) {
        if (mRefreshing) return false;
        removeCallbacks(mAutoRefresh);
        postDelayed(mAutoRefresh, delayed);
        return true;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        ensureHeader();
        return mHeader;
    }
}
