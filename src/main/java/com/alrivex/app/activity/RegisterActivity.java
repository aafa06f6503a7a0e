/*
 * Runs the phone-number sign-up screen: a form layout is inflated into the page, the user requests
 * an SMS captcha and then submits phone, captcha and password, and on success the user is saved
 * locally and the app moves on to the main screen. Both network calls go through one AsyncTask
 * whose option code picks the request and how the reply is handled. The task reads the phoneNum,
 * captcha and password fields, which the click handlers fill through the check methods just before
 * starting it. A 60-second countdown locks the captcha button after each send.
 */
package com.alrivex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.CaptchaReqContent;
import com.alrivex.app.server.request.RegisterReqContent;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.NumberUtil;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

/**
 * 注册 
 */
@SuppressLint("ResourceAsColor")
public class RegisterActivity extends TitleBarBaseActivity implements View.OnClickListener {
	/**
	 * Kept so anonymous listeners and the background task can reach the activity as a Context.
	 */
	private RegisterActivity mActivity;
	protected LayoutInflater mInflater = null;
	private EditText phoneNumEdit,captchaEdit,passwordEdit;

    private String phoneNum,captcha,password;

	private LinearLayout ll_param;
	private RelativeLayout phone_param;
	
	private CheckBox showPwdCh;
	private TextView captchaTv,userInstructionsTv;
	private Button registerBtn;

	private View checkNoView,successView;
	/**
	 * Option codes passed to RegistAsyncTask to pick between sending the captcha and submitting
	 * the registration.
	 */
	private int CAPTCHA_SEND = 2001;
	private int REGISTER_ACTION = 2002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ll_param = (LinearLayout) findViewById(R.id.ll_param);
		phone_param = (RelativeLayout) findViewById(R.id.phone_param);
		// Created before initCheckNo so that the captcha button can start it: 60 000 ms in 1 000
		// ms ticks, about 60 updates.
		time = new TimeCount(60*1000, 1000);

