/*
 * Base screen that hides the title, loads the subclass layout and records connectivity in
 * net_isOK. It pushes the activity onto App.stackActivity only when checkNet reports a connection.
 * Its back key needs two presses within two seconds, and the second press only finishes this
 * activity rather than ending the process.
 */
package com.alrivex.app.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.alrivex.app.activity.App;
import com.alrivex.app.activity.R;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.widget.DialogUI;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class BaseActivity extends FragmentActivity {
	protected abstract int getLayoutId();

	BaseActivity baseAct;
	public boolean net_isOK = false;// 网络是否正常

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Same relaxed StrictMode thread policy as the other bases, applied before super.onCreate.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		super.onCreate(savedInstanceState);
		ViewUtils.hideTitle(this);
		setContentView(getLayoutId());
		baseAct = this;
		if (checkNet()) {
			App.getInstance();
			App.stackActivity.add(baseAct);// 入栈

		} else {
			DialogUI.showToastLong(baseAct, baseAct.getString(R.string.net_error_msg));
		}
	}

	/**
	 * 查看网络是否正常
	 * 
	 * @return
	 */
	public boolean checkNet() {
		// 网络是否好用的问题
		try {
			net_isOK = false;
			ConnectivityManager mg = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mg == null) {
				return net_isOK;
			}
			NetworkInfo info = mg.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return net_isOK;
			}
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				// 有可用的网络
				net_isOK = true;
			}
		} catch (Exception e) {
			net_isOK = false;
		}
		return net_isOK;
	}

	/**
	 * 两次按返回键关闭页面
	 */

	private long EXIT_WAITING_TIME = 2000;
	private long backkeyPressedTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// getRepeatCount() == 0 ignores auto-repeat events from a held key, so holding back cannot
		// count as the second press.
		if (keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
			// While the activity is already finishing, the press is swallowed with no toast and no
			// time update.
			if (!isFinishing()) {
				long tmpTime = System.currentTimeMillis();
				// Example with presses at 10000 and 11500 ms: the gap of 1500 is under 2000, so
				// the activity finishes. With a gap of 2000 or more, the new time is stored and
				// the toast is shown again.
				if (tmpTime - backkeyPressedTime < EXIT_WAITING_TIME) {
					this.finish();
				} else {
					backkeyPressedTime = tmpTime;
					DialogUI.showToastShort(baseAct, "再按一次退出程序");
				}
			}
			// Returning false without super.onKeyDown means the default back handling never
			// starts, so only this method decides when the screen closes.
			return false;
		}
		return super.onKeyDown(keyCode, e);

	}

}
