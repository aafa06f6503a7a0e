/*
 * Base screen that loads the layout a subclass names, checks connectivity and drives an in-layout
 * loading view in place of a progress dialog. onCreate relaxes the StrictMode thread policy and
 * sets the content view. It then either pushes the activity onto App.stackActivity or shows a
 * network-error toast, depending on checkNet, which also stores its answer in net_isOK. A subclass
 * must hand over its loading view through setProgressbar before any show or dismiss method runs,
 * since each of them dereferences progressbar. Back presses go through onKeyUp, which ends the
 * process on a second press within two seconds.
 */
package com.alrivex.app.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alrivex.app.activity.App;
import com.alrivex.app.activity.R;
import com.alrivex.app.view.widget.DialogUI;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class ActionBarBaseActivity extends FragmentActivity implements
		View.OnClickListener, AsyncActivity {
	/**
	 * Loading and empty-state container used by the progress methods; it stays null until
	 * setProgressbar is called.
	 */
	public View progressbar;

	protected abstract int getLayoutId();

	public ActionBarBaseActivity baseAct;
	public boolean net_isOK = false;// 网络是否正常
	public Handler handler = new Handler();
	private static final long EXIT_INTERVAL_TIME = 2000;
	private long touchTime = 0; //两秒内点击两次退出程序

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll lets blocking work such as network calls run on the main thread without
		// StrictMode raising violations; it is set before super.onCreate so it covers the rest of
		// creation.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		baseAct = this;
		// Only a connected activity is pushed onto the shared stack; when offline it is left off
		// and the user gets a toast instead.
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
			// Each check starts from false, so a later check without a connection reports false.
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

	// 设置progressbar
	public void setProgressbar(View progressbar) {
		this.progressbar = progressbar;
	}

	/**
	 * 显示无内容视图
	 */
	public void showEmptyView() {
		progressbar.setVisibility(View.VISIBLE);
		((ImageView) progressbar.findViewById(R.id.iv_logo))
				.setImageResource(R.drawable.ic_text_empty);
		// clearAnimation ends the loading animation started by showProgressDialog before the
		// spinner image is hidden and the empty tip takes its place.
		ImageView ivPb = ((ImageView) progressbar.findViewById(R.id.pb));
		ivPb.clearAnimation();
		ivPb.setVisibility(View.GONE);
		progressbar.findViewById(R.id.tv_empty_tip).setVisibility(View.VISIBLE);
	}

	@Override
	public void showLoadingProgressDialog(Context context, String dialogText,
			int theme) {
		showProgressDialog(context, dialogText, theme);
	}

	@Override
	public void showProgressDialog(Context context, CharSequence message,
			int theme) {
		progressbar.setVisibility(View.VISIBLE);
		// The context is used only to load R.anim.loading; the animation then runs on the pb image
		// inside the loading view.
		Animation an = AnimationUtils.loadAnimation(context, R.anim.loading);
		ImageView iv_pb = (ImageView) progressbar.findViewById(R.id.pb);
		iv_pb.setVisibility(View.VISIBLE);
		iv_pb.startAnimation(an);
	}

	@Override
	public void dismissProgressDialog() {
		// Only the container is hidden; the pb animation is not cleared here.
		progressbar.setVisibility(View.GONE);

	}

	/**
	 * 按下手机或者软键盘返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//判断如果按下的是返回键
			long currentTime = System.currentTimeMillis(); //获取当前时间
			// touchTime starts at 0, so the first press always toasts, for example at 50000 ms,
			// which is then recorded. A press at 51200 gives a gap of 1200, which is under 2000,
			// so the activity finishes and System.exit(0) ends the process. A press at 52500
			// instead toasts again and restarts the window.
			if ((currentTime - touchTime) >= EXIT_INTERVAL_TIME) {//距上次按键已超过间隔时间
				DialogUI.showToastShort(baseAct, "再按一次退出程序");//弹出提示
				touchTime = currentTime;//然后重置时间
			} else {
				this.finish();
				System.exit(0);
			}
			// Returning false without calling super.onKeyUp for the back key keeps the framework's
			// default back handling from closing the activity on the first press.
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

}
