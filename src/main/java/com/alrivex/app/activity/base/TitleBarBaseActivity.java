/*
 * Extends NormalActivity with optional page reporting, a short toast helper, a title text reader,
 * and control of the inherited progressbar view used as an empty page. When setPageName has been
 * called, onResume and onPause report page start and end under that name.
 */
package com.alrivex.app.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.view.widget.DialogUI;

/**
 * 带标题栏的页面基类：在 NormalActivity 上补充空页面与标题文字
 */
public abstract class TitleBarBaseActivity extends NormalActivity {

	// 统计用的页面名称，设置后在 onResume/onPause 中上报
	private String pageName;

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null name skips reporting, so subclasses that never call setPageName report nothing
		// here.
		if (pageName != null) {
			SiteMapTask.onPageStart(this, pageName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pageName != null) {
			SiteMapTask.onPageEnd(this, pageName);
		}
	}

	public void showToast(int resId) {
		DialogUI.showToastShort(this, getString(resId));
	}

	/**
	 * 空页面：图标 + 提示文字（隐藏 iv_logo，显示 iv_icon）；progressbar 须已设置
	 */
	public void showEmptyView(String tip, int drawableId) {
		progressbar.setVisibility(View.VISIBLE);
		progressbar.findViewById(R.id.iv_logo).setVisibility(View.GONE);

		ImageView ivIcon = (ImageView) progressbar.findViewById(R.id.iv_icon);
		ivIcon.setImageResource(drawableId);
		ivIcon.setVisibility(View.VISIBLE);

		ImageView ivPb = (ImageView) progressbar.findViewById(R.id.pb);
		// The animation is cleared before the view is hidden so the loading image stops animating.
		ivPb.clearAnimation();
		ivPb.setVisibility(View.GONE);

		TextView tipsTxt = (TextView) progressbar.findViewById(R.id.tv_empty_tip);
		tipsTxt.setText(tip);
		tipsTxt.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示或隐藏空页面
	 */
	public void showEmptyView(boolean isShow) {
		if (isShow) {
			// The no-argument showEmptyView is inherited; this overload adds only the hide path,
			// and that path does nothing while progressbar is null.
			showEmptyView();
		} else if (progressbar != null) {
			progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * @return 标题栏文字
	 */
	public String getTitleBarText() {
		TextView title = (TextView) findViewById(R.id.t_top_name);
		// Returns an empty string when the layout has no title view with this id.
		return title == null ? "" : title.getText().toString();
	}
}
