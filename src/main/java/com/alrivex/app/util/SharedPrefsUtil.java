/*
 * Reads and writes one private preferences file and keeps the logged-in user's session in it.
 * saveUserInfo writes the token, login name, password hash, nickname, user id and the whole login
 * reply as JSON in one commit; getLocalUserInfo parses that JSON back through GsonUtils;
 * clearUserInfo removes those keys on logout. Every write uses commit, so it has finished when the
 * method returns.
 */
package com.alrivex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.server.response.SystemLoginRespContent;

/**
 * 本地配置（一个 SharedPreferences 文件）。
 * 默认值：getString 为 null，getInt 为 -1，getBoolean 为 false。
 */
public class SharedPrefsUtil {

	private static final String PREFS_NAME = "alrivex_prefs";
	// 登录返回的整个对象（JSON）
	private static final String KEY_LOCAL_USER_INFO = "local_user_info";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		if (key == null) {
			return null;
		}
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		if (key == null) {
			return;
		}
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A stored -1 cannot be told apart from a missing key.
		return prefs(context).getInt(key, -1);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static SystemLoginRespContent getLocalUserInfo(Context context) {
		String json = getString(context, KEY_LOCAL_USER_INFO);
		if (json == null) {
			return null;
		}
		// Also returns null when the stored JSON no longer parses, since GsonUtils.toObject
		// catches the failure.
		return GsonUtils.toObject(json, SystemLoginRespContent.class);
	}

	public static void putLocalUserInfo(Context context, SystemLoginRespContent content) {
		if (content == null) {
			// Passing null removes the key, so a later getLocalUserInfo returns null.
			prefs(context).edit().remove(KEY_LOCAL_USER_INFO).commit();
		} else {
			putString(context, KEY_LOCAL_USER_INFO, GsonUtils.toJson(content));
		}
	}

	/**
	 * 登录/注册成功后保存用户信息；password 为 md5crypt(encodeBASE64(明文))，修改密码时与之比对
	 */
	public static void saveUserInfo(Context context, SystemLoginRespContent resp, String loginName, String password) {
		if (resp == null) {
			return;
		}
		// All keys go through one editor, so the single commit at the end writes them together.
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.putString("tokenKey", resp.getAccessToken());
		editor.putString("loginname", loginName);
		// The login name is stored under both loginname and username.
		editor.putString("username", loginName);
		editor.putString("password", password);
		AccountInfoBean accountInfo = resp.getAccountInfo();
		editor.putString("nickname", accountInfo != null ? accountInfo.getNickname() : null);
		if (accountInfo != null && accountInfo.getUserInfo() != null) {
			editor.putString("user_code", accountInfo.getUserInfo().getId());
		} else {
			// user_code is removed when the reply has no user info, so an id left by an earlier
			// account does not remain.
			editor.remove("user_code");
		}
		// Same key as putLocalUserInfo, so getLocalUserInfo reads this reply back.
		editor.putString(KEY_LOCAL_USER_INFO, GsonUtils.toJson(resp));
		editor.commit();
	}

	/**
	 * 退出登录：只清除用户相关的键，首次运行等标记保留
	 */
	public static void clearUserInfo(Context context) {
		// userPortraits is not written by saveUserInfo but is cleared here along with the session
		// keys.
		prefs(context).edit()
				.remove("tokenKey")
				.remove("loginname")
				.remove("username")
				.remove("nickname")
				.remove("password")
				.remove("user_code")
				.remove("userPortraits")
				.remove(KEY_LOCAL_USER_INFO)
				.commit();
	}
}
