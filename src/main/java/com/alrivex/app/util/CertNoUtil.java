/*
 * Checks 18-character ID numbers in stages: format, region prefix, birth date, then the weighted
 * checksum. The first stage that fails returns false.
 */
package com.alrivex.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 18 位居民身份证号校验
 */
public class CertNoUtil {

	// 省级行政区代码
	private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22",
			"23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51",
			"52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

	/**
	 * 地区码、出生日期（yyyyMMdd）和 ISO 7064 MOD 11-2 校验位都正确才有效
	 */
	public static boolean isVaildCardNo(String idNo) {
		if (idNo == null) {
			return false;
		}
		// Trimming and uppercasing first lets surrounding spaces and a lowercase x check digit
		// pass.
		String id = idNo.trim().toUpperCase(Locale.US);
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		if (!PROVINCES.contains(id.substring(0, 2))) {
			return false;
		}
		// Characters 7 to 14 hold the birth date as yyyyMMdd.
		if (!isValidBirthday(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// Example: a weighted sum of 189 leaves 189 % 11 = 2, so the last character must be X.
		return CHECK_CODES[sum % 11] == id.charAt(17);
	}

	private static boolean isValidBirthday(String birthday) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Non-lenient parsing rejects impossible dates, such as month 13, instead of rolling them
		// over.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
