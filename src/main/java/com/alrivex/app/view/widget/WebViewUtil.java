/*
 * Holds the right-hand title-bar menu entries; the getter hands out the live list itself, so
 * callers fill and clear it in place.
 */
package com.alrivex.app.view.widget;

import com.alrivex.app.entity.javabean.RightMenuBean;

import java.util.ArrayList;
import java.util.List;

/** MyWebView 的页面数据：标题栏右侧菜单 */
public class WebViewUtil {
    private final List<RightMenuBean> rightMenuBeanList = new ArrayList<RightMenuBean>();

    public List<RightMenuBean> getRightMenuBeanList() {
        return rightMenuBeanList;
    }
}
