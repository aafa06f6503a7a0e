// Stand-in for the com.dtr.lib settings-list widget: not served by any registry, so only the
// members the app calls are written here.
package com.dtr.lib.entity;

import android.graphics.drawable.Drawable;

/** 一行设置项的内容 */
public class SettingData {

    private String title;
    private String subTitle;
    /** 0 = keep the row's default subtitle color */
    private int subTitleColor;
    private Drawable drawable;
    private Drawable info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getInfo() {
        return info;
    }

    public void setInfo(Drawable info) {
        this.info = info;
    }
}