		mInflater = LayoutInflater.from(mActivity);
		setTitlebarText(R.string.register_text);
		initCheckNo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "register");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "register");
	}

	/**
	 * Inflates the form, wires its listeners and attaches it to phone_param; the success view
	 * later replaces the contents of ll_param instead.
	 */
	private void initCheckNo() {
		checkNoView =  mInflater.inflate(R.layout.register_checkno, null);
		captchaTv = (TextView) checkNoView.findViewById(R.id.captcha_tv);
		captchaTv.setOnClickListener(this);

		showPwdCh = (CheckBox) checkNoView.findViewById(R.id.check_toshow_btn);
		showPwdCh.setOnCheckedChangeListener(checkListener);

		userInstructionsTv = (TextView) checkNoView.findViewById(R.id.user_instructions_tv);
		userInstructionsTv.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				Intent intent = new Intent(mActivity,QWebPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url","http://service.example/h5/static/terms/service-terms.html");
				intent.putExtra("bundle_obj", bundle);
				startActivity(intent);
			}
		});

		phoneNumEdit = (EditText) checkNoView.findViewById(R.id.register_phone_et);
		captchaEdit = (EditText) checkNoView.findViewById(R.id.register_captcha_et);
		passwordEdit = (EditText) checkNoView.findViewById(R.id.register_pwd_et);

		registerBtn = (Button) checkNoView.findViewById(R.id.register_btn);
		// Checks run left to right and stop at the first failure, so only one toast shows;
		// checkTextNO also stores phoneNum, which the task reads.
		registerBtn.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if(checkTextNO() && checkTextCaptcha() && checkTextPwd()){
					captcha = captchaEdit.getText().toString();
					password = passwordEdit.getText().toString().trim();
					new RegistAsyncTask(REGISTER_ACTION).execute();
				}
			}
		});
		phone_param.addView(checkNoView);
		// The 500 ms delay gives the newly added form time to lay out before it takes focus and
		// the soft keyboard opens.
		handler.postDelayed(new Runnable() {
			public void run() {
				phoneNumEdit.requestFocus();
				phoneNumEdit.setFocusable(true);
				phoneNumEdit.setFocusableInTouchMode(true);
				ViewUtils.openKeyBoard(mActivity,phoneNumEdit);
			}
		}, 500);
	}

	/**
	 * Stores the raw text in phoneNum as a side effect, even when the check fails, and returns
	 * true only for a non-empty value that NumberUtil accepts as a mobile number.
	 */
	private boolean checkTextNO(){
		boolean flag = false;
		phoneNum = phoneNumEdit.getText().toString();
		if (StringUtils.isEmpty(phoneNum)) {
			DialogUI.showToastShort(this, getString(R.string.phonenumber_text));
		} else {
			if (!NumberUtil.isMobilePhone(phoneNum)) {
				DialogUI.showToastShort(this, getString(R.string.yes_phonenumber_text));
			} else {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Accepts any captcha of at least 4 characters without trimming; empty and short input show
	 * the same toast.
	 */
	private boolean checkTextCaptcha(){
		boolean flag = false;
		// This local name hides the captcha field, which is set only in the register click
		// handler.
		String captcha = captchaEdit.getText().toString();
		if (StringUtils.isEmpty(captcha)) {
			DialogUI.showToastShort(mActivity, getString(R.string.login_security_code_captcha));
		} else {
			if(captcha.length() < 4){
				DialogUI.showToastShort(mActivity, getString(R.string.login_security_code_captcha));
			}else{
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * Validates the trimmed password: empty shows one hint, shorter than 6 or outside NumberUtil's
	 * 6 to 14 length check shows another, so "abc12" (5 chars) is rejected.
	 */
	private boolean checkTextPwd(){
		boolean flag = false;
		String pwd = passwordEdit.getText().toString().trim();
		if(StringUtils.isNotEmpty(pwd)){
			if(pwd.length() < 6){
				DialogUI.showToastShort(mActivity, getString(R.string.set_passwd_hint));
			}else{
				if (!NumberUtil.isAvailableLength(pwd, 6, 14)) {
					DialogUI.showToastShort(mActivity, getString(R.string.set_passwd_hint));
				}else {
					flag =true;
				}
			}
		}else{
			DialogUI.showToastShort(mActivity, getString(R.string.login_passwd_hint));
		}
		return flag;
	}
	
    /**
     * Swaps the page content for the success layout, then waits 3 seconds on a worker thread
     * before opening MainActivity and closing this screen.
     */
    private void initSuccess() {
    	successView = mInflater.inflate(R.layout.register_success, null);
    	ll_param.removeAllViews();
       	ll_param.addView(successView);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					Intent intent = new Intent(mActivity,MainActivity.class);
					mActivity.startActivity(intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_left_menu:
				finish();
				ViewUtils.closeKeyBoard(mActivity);
				onBackPressed();
			break;
			case R.id.captcha_tv:
				// The countdown starts before the request is issued, so the button is locked while
				// the send is in progress.
				if(checkTextNO()){
					time.start();
					new RegistAsyncTask(CAPTCHA_SEND).execute();
				}
			break;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}
	
	/**
	 * 勾选 明文or密文
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(showPwdCh.isChecked()){
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}else {
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
	};
	
	TimeCount time = null;
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			captchaTv.setText(getString(R.string.recover_text));
			captchaTv.setClickable(true);
			captchaTv.setTextColor(getResources().getColor(R.color.title_blue_text));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 59 999 ms left shows as 59.
			captchaTv.setText(millisUntilFinished / 1000 + "秒后重发");
			captchaTv.setClickable(false);
			captchaTv.setTextColor(getResources().getColor(R.color.n_text_gray_2));
		}
	}


	private class RegistAsyncTask extends AsyncTask<String,Void,String> {
		private int option;
		private RegistAsyncTask(int option) {
			this.option = option;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if(option == CAPTCHA_SEND){
				CaptchaReqContent content = new CaptchaReqContent();
				content.setMobilePhone(phoneNum);
				content.setContent(AlgorithmUtil.md5crypt("hello"+"mobilePhone:"+phoneNum+"hacker"));

				result = HttpService.executeNewApi(Urls.getCaptchaSendUrl("reg"), GsonUtils.toJson(content));

			}else if(option == REGISTER_ACTION){
				RegisterReqContent content = new RegisterReqContent();
				content.setUsername(phoneNum);
				content.setCaptcha(captcha);
				// The channel name is read from shared preferences and sent as-is, whatever it
				// holds.
				content.setChannelNo(SharedPrefsUtil.getString(mActivity,"channelName"));
				String passBase64 = AlgorithmUtil.encodeBASE64(password.getBytes());
				content.setPassword(AlgorithmUtil.md5crypt(passBase64));

				result = HttpService.executeNewApi(Urls.REGISTER_URL, GsonUtils.toJson(content));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SVProgressHUD.dismiss(mActivity);
			if(option == CAPTCHA_SEND){
				if(StringUtils.isNotEmpty(result)){
					if(result.trim().indexOf("\"error\"") != -1){
						HttpService.showError(result, mActivity);
					}
				}else {
					DialogUI.showToastShort(mActivity,"验证码发送失败");
				}

			}else if(option == REGISTER_ACTION){
				if(StringUtils.isNotEmpty(result)){
					if(result.trim().indexOf("\"error\"") != -1){
						HttpService.showError(result, mActivity);
				   } else{
                       // Parses the reply as the login response and saves it with the phone number
                       // and the same hashed password that was sent.
                       SharedPrefsUtil.saveUserInfo(mActivity, GsonUtils.toObject(result,SystemLoginRespContent.class),phoneNum,
                               AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(password.getBytes())));

                       ViewUtils.closeKeyBoard(mActivity);

                       checkNoView.setVisibility(View.INVISIBLE);
                       checkNoView.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_out));
                       // Listeners are notified only after the user info is saved, so they see the
                       // new login state.
                       QDataModule.getInstance().notifyUserStateChangeListener();

                       initSuccess();
				  }
				}else {
                      DialogUI.showToastShort(mActivity,"注册失败");
				}
			}
		}
	}
}
