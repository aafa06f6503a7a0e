/*
 * Adds pull-to-refresh and pull-to-load-more to a single scrollable child. The constructor adds a
 * header and a footer hint first, so the child from XML is the third view. onInterceptTouchEvent
 * takes a drag only when the child cannot scroll further that way; onTouchEvent then moves the
 * child by half the finger distance and, on release past the threshold, holds it there and calls
 * onRefresh or onLoadMore. Touches are ignored until the caller reports completion with
 * refreshFinish or loadmoreFinish.
 */
package com.alrivex.app.view.pullscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;

/**
 * 下拉刷新、上拉加载的布局。XML 中唯一的子控件（如 PullableScrollView）在顶部下拉时刷新，在底部上拉时加载更多。
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * Pull distance needed to trigger, also the hint height; it is assigned before addHint runs
     * because addHint sizes the hints from it.
     */
    private final int mThreshold;
    private final int mTouchSlop;
    private final TextView mHeader;
    private final TextView mFooter;
    private OnRefreshListener mListener;
    private boolean mBusy; // 正在刷新或加载
    private float mDownY;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThreshold = getResources().getDimensionPixelSize(R.dimen.wv_pull_header_height);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added in the constructor, so the hints take indexes 0 and 1 before XML children are
        // inflated.
        mHeader = addHint(context, ALIGN_PARENT_TOP);
        mFooter = addHint(context, ALIGN_PARENT_BOTTOM);
    }

    private TextView addHint(Context context, int rule) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(INVISIBLE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mThreshold);
        lp.addRule(rule);
        addView(hint, lp);
        return hint;
    }

    // 提示头、尾之后的第一个子控件
    private View getContent() {
        // null until a child is added, which turns all touch handling off.
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** @param result 0 表示成功 */
    public void refreshFinish(int result) {
        finish();
    }

    /** @param result 0 表示成功 */
    public void loadmoreFinish(int result) {
        finish();
    }

    private void finish() {
        // Clearing mBusy lets touches through again; the child snaps back without animation.
        mBusy = false;
        mHeader.setVisibility(INVISIBLE);
        mFooter.setVisibility(INVISIBLE);
        if (getContent() != null) getContent().setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || mBusy) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // Dragging down past the touch slop while the child cannot scroll up (at its top), or
            // up while it cannot scroll down (at its bottom), hands the gesture to onTouchEvent.
            return (dy > mTouchSlop && !content.canScrollVertically(-1))
                    || (dy < -mTouchSlop && !content.canScrollVertically(1));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || mBusy) return false;
        // Halving gives drag resistance: a 300 px pull moves the child 150 px. mDownY comes from
        // the ACTION_DOWN seen in onInterceptTouchEvent.
        float offset = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
                mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
                mHeader.setText(offset > mThreshold ? R.string.xlistview_header_hint_ready
                        : R.string.xlistview_header_hint_normal);
                mFooter.setText(-offset > mThreshold ? R.string.wv_footer_hint_ready : R.string.wv_footer_hint_normal);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 100 px threshold, an offset of 150 px triggers; 80 px, or no listener
                // set, snaps back through finish.
                if (Math.abs(offset) > mThreshold && mListener != null) {
                    mBusy = true;
                    // The child is held at exactly the threshold so the hint stays in view, and
                    // mBusy blocks touches until a finish call.
                    content.setTranslationY(offset > 0 ? mThreshold : -mThreshold);
                    (offset > 0 ? mHeader : mFooter).setText(R.string.xlistview_header_hint_loading);
                    if (offset > 0) {
                        mListener.onRefresh(this);
                    } else {
                        mListener.onLoadMore(this);
                    }
                } else {
                    finish();
                }
                return true;
            default:
                return false;
        }
    }
}
