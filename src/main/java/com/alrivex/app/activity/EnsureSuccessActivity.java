/*
 * Confirms a successful enrollment. It reads a nested bundle under "bundle_obj" that holds a
 * title, a count of family accounts and a reward amount. From these it shows a success message, an
 * optional family-account line and an optional reward tip. Clicks on the next button, the tip's
 * see link and its close icon all go through MyOnClickEffectiveListener to clickEffective; the
 * first two open another screen and finish this one, while close only hides the tip.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.ViewUtils;

/**
 * 
 * @Describe 投保成功页面
 */

public class EnsureSuccessActivity extends TitleBarBaseActivity implements
		View.OnClickListener {
	private RelativeLayout tipLayout;
	private TextView taskName;
	private TextView taskValue;

	/**
	 * 对象界面
	 */
	public static final String OBJ_ACTIVITY = "obj_activity";
	private TextView messTv;
	private TextView messresult_tv;
	private TextView content_tv;

	/**
	 * 当前界面
	 */
	private EnsureSuccessActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		// Both the extras and the nested bundle must be present; missing keys inside it read as 0,
		// null and 0f.
		Bundle data = getIntent().getExtras().getBundle("bundle_obj");
		int number = data.getInt("number");
		String title = data.getString("title");
		float count = data.getFloat("count");
		content_tv = (TextView) findViewById(R.id.content_tv);
		messTv = (TextView) findViewById(R.id.mess_tv);
		messTv.setVisibility(View.GONE);

		setTitlebarText("投保成功");
		content_tv.setText(title + "\n" + "投保成功");
		messresult_tv = (TextView) findViewById(R.id.messresult_tv);
		// A zero count hides the family-account line; a count of 3 shows "3位亲情账户投保成功".
		if (number == 0) {
			messresult_tv.setVisibility(View.GONE);
		} else {
			messresult_tv.setText(number + "位亲情账户" + "投保成功");
		}
		findViewById(R.id.button_next).setOnClickListener(
				new MyOnClickEffectiveListener());

		tipLayout = (RelativeLayout) findViewById(R.id.rl_tip);
		tipLayout.setVisibility(View.GONE);
		taskName = (TextView) findViewById(R.id.tv_tip_name);
		taskValue = (TextView) findViewById(R.id.tv_tip_value);
		findViewById(R.id.ib_close).setOnClickListener(
				new MyOnClickEffectiveListener());
		findViewById(R.id.tv_see).setOnClickListener(
				new MyOnClickEffectiveListener());
		// The tip, hidden just above, is shown only for a nonzero reward; the amount is divided by
		// 100 as a float, so 500 displays as "+5.0互助金".
		if (count != 0) {
			tipLayout.setVisibility(View.VISIBLE);
			taskName.setText("首次投保成功");
			taskValue.setText("+" + count / 100 + "互助金");
		} else {
			tipLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this,
				"insurance-success");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "insurance-success");
	}

	/**
	 * Handles only the title bar's left button; the other buttons go through
	 * MyOnClickEffectiveListener instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			break;
		}

	}

	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {

		@Override
		public void onClickEffective(View v) {
			clickEffective(v);
		}
	}

	private void clickEffective(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_next:
			Intent intent = new Intent(this, MyPolicyActivity.class);
			startActivity(intent);
			// finish removes this screen, so going back from the screen just opened does not
			// return here.
			finish();
			break;
		case R.id.tv_see:
			Intent intent1 = new Intent(this, EamCreditsActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.ib_close:
			tipLayout.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ensuresuccess;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onBackPressed runs here, and the key is consumed so the base handling does not run it again.
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
