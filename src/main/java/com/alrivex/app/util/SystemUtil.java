/*
 * Reads the app's own versionName through the application instance, returning an empty string
 * instead of null or an exception.
 */
package com.alrivex.app.util;

import android.content.pm.PackageManager;

import com.alrivex.app.activity.App;

/**
 * 系统信息
 */
public class SystemUtil {

	/**
	 * @return 应用的 versionName，取不到时为 ""
	 */
	public static String getVersion() {
		App app = App.getInstance();
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
