/*
 * Checks the helper rules in NumberUtil, CertNoUtil, DateUtils, StringUtils and SharedPrefsUtil
 * with fixed inputs and expected outputs. The ID-card test builds one card number at run time with
 * withCheckDigit, so only its future birth date can make it invalid. The preferences test begins
 * by asserting each key's default, so it expects a store that holds none of them. It then saves a
 * login response, reads each field back, and logs out.
 */
package com.alrivex.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrivex.app.AppTestCase;
import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.response.SystemLoginRespContent;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The rules of the helpers the jobs rest on: phone, password and ID-card checks, dates, numbers, preferences. */
public class UtilRulesTest extends AppTestCase {

    @Test
    public void phoneNumbersAndPasswordLengths() {
        assertTrue(NumberUtil.isMobilePhone("13800000001"));
        // Each case fails on one point: null, empty, 10 or 12 digits, a first digit other than 1,
        // a letter, and a leading space. The last shows that input is not trimmed.
        for (String bad : new String[] {null, "", "1380000000", "138000000012", "23800000001", "1380000000a", " 13800000001"}) {
            assertFalse(bad, NumberUtil.isMobilePhone(bad));
        }
        // Register allows 6 to 14 characters, both ends included
        assertTrue(NumberUtil.isAvailableLength("abc123", 6, 14));
        // This 14-character value sits exactly on the upper bound. The next two values have 5 and
        // 15 characters, one past each end, and null counts as invalid rather than throwing.
        assertTrue(NumberUtil.isAvailableLength("abcdefghij1234", 6, 14));
        assertFalse(NumberUtil.isAvailableLength("abc12", 6, 14));
        assertFalse(NumberUtil.isAvailableLength("abcdefghij12345", 6, 14));
        assertFalse(NumberUtil.isAvailableLength(null, 6, 14));
    }

    @Test
    public void idCardsNeedARegionARealBirthDateAndTheCheckDigit() {
        assertTrue(CertNoUtil.isVaildCardNo("11010519491231002X"));
        // A lowercase check letter is accepted as well.
        assertTrue(CertNoUtil.isVaildCardNo("11010519491231002x"));
        assertTrue(CertNoUtil.isVaildCardNo("440304199001011233"));
        String[] bad = {
                null, "11010519491231002", "110105194912310021",   // short; wrong check digit
                "990105194912310023",                                 // no such region
                "110105194913310021", "110105190002290017",          // month 13; 1900 was no leap year
                "1101051949123100X2",                                 // X only as the check digit
        };
        for (String id : bad) {
            assertFalse(id, CertNoUtil.isVaildCardNo(id));
        }
        // A birth date one year ahead passes the region and check-digit rules, so rejecting it
        // shows that the date is also compared with today.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        assertFalse(CertNoUtil.isVaildCardNo(withCheckDigit("110105" + DateUtils.format(next.getTime(), "yyyyMMdd") + "002")));
    }

    @Test
    public void datesCompareWithTodayByCalendarDay() {
        Date now = new Date();
        // compareToToday answers 0, 1 or -1 for today, a later day or an earlier day, comparing
        // whole calendar days rather than instants.
        assertEquals(0, DateUtils.compareToToday(DateUtils.formatDate(now), DateUtils.PATTERN_DATE));
        assertEquals(1, DateUtils.compareToToday(DateUtils.formatDate(DateUtils.addDays(now, 1)), DateUtils.PATTERN_DATE));
        assertEquals(-1, DateUtils.compareToDateForPattern(DateUtils.formatDate(DateUtils.addDays(now, -1)), "yyyy-MM-dd"));
        // Text that cannot be parsed gives -1, the same answer as a past date.
        assertEquals(-1, DateUtils.compareToToday("not a date", DateUtils.PATTERN_DATE));
        // earlier today is still today
        assertEquals(0, DateUtils.compareToToday(DateUtils.formatDate(now) + " 00:00:01", DateUtils.PATTERN_SECOND));

        // Adding one day to January 31 rolls over into February. A date parsed from the day-only
        // pattern prints as midnight with the seconds pattern.
        Date jan31 = DateUtils.parse("2016-01-31", DateUtils.PATTERN_DATE);
        assertEquals("2016-02-01", DateUtils.formatDate(DateUtils.addDays(jan31, 1)));
        assertEquals("2016-01-31 00:00:00", DateUtils.formatDateTimesecond(jan31));
        // A null date formats to "" through formatDate but to null through toDateString.
        assertEquals("", DateUtils.formatDate(null));
        assertNull(DateUtils.toDateString(null));
    }

