package com.alrivex.app.view.xexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alrivex.app.activity.R;
import com.alrivex.app.view.xlistview.XListViewFooter;

/** 支持下拉刷新、上拉加载更多的 ExpandableListView，头部总是第 0 个 header */
public class XExpandableListView extends ExpandableListView {
    private static final float OFFSET_RADIO = 1.8f; // 拉动阻尼
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final XListViewHeader mHeaderView;
    private final XListViewFooter mFooterView;
    private final int mHeaderHeight;
    private IXExpandableListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    private boolean mFooterAdded;
    private float mLastY = -1;
    private float mPullUp;

    public XExpandableListView(Context context, AttributeSet attrs) {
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
    public void setAdapter(ExpandableListAdapter adapter) {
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

    public void setXListViewListener(IXExpandableListViewListener listener) {
        mListener = listener;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
    }

    private void startLoadMore() {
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
                    int height = (int) (mHeaderView.getVisiableHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisiableHeight(height);
                    mHeaderView.setState(height > mHeaderHeight ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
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
}
