/*
 * Shows a string in a TextView with one range of it recolored.
 */
package com.alrivex.app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 文字样式工具（注意与 android.text.TextUtils 同名）
 */
public class TextUtils {

	/**
	 * 把 text 的 [start, end) 设为 color 后显示到 textView；范围超出时截到文字长度
	 */
	public static void setTextColor(TextView textView, String text, int start, int end, int color) {
		if (text == null) {
			text = "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// For text "abc", start 1 and end 10 clamp to [1, 3); a start past end gives an empty
		// range and no span.
		int s = Math.max(0, Math.min(start, text.length()));
		int e = Math.max(s, Math.min(end, text.length()));
		if (e > s) {
			builder.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(builder);
	}
}
