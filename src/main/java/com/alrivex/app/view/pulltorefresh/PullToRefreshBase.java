/*
 * Lays out a vertical container with a header above a content view that a subclass creates, and
 * turns a downward drag at the content's top into a refresh. The header is a TextView that starts
 * at zero height, and the content takes all remaining height. onInterceptTouchEvent records where
 * the finger went down and claims the gesture once it moves down past the touch slop while the
 * content cannot scroll further up. onTouchEvent then sizes the header to half the drag and swaps
 * its hint text at the mHeaderHeight threshold. On release it either enters the refreshing state,
 * pinning the header at the threshold height and notifying the listener, or collapses the header.
 * While refreshing, every touch goes to the content until onRefreshComplete clears the flag and
 * collapses the header.
 */
package com.alrivex.app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;

/**
 * 下拉刷新容器：顶部一个提示头，下面是可刷新控件 T。XML 里写在本控件内的子控件会被放进可刷新控件。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeader;
    private final T mRefreshableView;
    /**
     * Pull threshold in pixels, and also the header height held while refreshing.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * Set on ACTION_DOWN by whichever of the two touch methods sees it; MOVE and UP measure the
     * drag from here.
     */
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.wv_pull_header_height);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // super.addView is needed here because the overridden addView below would send the header
        // into the content view instead of this container.
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Runs during this constructor, so a subclass implementation runs before any of its own
        // field initializers.
        mRefreshableView = createRefreshableView(context, attrs);
        // A height of 0 with weight 1 gives the content whatever the header leaves, so it shrinks
        // as the header grows.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** XML 子控件的父容器，默认是可刷新控件本身 */
    protected ViewGroup getContentParent() {
        // The cast requires the refreshable view to be a ViewGroup once any child is added;
        // otherwise it throws ClassCastException.
        return (ViewGroup) mRefreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // XML inflation adds each declared child through this overload, and the other ViewGroup
        // addView overloads route through it, so every external child lands in the content parent.
        getContentParent().addView(child, index, params);
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // A height of 0 hides the header again.
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh is running, nothing is intercepted, so the content scrolls normally.
        if (mMode != Mode.PULL_FROM_START || mRefreshing) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Returning false below lets the child still receive DOWN, but the start point is kept
            // for the drag test on MOVE.
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // 可刷新控件已在顶部并且向下拉
            return ev.getY() - mDownY > mTouchSlop && !mRefreshableView.canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every action is ignored while refreshing, so a second refresh cannot start until
        // onRefreshComplete.
        if (mMode != Mode.PULL_FROM_START || mRefreshing) return false;
        // The header follows half the drag distance, and upward drags clamp to 0. For example, a
        // finger 300px below mDownY gives a 150px header.
        int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN arrives here only when no child consumed it; returning true keeps the rest
                // of the gesture coming to this view.
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight(height);
                // The hint flips strictly above the threshold. With mHeaderHeight 60, a 121px drag
                // gives 60 (normal) and a 122px drag gives 61 (ready).
                mHeader.setText(height > mHeaderHeight ? R.string.xlistview_header_hint_ready
                        : R.string.xlistview_header_hint_normal);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is treated like UP, so a cancelled gesture past the threshold still
                // starts a refresh.
                if (height > mHeaderHeight) {
                    // The flag is set before the listener runs, so a listener that calls
                    // onRefreshComplete synchronously correctly undoes it.
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    mHeader.setText(R.string.xlistview_header_hint_loading);
                    if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                // Other actions, such as secondary pointers, are not handled.
                return false;
        }
    }
}
