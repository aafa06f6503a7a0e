/*
 * Looks up a drawable resource id in the app's own package by building its name from a prefix and
 * an index.
 */
package com.alrivex.app.util;

import android.content.Context;

/**
 * 图片资源工具
 */
public class BitmapUtil {

	/**
	 * 按名字查 drawable，如 ("relation_", 2) -> R.drawable.relation_2；不存在时为 0
	 */
	public static int getIconResId(String prefix, int index, Context context) {
		return context.getResources().getIdentifier(prefix + index, "drawable", context.getPackageName());
	}
}
