/*
 * Pull-refresh header whose visible height is the layout height of an inner container. The owner
 * sets that height as the finger moves, and setState switches the arrow, progress bar and hint
 * among three states.
 */
package com.alrivex.app.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivex.app.activity.R;

/** XListView 的下拉刷新头部，可见高度为 0 时隐藏 */
public class XListViewHeader extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final View mContainer;
    private final View mArrow;
    private final View mProgressBar;
    private final TextView mHint;
    private final TextView mTime;
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        super(context);
        mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        // The container starts at height 0, so the header is invisible until pulled. It must be
        // added before the findViewById calls below, because inflating with attachToRoot false
        // leaves it outside this view until then.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mArrow = findViewById(R.id.xlistview_header_arrow);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);
        mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mTime = (TextView) findViewById(R.id.xlistview_header_time);
    }

    public void setState(int state) {
        // Skipping a repeated state avoids re-setting views on every move event, since the list
        // calls this on each MOVE.
        if (state == mState) return;
        mArrow.setVisibility(state == STATE_REFRESHING ? INVISIBLE : VISIBLE);
        mArrow.setRotation(state == STATE_READY ? 180 : 0);
        mProgressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : INVISIBLE);
        mHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                : state == STATE_REFRESHING ? R.string.xlistview_header_hint_loading
                : R.string.xlistview_header_hint_normal);
        mState = state;
    }

    public void setVisiableHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        // Clamping lets callers pass raw sums: 30 plus a -50 step gives -20, stored as 0.
        lp.height = Math.max(0, height);
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return mContainer.getLayoutParams().height;
    }

    public void setTime(String time) {
        mTime.setText(time);
    }
}
