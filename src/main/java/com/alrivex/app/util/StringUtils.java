/*
 * String helpers: blank checks, a null-tolerant list lookup, thousands separators and dash-free
 * UUIDs.
 */
package com.alrivex.app.util;

import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * Groups: 1 an optional minus sign, 2 the leading integer digits, 3 everything after; DOTALL
	 * lets group 3 span line breaks.
	 */
	private static final Pattern LEADING_NUMBER = Pattern.compile("^(-?)(\\d+)(.*)$", Pattern.DOTALL);

	/**
	 * null, "" and blank strings are empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean contains(List<String> list, String str) {
		return list != null && list.contains(str);
	}

	/**
	 * 千分位分隔："1234567.5" -> "1,234,567.5"，"1500元" -> "1,500元"；不以数字开头的原样返回
	 */
	public static String split3Number(String number) {
		if (number == null) {
			return "";
		}
		Matcher m = LEADING_NUMBER.matcher(number);
		if (!m.matches()) {
			return number;
		}
		String digits = m.group(2);
		StringBuilder sb = new StringBuilder();
		int len = digits.length();
		for (int i = 0; i < len; i++) {
			// A comma goes before each digit that starts a group of three counted from the right:
			// for "1234567" (length 7) at i = 1 and i = 4. Digits after a decimal point are in
			// group 3 and stay ungrouped.
			if (i > 0 && (len - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(digits.charAt(i));
		}
		return m.group(1) + sb + m.group(3);
	}

	/**
	 * 不带"-"的随机UUID，用作请求流水号
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
