/*
 * Settings page with one row, which opens the password change screen through a debounced listener.
 * onResume and onPause report page start and end under the name profile-setup.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.task.SiteMapTask;

/**
 * 设置页面：修改密码
 */
public class SettingActivity extends TitleBarBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlebarText("设置");
		findViewById(R.id.rl_modify_password).setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// 修改密码
				startActivity(new Intent(SettingActivity.this, ModifyPasswordActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page is reported here directly and setPageName is never called, so the base class
		// check on pageName skips its own report.
		SiteMapTask.onPageStart(this, "profile-setup");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "profile-setup");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
