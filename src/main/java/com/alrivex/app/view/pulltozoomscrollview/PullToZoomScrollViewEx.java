/*
 * Extends ScrollView with a header that moves with parallax and zooms on pull. The header is
 * looked up again on every use as the first child of the single content child, so no reference is
 * cached. onScrollChanged shifts the header down by half the scroll offset, so it scrolls away at
 * half speed. dispatchTouchEvent watches each event before normal dispatch and scales the header
 * from its top edge while the view is pulled down at scroll position 0, then resets the scale when
 * the finger lifts. Events always go on to ScrollView, so scrolling itself is never blocked.
 */
package com.alrivex.app.view.pulltozoomscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 头部可缩放的 ScrollView。唯一的 XML 子控件的第一个子控件是头部；在顶部下拉时放大头部，滚动时头部视差移动。
 */
public class PullToZoomScrollViewEx extends ScrollView {
    private boolean mParallax = true;
    private boolean mZoomEnabled = true;
    private float mDownY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View getHeaderView() {
        View child = getChildAt(0);
        // Returns null when there is no content child, when it is not a ViewGroup, or when it is
        // empty; every caller skips its work in that case.
        if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
            return ((ViewGroup) child).getChildAt(0);
        }
        return null;
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        View header = getHeaderView();
        if (header == null) return;
        // 只取宽高，头部的父容器不一定是 LinearLayout
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // Only width and height are copied from params; the header keeps its own margins and
        // gravity.
        lp.width = params.width;
        lp.height = params.height;
        header.setLayoutParams(lp);
    }

    public void setHideHeader(boolean hideHeader) {
        View header = getHeaderView();
        if (header != null) header.setVisibility(hideHeader ? GONE : VISIBLE);
    }

    public void setParallax(boolean parallax) {
        mParallax = parallax;
        View header = getHeaderView();
        // Turning parallax off clears any leftover offset; turning it on takes effect at the next
        // scroll.
        if (header != null && !parallax) header.setTranslationY(0);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        mZoomEnabled = zoomEnabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View header = getHeaderView();
        // For example, scrolled to 200px, the header is translated 100px down, so on screen it
        // appears to rise only 100px.
        if (mParallax && header != null) header.setTranslationY(t / 2f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View header = getHeaderView();
        // The height > 0 check keeps the scale division below from dividing by zero before the
        // header has been laid out.
        if (mZoomEnabled && header != null && header.getVisibility() == VISIBLE && header.getHeight() > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
            } else if (action == MotionEvent.ACTION_MOVE && mDownY >= 0 && getScrollY() == 0) {
                // Half the downward drag, relative to the header height. For a 400px header and a
                // 200px drag, 1 + 200 / 2 / 400 = 1.25; upward drags give 1.
                float scale = 1 + Math.max(0, ev.getY() - mDownY) / 2 / header.getHeight();
                // With the pivot at the top, the header grows downward and its top edge stays
                // fixed.
                header.setPivotY(0);
                header.setScaleX(scale);
                header.setScaleY(scale);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // -1 marks that no gesture is in progress, so MOVE events cannot zoom until the
                // next DOWN.
                mDownY = -1;
                header.setScaleX(1);
                header.setScaleY(1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