    @Test
    public void amountsGetThousandsSeparators() {
        // Only the integer digits are grouped by three from the right. In "1234567.5" this gives
        // 1,234,567 and the ".5" is left alone. A leading minus and a trailing non-digit suffix
        // are kept around the groups, and null gives "".
        assertEquals("1,234,567", StringUtils.split3Number("1234567"));
        assertEquals("123", StringUtils.split3Number("123"));
        assertEquals("100,000", StringUtils.split3Number("100000"));
        assertEquals("1,500元", StringUtils.split3Number("1500元"));
        assertEquals("-1,234", StringUtils.split3Number("-1234"));
        assertEquals("1,234,567.5", StringUtils.split3Number("1234567.5"));
        assertEquals("", StringUtils.split3Number(null));
        // isEmpty treats a string of spaces as empty.
        assertTrue(StringUtils.isEmpty("  "));
    }

    @Test
    public void preferencesKeepTheSessionUntilLogoutAndHaveTheAgreedDefaults() {
        // Missing keys default to null for strings, -1 for ints and false for booleans.
        assertNull(SharedPrefsUtil.getString(context(), "versionName"));
        assertEquals(-1, SharedPrefsUtil.getInt(context(), "is_first"));
        assertFalse(SharedPrefsUtil.getBoolean(context(), "tips_my_wallet"));

        UserInfoBean info = new UserInfoBean();
        info.setId("7");
        info.setIdCard("11010519491231002X");
        AccountInfoBean account = new AccountInfoBean();
        account.setNickname("小明");
        account.setUserInfo(info);
        SystemLoginRespContent resp = new SystemLoginRespContent();
        resp.setAccessToken("tok");
        resp.setAccountInfo(account);
        // The first-run flag is set before the login is saved, so the check after clearUserInfo
        // can show that the flag survives.
        SharedPrefsUtil.putInt(context(), "is_first", 0);
        // The password is stored as given, already hashed. The token is stored under "tokenKey",
        // and the inner user id under "user_code".
        SharedPrefsUtil.saveUserInfo(context(), resp, "13800000001", hash(PASSWORD));

        assertEquals("tok", SharedPrefsUtil.getString(context(), "tokenKey"));
        assertEquals("13800000001", SharedPrefsUtil.getString(context(), "loginname"));
        assertEquals(hash(PASSWORD), SharedPrefsUtil.getString(context(), "password"));
        assertEquals("小明", SharedPrefsUtil.getString(context(), "nickname"));
        assertEquals("7", SharedPrefsUtil.getString(context(), "user_code"));
        // getLocalUserInfo returns the whole saved response, down to fields nested two objects
        // deep.
        assertEquals("11010519491231002X",
                SharedPrefsUtil.getLocalUserInfo(context()).getAccountInfo().getUserInfo().getIdCard());

        SharedPrefsUtil.clearUserInfo(context());
        // Logout must remove each of these five keys and the stored response.
        for (String key : new String[] {"tokenKey", "loginname", "password", "nickname", "user_code"}) {
            assertNull(key, SharedPrefsUtil.getString(context(), key));
        }
        assertNull(SharedPrefsUtil.getLocalUserInfo(context()));
        assertEquals(0, SharedPrefsUtil.getInt(context(), "is_first"));   // first-run flags survive a logout
    }

    /**
     * Builds an 18-character card number from its first 17 digits using the weighted check-digit
     * rule. Each digit, which must be 0 to 9, is multiplied by its weight, and the sum modulo 11
     * indexes the string "10X98765432". For the test's first valid card the sum is 167, 167 % 11 =
     * 2, and index 2 is 'X', which matches its last character.
     */
    private static String withCheckDigit(String first17) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        return first17 + "10X98765432".charAt(sum % 11);
    }
}
