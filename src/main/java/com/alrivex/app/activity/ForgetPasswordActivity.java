/*
 * Runs a two-step password reset inside one container, rel_param: first the user enters a mobile
 * number and asks for a captcha, then a second view takes the captcha and a new password and
 * submits the reset. flag records the step, 0 for the number view and 1 for the captcha view. It
 * guards both next buttons, the title-bar back button, the back key and the handling of captcha
 * replies. Each network call goes through PasswordTask, whose option picks the request and whose
 * onPostExecute moves between steps. One 60-second TimeCount keeps the resend link disabled while
 * it counts down.
 */
package com.alrivex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.CaptchaReqContent;
import com.alrivex.app.server.request.PasswordReqContent;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.NumberUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends TitleBarBaseActivity implements
		View.OnClickListener {

	private TextView checknoTv;
	private EditText checkno_edit;
	private Button checknoNextButton;
	private EditText pwd_edit;
	private Button phoneNextButton;
	private EditText phone_edit;
	private CheckBox check_toshow_btn;
	private TextView checkno_phone_info_text;
	private ForgetPasswordActivity mActivity;
	private RelativeLayout rel_param;
	protected LayoutInflater mInflater = null;
	/**
	 * Current step: 0 while the number view is active, 1 once initCheckNO has built the captcha
	 * view.
	 */
	private int flag = 0;
	private String phoneNum = null;
	private View checkNoView, phoneView;
	/**
	 * 60 000 ms countdown with 1 000 ms ticks; this one instance is restarted for every captcha
	 * send.
	 */
	TimeCount time = new TimeCount(60000, 1000);

	/**
	 * Option codes for PasswordTask; the code only compares them with each other.
	 */
	private int CAPTCHA_SEND = 1001;// 发送验证码
	private int MODIFY_PWD = 1002;// 修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		rel_param = (RelativeLayout) findViewById(R.id.rel_param);
		mInflater = LayoutInflater.from(mActivity);
		setTitlebarText(R.string.login_passwd_forget_text);
		initPhone();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "login-forgot-password");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "login-forgot-password");
	}

	/**
	 * Builds step 0 once, from onCreate. Later this view is hidden and shown again but never
	 * removed, so phone_edit keeps its text.
	 */
	private void initPhone() {
		phoneView = mInflater.inflate(R.layout.resetpwd_phone, null);
		phoneView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_right_in));
		flag = 0;
		phone_edit = (EditText) phoneView.findViewById(R.id.phone_edit);
		phoneNextButton = (Button) phoneView.findViewById(R.id.button_next);
		phoneNextButton.setBackgroundResource(R.drawable.button_color_login_blue_selector);
		phoneNextButton.setEnabled(true);
		phoneNextButton.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				// Acts only on step 0. The number is trimmed and must pass isMobilePhone before a
				// captcha request is sent.
				if (flag == 0) {
					phoneNum = phone_edit.getText().toString().trim();
					if (NumberUtil.isMobilePhone(phoneNum)) {
						new PasswordTask(CAPTCHA_SEND).execute();
					} else {
						DialogUI.showToastShort(
								mActivity,
								getString(R.string.yes_phonenumber_text));
					}
				}
			}
		});
		rel_param.addView(phoneView);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				phone_edit.requestFocus();
				ViewUtils.openKeyBoard(mActivity, phone_edit);
			}
		}, 500);
	}

	/**
	 * Builds step 1 after a captcha send succeeds from step 0. A fresh view is inflated each time,
	 * because going back removes the previous one from rel_param.
	 */
	private void initCheckNO() {
		flag = 1;
		setTitlebarText("验证手机");
		checkNoView = mInflater.inflate(R.layout.resetpwd_checkno, null);
		checkNoView.setAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.slide_right_in));
		checkno_phone_info_text = (TextView) checkNoView
				.findViewById(R.id.checkno_phone_info_text);
		// Masks the middle digits, so 13812345678 is shown as 138****5678. substring(7, 11) needs
		// phoneNum to have at least 11 characters, otherwise it throws
		// StringIndexOutOfBoundsException.
		checkno_phone_info_text.setText("已向绑定手机"
				+ phoneNum.substring(0, 3) + "****"
				+ phoneNum.substring(7, 11) + "发送验证码");
		checkno_edit = (EditText) checkNoView
				.findViewById(R.id.register_captcha_et);
		checknoTv = (TextView) checkNoView.findViewById(R.id.captcha_tv);

		// The resend link starts disabled and grey. TimeCount.onFinish enables it, and each onTick
		// disables it again.
		checknoTv.setClickable(false);
		checknoTv.setTextColor(getResources().getColor(R.color.n_text_gray_2));
		checknoTv.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View view) {
				// Resend uses CAPTCHA_SEND again. With flag at 1, a success only restarts the
				// countdown.
				new PasswordTask(CAPTCHA_SEND).execute();
			}
		});

		pwd_edit = (EditText) checkNoView.findViewById(R.id.reset_pwd_et);
		check_toshow_btn = (CheckBox) checkNoView
				.findViewById(R.id.check_toshow_btn);
		check_toshow_btn.setOnCheckedChangeListener(checkListener);
		check_toshow_btn.setOnClickListener(this);
		checknoNextButton = (Button) checkNoView.findViewById(R.id.button_next);
		checknoNextButton.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {

				// Checks run in order (captcha, password present, password length), and the first
				// failure shows its toast and stops.
				if (!StringUtils.isNotEmpty(checkno_edit.getText().toString()
						.trim())) {
					DialogUI.showToastLong(mActivity, "请输入验证码");
					return;
				}
				// Both password checks use the trimmed text. Trimmed lengths 6 through 18 pass, so
				// 5 or 19 characters are rejected.
				if (!StringUtils.isNotEmpty(pwd_edit.getText().toString()
						.trim())) {
					DialogUI.showToastLong(mActivity, "请输新密码");
					return;
				} else if (pwd_edit.getText().toString().trim().length() < 6
						|| pwd_edit.getText().toString().trim().length() > 18) {
					DialogUI.showToastShort(mActivity, "请输入6-20位新密码");
					return;
				}

				if (flag == 1) {
					new PasswordTask(MODIFY_PWD).execute();
				}
			}
		});
		// The countdown starts as the view is added, so resend stays blocked for the first 60
		// seconds.
		time.start();
		rel_param.addView(checkNoView);
		checkno_edit.requestFocus();
		// The keyboard is opened after 500 ms, and only if it is not already open.
		if (!ViewUtils.isOpenKeyBoard(mActivity)) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					ViewUtils.openKeyBoard(mActivity, checkno_edit);
				}
			}, 500);
		}
	}

	/**
	 * Performs the one request chosen by option. Each run shows a progress overlay first and
	 * dismisses it in onPostExecute.
	 */
	private class PasswordTask extends AsyncTask<String, Void, String> {

		private int option;

		private PasswordTask(int option) {
			this.option = option;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			if (option == CAPTCHA_SEND) {
				CaptchaReqContent captchaReqContent = new CaptchaReqContent();
				captchaReqContent.setMobilePhone(phoneNum);
				// content is a digest from md5crypt over fixed text joined with the phone number,
				// sent along with the number itself.
				captchaReqContent.setContent(AlgorithmUtil.md5crypt("hello"
						+ "mobilePhone:" + phoneNum + "hacker"));
				result = HttpService.executeNewApi(Urls.getCaptchaSendUrl("forget"),
						GsonUtils.toJson(captchaReqContent));
			} else if (option == MODIFY_PWD) {
				PasswordReqContent pwReqContent = new PasswordReqContent();
				pwReqContent.setUsername(phoneNum);
				// The captcha is sent untrimmed, while the new password below is trimmed.
				pwReqContent.setCaptcha(checkno_edit.getText().toString());
				// The trimmed password is turned into bytes with the platform default charset,
				// Base64-encoded, then passed through md5crypt, so only the digest goes into the
				// request.
				pwReqContent.setNewPassword(AlgorithmUtil.md5crypt(AlgorithmUtil
						.encodeBASE64(pwd_edit.getText().toString().trim().getBytes())));
				result = HttpService.executeNewApi(Urls.FORGET_PWD_URL,
						GsonUtils.toJson(pwReqContent));
			}
			// Stays null if option matches neither code, and onPostExecute then does nothing for
			// it.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SVProgressHUD.dismiss(mActivity);
			if (option == CAPTCHA_SEND) {
				// Success means a non-empty reply without the quoted token error; an empty reply
				// shows the send-failed toast.
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result,mActivity);
					} else if (flag == 1) {
						time.start();// 重新发送：保留当前的验证码视图和输入
					} else {
						// From step 0 the number view is hidden with a slide-out animation instead
						// of removed, so going back can show it again; then step 1 is built.
						phoneView.setVisibility(View.INVISIBLE);
						phoneView.setAnimation(AnimationUtils.loadAnimation(
								mActivity, R.anim.slide_left_out));
						initCheckNO();
					}
				} else {
					DialogUI.showToastShort(mActivity, "验证码发送失败");
				}
			} else if (option == MODIFY_PWD) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result,mActivity);
					} else {
						ViewUtils.closeKeyBoard(mActivity);
						DialogUI.showToastShort(mActivity, "密码修改成功");
						// The reset is done, so the whole screen closes.
						finish();
					}
				} else {
					DialogUI.showToastShort(mActivity, "密码修改失败");
				}
			}
		}
	}

	// 密码是否可见
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Reads the box's own state, which matches isChecked because the listener is attached
			// only to this box. Checked shows the password as plain text.
			if (check_toshow_btn.isChecked()) {
				pwd_edit.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				pwd_edit.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On step 1 this stops the countdown, removes the captcha view, reveals the number view
		// and sets flag back to 0. On step 0 it closes the keyboard and leaves.
		case R.id.ibtn_left_menu:
			if (flag == 0) {
				ViewUtils.closeKeyBoard(mActivity);
				onBackPressed();
			} else if (flag == 1) {
				time.cancel();
				checkNoView.setAnimation(AnimationUtils.loadAnimation(
						mActivity, R.anim.slide_right_out));
				rel_param.removeView(checkNoView);
				setTitlebarText("忘记密码");
				phoneView.setVisibility(View.VISIBLE);
				phoneView.setAnimation(AnimationUtils.loadAnimation(mActivity,
						R.anim.slide_left_in));
				flag = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The hardware back key steps through the same two states as the title-bar button.
		// Returning true consumes the key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (flag == 0) {
				ViewUtils.closeKeyBoard(mActivity);
				onBackPressed();
			} else if (flag == 1) {
				checkNoView.setAnimation(AnimationUtils.loadAnimation(mActivity,
						R.anim.slide_right_out));
				rel_param.removeView(checkNoView);
				setTitlebarText("忘记密码");
				phoneView.setVisibility(View.VISIBLE);
				phoneView.setAnimation(AnimationUtils.loadAnimation(mActivity,
						R.anim.slide_left_in));
				flag = 0;
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/** 验证码时间 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the link becomes clickable and turns blue so a new captcha
			// can be requested.
			checknoTv.setText("重新获取");
			checknoTv.setClickable(true);
			checknoTv.setTextColor(getResources().getColor(
					R.color.title_blue_text));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division; for example, 45 200 ms gives 45.
			checknoTv.setText((millisUntilFinished / 1000) + "秒后重发");
			checknoTv.setClickable(false);
			checknoTv.setTextColor(getResources().getColor(
					R.color.n_text_gray_2));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpassword;
	}
}
