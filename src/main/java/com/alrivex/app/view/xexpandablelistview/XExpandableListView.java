/*
 * Expandable list that carries the same header and footer views as the pull lists but has no touch
 * handling. The header starts collapsed and the footer is added once with the first adapter. The
 * two switches only collapse the header or show the footer.
 */
package com.alrivex.app.view.xexpandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alrivex.app.view.xlistview.XListViewFooter;

/** 带下拉刷新头部与加载更多尾部的 ExpandableListView；本应用只用到两个开关 */
public class XExpandableListView extends ExpandableListView {

    private final XListViewHeader mHeaderView;
    private final XListViewFooter mFooterView;
    private boolean mFooterAdded;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.show(false);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The footer is added before the adapter is set, and only once even if setAdapter is
        // called again.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        if (!enable) {
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mFooterView.setState(XListViewFooter.STATE_NORMAL);
        mFooterView.show(enable);
    }
}
