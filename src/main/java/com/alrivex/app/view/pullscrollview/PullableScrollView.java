/*
 * Adds no behaviour to ScrollView; it exists only as a named type that layouts can inflate through
 * the two-argument constructor.
 */
package com.alrivex.app.view.pullscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** PullToRefreshLayout 里的可拉动 ScrollView */
public class PullableScrollView extends ScrollView {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
