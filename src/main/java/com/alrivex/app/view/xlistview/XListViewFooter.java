/*
 * Footer whose hint text and progress bar follow one of four int states set through setState,
 * while show collapses its content to hide it.
 */
package com.alrivex.app.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;

/** 上拉加载更多的底部 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_MORE = 3;

    private final View mContent;
    private final View mProgressBar;
    private final TextView mHint;

    public XListViewFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, true);
        mContent = findViewById(R.id.xlistview_footer_content);
        mProgressBar = findViewById(R.id.xlistview_footer_progressbar);
        mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
    }

    /**
     * Each call sets every view. For example, STATE_LOADING shows the progress bar and hides the
     * hint, which still gets the normal text. Any unknown state is treated like STATE_NORMAL.
     */
    public void setState(int state) {
        mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : INVISIBLE);
        mHint.setVisibility(state == STATE_LOADING ? INVISIBLE : VISIBLE);
        mHint.setText(state == STATE_READY ? R.string.wv_footer_hint_ready
                : state == STATE_NO_MORE ? R.string.wv_footer_hint_nomore
                : R.string.wv_footer_hint_normal);
    }

    // 隐藏时高度为 0
    public void show(boolean show) {
        mContent.setVisibility(show ? VISIBLE : GONE);
    }
}
