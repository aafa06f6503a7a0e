/*
 * Base screen with a custom title bar and an in-layout loading view. onCreate relaxes the
 * StrictMode thread policy, loads the subclass layout, and pushes the activity onto
 * App.stackActivity only when checkNet finds a connection. It then wires the title bar, so the
 * layout must contain ibtn_left_menu, ibtn_right_menu, ibtn_right_commit and t_top_name. The
 * title-bar setters act on the views found there and work only after onCreate has run. This class
 * is the click listener for all three bar buttons, and the loading methods need setProgressbar to
 * have been called first.
 */
package com.alrivex.app.activity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.activity.App;
import com.alrivex.app.activity.R;
import com.alrivex.app.view.widget.DialogUI;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public abstract class NormalActivity extends FragmentActivity implements
		View.OnClickListener, AsyncActivity {
	public View progressbar;

	protected abstract int getLayoutId();

	NormalActivity baseAct;
	public boolean net_isOK = false;// 网络是否正常
	public Handler handler = new Handler();
	private ImageButton ibtn_left_menu;
	private ImageView ibtn_right_menu;
	private TextView t_top_name;
	private Button ibtn_right_commit;
	public String TEXT_TITLEBAR = "titlebarText";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		baseAct = this;
		// As in the other bases, an offline activity is not added to the stack, but it still goes
		// on to set up its title bar.
		if (checkNet()) {
			App.getInstance();
			App.stackActivity.add(baseAct);// 入栈

		} else {
			DialogUI.showToastLong(baseAct, baseAct.getString(R.string.net_error_msg));
		}
		// Must run after setContentView because it looks up the bar views in the loaded layout.
		initTitleBar();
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

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar() {
		ibtn_left_menu = (ImageButton) findViewById(R.id.ibtn_left_menu);
		// The left button becomes a back arrow on a transparent background, and its clicks go to
		// this activity's onClick.
		ibtn_left_menu.setImageResource(R.drawable.back_selector);
		ibtn_left_menu.setBackgroundColor(getResources().getColor(
				R.color.nocolor));
		ibtn_left_menu.setOnClickListener(this);
		ibtn_right_menu = (ImageView) findViewById(R.id.ibtn_right_menu);
		// The right image button starts INVISIBLE and keeps its space in the bar, while the commit
		// button below starts GONE and takes no space; subclasses reveal them with the visibility
		// setters.
		ibtn_right_menu.setVisibility(View.INVISIBLE);// 还是隐藏了该按钮
		ibtn_right_menu.setImageResource(R.drawable.ic_help);
		ibtn_right_menu.setBackgroundColor(getResources().getColor(
				R.color.nocolor));
		ibtn_right_menu.setOnClickListener(this);
		ibtn_right_commit = (Button) findViewById(R.id.ibtn_right_commit);
		ibtn_right_commit.setVisibility(View.GONE);// 还是隐藏了该按钮
		ibtn_right_commit.setBackgroundColor(getResources().getColor(
				R.color.nocolor));
		ibtn_right_commit.setOnClickListener(this);

		t_top_name = (TextView) findViewById(R.id.t_top_name);
		// Default title, shown until a subclass calls setTitlebarText.
		t_top_name.setText("全民保镖");
	}

	/**
	 * 设置左边按钮显示与否
	 * 
	 * @param isShow
	 *            View的可见性常量（VISIBLE、INVISIBLE、GONE）
	 */
	public void setLeftMenuVisibility(int isShow) {
		ibtn_left_menu.setVisibility(isShow);
	}

	/**
	 * 设置右边按钮显示与否
	 * 
	 * @param isShow
	 *            View的可见性常量（VISIBLE、INVISIBLE、GONE）
	 */
	public void setRightMenuVisibility(int isShow) {
		ibtn_right_menu.setVisibility(isShow);
	}

	/**
	 * 设置标题栏右边确认按钮显示与否
	 * 
	 * @param isShow
	 *            View的可见性常量（VISIBLE、INVISIBLE、GONE）
	 */
	public void setRightCommitVisibility(int isShow) {
		ibtn_right_commit.setVisibility(isShow);
	}

	/**
	 * 设置title的内容
	 * 
	 * @param titlebarText
	 */
	public void setTitlebarText(String titlebarText) {
		t_top_name.setText(titlebarText);
	}

	/**
	 * 设置title的内容
	 * 
	 * @param titlebarInt
	 */
	public void setTitlebarText(int titlebarInt) {
		// This overload treats the int as a string resource id, while the String version shows its
		// text as given.
		t_top_name.setText(titlebarInt);
	}

	/**
	 * 设置标题栏右边确认按钮显示文字
	 * 
	 * @param rightCommitText
	 */
	public void setRightCommitText(String rightCommitText) {
		ibtn_right_commit.setText(rightCommitText);
	}

	/**
	 * 设置左边按钮图片资源
	 * 
	 * @param resId
	 */
	public void setLeftMenuResource(int resId) {
		ibtn_left_menu.setImageResource(resId);
	}

	/**
	 * 设置左边按钮图片
	 * 
	 * @param drawable
	 */
	public void setLeftMenuDrawable(Drawable drawable) {
		ibtn_left_menu.setImageDrawable(drawable);
	}

	/**
	 * 设置右边按钮图片资源
	 * 
	 * @param resId
	 */
	public void setRightMenuResource(int resId) {
		ibtn_right_menu.setImageResource(resId);
	}

	/**
	 * 设置右边按钮图片
	 * 
	 * @param drawable
	 */
	public void setRightMenuDrawable(Drawable drawable) {
		ibtn_right_menu.setImageDrawable(drawable);
	}

	/**
	 * 设置标题栏右边确认按钮背景
	 * 
	 * @param colorId
	 */
	public void setRightCommitBackgroundColor(int colorId) {
		// The value goes straight to setBackgroundColor, so it must be a resolved color value, not
		// an R.color id; resolve it through getResources().getColor first, as initTitleBar does.
		ibtn_right_commit.setBackgroundColor(colorId);
	}

	/**
	 * 设置标题栏右边确认按钮背景
	 * 
	 * @param drawable
	 */
	public void setRightCommitBackground(Drawable drawable) {
		// View.setBackground needs API 16, which matches the class's @TargetApi(JELLY_BEAN).
		ibtn_right_commit.setBackground(drawable);
	}

	/**
	 * 设置标题栏右边确认按钮背景
	 * 
	 * @param resId
	 */
	public void setRightCommitBackgroundResource(int resId) {
		// Resource-id form of the background setters; it replaces the transparent color set in
		// initTitleBar.
		ibtn_right_commit.setBackgroundResource(resId);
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
		ImageView ivPb = ((ImageView) progressbar.findViewById(R.id.pb));
		// Ends the loading animation started in showProgressDialog before the spinner is hidden
		// and the empty tip is shown.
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
		// The animation is reloaded on each call and started on the pb image, which is made
		// visible again after showEmptyView may have hidden it.
		Animation an = AnimationUtils.loadAnimation(context, R.anim.loading);
		ImageView iv_pb = (ImageView) progressbar.findViewById(R.id.pb);
		iv_pb.setVisibility(View.VISIBLE);
		iv_pb.startAnimation(an);
	}

	@Override
	public void dismissProgressDialog() {
		// Only the container is hidden, so the logo and tip changes made by showEmptyView are
		// still in place the next time it is shown.
		progressbar.setVisibility(View.GONE);

	}
}
