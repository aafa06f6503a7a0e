/*
 * Supplies a ScrollView that wraps one vertical LinearLayout, and makes that LinearLayout the
 * parent for XML children, because a ScrollView accepts only a single direct child.
 */
package com.alrivex.app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** 可下拉刷新的 ScrollView；XML 子控件依次放进内部的竖直 LinearLayout */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        // fillViewport stretches short content to at least the viewport height.
        scrollView.setFillViewport(true);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    protected ViewGroup getContentParent() {
        // Child 0 is the LinearLayout added in createRefreshableView; this holds only while
        // nothing else is added directly to the ScrollView.
        return (ViewGroup) getRefreshableView().getChildAt(0);
    }
}
