/*
 * Checks input strings for mobile-number shape and inclusive length bounds; a null string always
 * fails.
 */
package com.alrivex.app.util;

/**
 * 号码与长度校验
 */
public class NumberUtil {

	/**
	 * 大陆手机号：1 开头的 11 位数字
	 */
	public static boolean isMobilePhone(String phone) {
		// matches needs the whole string to fit, so "12345678901" passes while a leading space or
		// a 12th digit fails.
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * min <= 长度 <= max
	 */
	public static boolean isAvailableLength(String str, int min, int max) {
		if (str == null) {
			return false;
		}
		int len = str.length();
		return len >= min && len <= max;
	}
}
