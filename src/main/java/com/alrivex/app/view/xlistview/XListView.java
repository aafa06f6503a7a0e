/*
 * ListView with pull-to-refresh and load-more, driven by its own onTouchEvent. Moves at the top
 * grow the header, and upward moves at the bottom count toward the footer threshold. The lift
 * decides whether to call onRefresh or onLoadMore on the listener. mPullRefreshing and
 * mPullLoading block a second request until the caller ends it with stopRefresh or stopLoadMore.
 * Every event is still passed to ListView, so normal scrolling continues.
 */
package com.alrivex.app.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alrivex.app.activity.R;

/**
 * 支持下拉刷新、上拉加载更多的 ListView。头部总是 ListView 的第 0 个 header（不能刷新时高度为 0），
 * 所以 item 的 position 从 1 开始。
 */
public class XListView extends ListView {
    /**
     * Finger travel is divided by this, so a 90 px drag adds 50 px of header height.
     */
    private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
    /**
     * Pixels of upward drag at the last row needed before a lift starts a load.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final XListViewHeader mHeaderView;
    private final XListViewFooter mFooterView;
    private final int mHeaderHeight;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    /**
     * -1 marks no tracked finger, so a MOVE arriving without a DOWN takes its own position as the
     * start and yields a zero delta.
     */
    private float mLastY = -1;
    private float mPullUp;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.wv_pull_header_height);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.show(false);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部只加一次
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.show(enable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    /**
     * Only acts while refreshing; it returns the header to normal and collapses it so the next
     * pull starts from zero.
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void stopLoadMore() {
        stopLoadMore(XListViewFooter.STATE_NORMAL);
    }

    /** @param state XListViewFooter 的状态，如 3 = 没有更多 */
    public void stopLoadMore(int state) {
        mPullLoading = false;
        mFooterView.setState(state);
    }

    private void startLoadMore() {
        // Blocks a second onLoadMore from footer clicks or pulls until stopLoadMore or
        // setPullLoadEnable clears mPullLoading.
        if (!mEnablePullLoad || mPullLoading) return;
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListener != null) mListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) mLastY = ev.getRawY();
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Example with a 60 px header height: from 0, a 126 px downward move gives 0 +
                    // 126 / 1.8 = 70, which exceeds 60 and shows the ready state. Negative results
                    // are clamped to 0 by the header.
                    int height = (int) (mHeaderView.getVisiableHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisiableHeight(height);
                    mHeaderView.setState(height > mHeaderHeight ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    mPullUp -= deltaY;
                    mFooterView.setState(mPullUp > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP: // 松手
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mPullRefreshing && mHeaderView.getVisiableHeight() > 0) {
                    // A header pulled past its full height starts a refresh and snaps back to
                    // exactly that height; a shorter pull just collapses it.
                    if (mHeaderView.getVisiableHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
                        mHeaderView.setVisiableHeight(mHeaderHeight);
                        if (mListener != null) mListener.onRefresh();
                    } else {
                        mHeaderView.setVisiableHeight(0);
                    }
                }
                if (mPullUp > PULL_LOAD_MORE_DELTA) startLoadMore();
                mPullUp = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
