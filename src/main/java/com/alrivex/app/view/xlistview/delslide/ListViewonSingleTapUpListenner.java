/*
 * One no-argument callback for a single tap-up.
 */
package com.alrivex.app.view.xlistview.delslide;

public interface ListViewonSingleTapUpListenner {
	/**
	 * 轻击事件
	 */
	public void onSingleTapUp();
}
