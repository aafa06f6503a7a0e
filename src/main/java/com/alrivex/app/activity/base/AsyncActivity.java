package com.alrivex.app.activity.base;

import android.content.Context;

/**
 * Progress overlay contract shared by the base activities.
 */
public interface AsyncActivity {
	
	/**
	 * 默认的显示正在加载的进度条
	 * 
	 * @param context
	 * @param dialogText
	 * @param theme
	 */
	public void showLoadingProgressDialog(Context context,
                                          String dialogText, int theme);

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param message
	 * @param theme
	 */
	public void showProgressDialog(Context context, CharSequence message,
                                   int theme);
	
	/**
	 * 取消进度条
	 */
	public void dismissProgressDialog();

}
