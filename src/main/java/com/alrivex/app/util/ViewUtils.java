/*
 * Stateless helpers for screen width, unit conversion, network state, the title bar, the soft
 * keyboard and starting activities.
 */
package com.alrivex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面相关工具
 */
public class ViewUtils {

	// 屏幕宽度（像素）
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
		// 0.5, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 去掉标题栏，须在 setContentView 之前调用
	 */
	public static void hideTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void closeKeyBoard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		// With no focused view the decor view's window token is used, so the keyboard can still be
		// hidden.
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openKeyBoard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus comes first because showSoftInput acts on the focused view.
		view.requestFocus();
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 软键盘是否弹出：可见区域比窗口矮四分之一以上即认为弹出
	 */
	public static boolean isOpenKeyBoard(Context context) {
		if (!(context instanceof Activity)) {
			return false;
		}
		View root = ((Activity) context).getWindow().getDecorView();
		Rect r = new Rect();
		root.getWindowVisibleDisplayFrame(r);
		int height = root.getHeight();
		// Example: window height 1920 with visible bottom 1200 leaves 720, more than 1920 / 4 =
		// 480, so true; a height of 0 before layout gives false.
		return height > 0 && height - r.bottom > height / 4;
	}

	public static void callMe(Activity activity, Class<?> cls) {
		// Explicit Intent with no extras or flags.
		activity.startActivity(new Intent(activity, cls));
	}
}
