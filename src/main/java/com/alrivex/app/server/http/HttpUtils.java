/*
 * Builds the common request envelope for server calls: each request gets a fresh UUID number,
 * device and login details read from shared preferences, fixed platform fields, the transaction
 * code, activity script code, channel number, the given content and an app version.
 */
package com.alrivex.app.server.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alrivex.app.server.base.Content;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;

/**
 * 
 * Http 请求工具类、 描述：HTTP请求类
 * 
 */
public class HttpUtils {

	// 网站
	public static final String APP_WEBSITE = "http://www.app-site.example/";

	public static final String APP_ANONYMOUS = "anonymous"; // 匿名登录用户名

	public static final String TRANSCODE_AUTH_REALNAME = "USER000006"; // 提交资料认证

	public static final String TRANSCODE_BEHAVIOR_LOG = "SYS0000003"; // 手机端日志记录数量

	public static final String TRANSCODE_CHECK_VERSION = "SYS0000002"; // 检查最新版本(更新使用)

	public static final String TRANSCODE_SEND_CAPTCHA = "CACH000001"; // 发送验证码

	public static final String TRANSCODE_CHECK_CAPTCHA = "CACH000002"; // 验证验证码

	public static Request getRequest(Context context, String transCode, Content content) {
		Request<Content> request = new Request<Content>();
		request.setRequestNo(StringUtils.getUUID());
		String imei = SharedPrefsUtil.getString(context, "imei");
		request.setDeviceNo(imei);
		request.setMobileSystem("android");
		request.setThirdParty(false);
		request.setThirdPartyPlatform("");
		String userName = SharedPrefsUtil.getString(context, "loginname");
		// When StringUtils.isNotEmpty rejects the stored name, the request is sent as
		// APP_ANONYMOUS.
		if (!StringUtils.isNotEmpty(userName)) {
			userName = APP_ANONYMOUS;
		}
		request.setLoginName(userName);
		request.setTransCode(transCode);
		// 发送活动激活码
		request.setScriptCode(SharedPrefsUtil.getString(context, "activity_scriptCode"));
		// 渠道号
		request.setChannelNo(SharedPrefsUtil.getInt(context, "channelNo") + "");

		request.setContent(content);
		String versionName = SharedPrefsUtil.getString(context, "sysversion_name");
		// Only a null stored version falls back to the installed package's versionName; if that
		// lookup fails the stack trace is printed and the app version stays unset.
		if (versionName != null) {
			request.setAppVersion(versionName);
		} else {
			PackageManager manager = context.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(context.getPackageName(), 0);
				request.setAppVersion(info.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return request;
	}

}
