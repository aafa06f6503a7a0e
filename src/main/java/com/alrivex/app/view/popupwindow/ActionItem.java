/*
 * Holds the text of one popup menu entry; the context and icon arguments are not stored.
 */
package com.alrivex.app.view.popupwindow;

import android.content.Context;

/**
 * TitlePopup 里的一项菜单
 */
public class ActionItem {

    private CharSequence title;

    /** icon 是网页给的图标地址，菜单只显示文字，这里不使用 */
    public ActionItem(Context context, CharSequence title, String icon) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}
