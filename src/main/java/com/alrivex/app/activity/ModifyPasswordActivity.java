/*
 * Runs a two-step password change inside one container, rel_param. The first page hashes the typed
 * current password and compares it with the hash stored in shared preferences under "password".
 * Only on a match does it hide that page and inflate the second page, where the new password is
 * entered twice. flag records which page is showing, so both the title-bar back button and the
 * hardware back key step from page two to page one, or leave the screen from page one. Every
 * password is hashed as md5crypt of its Base64 form before it is compared or sent. On success,
 * PasswordTask also writes the new hash to preferences.
 */
package com.alrivex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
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

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.ModifyPasswordReqContent;
import com.alrivex.app.server.util.AlgorithmUtil;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

public class ModifyPasswordActivity extends TitleBarBaseActivity implements View.OnClickListener{
	private EditText originalLoginPwd_edit;
	private EditText password_edit;
	private EditText password2_edit;
	private Button originalNextButton;
	private Button newPwdNextButton;
	private RelativeLayout rel_param;
	private CheckBox showPwdCh;//显示密码的checkbox
	private CheckBox showPwdCh2;//显示密码的checkbox
	private View originalView;
	private View newpwdView;
	/**
	 * Held so the anonymous listeners and PasswordTask can pass this activity as their context.
	 */
	private ModifyPasswordActivity mActivity;
	protected LayoutInflater mInflater = null;
	private int flag=0;//0为第一个页面  1为第二个页面
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		// Container that hosts both pages; it must be looked up before initOriginalPwd adds the
		// first page to it.
		rel_param=(RelativeLayout)findViewById(R.id.rel_param);
		//初始化LayoutInflater对象   
		mInflater = LayoutInflater.from(mActivity);   
		setTitlebarText("验证密码");
		
		initOriginalPwd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "profile-setup-change-password");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "profile-setup-change-password");
	}

	/**
	 * 初始化校验密码view
	 */
	private void initOriginalPwd() {
		// Inflated with no parent and attached to rel_param only at the end of this method.
		originalView = mInflater.inflate(R.layout.modifypwd_pwd, null);
		
		originalLoginPwd_edit = (EditText) originalView.findViewById(R.id.originalloginpwd_edit);
		originalNextButton = (Button) originalView.findViewById(R.id.button_next);
		originalNextButton.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (StringUtils.isNotEmpty(originalLoginPwd_edit.getText().toString().trim())) {
					// Both sides are hashes, so the trimmed input must go through the same
					// md5crypt(Base64) chain used when the hash was stored; " abc " and "abc" hash
					// the same.
					if(SharedPrefsUtil.getString(mActivity, "password").equals(AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(
							originalLoginPwd_edit.getText().toString().trim().getBytes()))))
					{
						// Hidden rather than removed, so back navigation can show it again and its
						// field still holds the current password that the later checks and
						// PasswordTask read.
						originalView.setVisibility(View.INVISIBLE);
						initPwd();
					} else {
						DialogUI.showToastShort(mActivity, "登录密码不正确");
					}
					
				} else {
					DialogUI.showToastShort(mActivity, "请输入登录密码");
				}
			}
		});
		rel_param.addView(originalView);
		
		// Focus and the soft keyboard are requested 500 ms after the page has been added to
		// rel_param.
		handler.postDelayed(new Runnable() {   
		    @Override   
		    public void run() {   
		       originalLoginPwd_edit.requestFocus();
		       ViewUtils.openKeyBoard(mActivity, originalLoginPwd_edit);
		    }   
		}, 500);
	}
	
	/**
	 * 初始化密码view
	 */
	private void initPwd() {
		// Set first so the back handlers know page two is showing.
		flag=1;
		setTitlebarText("设置密码");
		// Inflated anew on every successful verification, because the back handlers remove the old
		// page two; its fields therefore start empty each time.
		newpwdView = mInflater.inflate(R.layout.resetpwd_newpwd, null);
		newpwdView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
		password_edit = (EditText) newpwdView.findViewById(R.id.password_edit);
		password2_edit = (EditText) newpwdView.findViewById(R.id.password2_edit);
		
		showPwdCh = (CheckBox) newpwdView.findViewById(R.id.check_toshow_btn);
		showPwdCh.setOnCheckedChangeListener(checkListener);
		showPwdCh2 = (CheckBox) newpwdView.findViewById(R.id.check_toshow_btn2);
		showPwdCh2.setOnCheckedChangeListener(checkListener2);
		
		newPwdNextButton = (Button) newpwdView.findViewById(R.id.button_next);
		newPwdNextButton.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Checks run in a fixed order, and the first failure shows a toast and stops: new
				// password empty, new length, confirmation empty, confirmation length, mismatch,
				// then same as the old password. Only when all pass does PasswordTask start.
				if (StringUtils.isEmpty(password_edit.getText().toString().trim())) {
					DialogUI.showToastShort(mActivity, "请输新密码");
				} else {
					// The accepted trimmed length is 6 to 18: 5 or 19 characters are rejected, and
					// 6 or 18 pass.
					if (password_edit.getText().toString().trim().length() < 6
							|| password_edit.getText().toString().trim().length() > 18) {
						DialogUI.showToastShort(mActivity, "请输入6-20位新密码");
					} else {
						if (StringUtils.isEmpty(password2_edit.getText().toString().trim())) {
							DialogUI.showToastShort(mActivity, "请输确认密码");
						} else {
							if (password2_edit.getText().toString().trim().length() < 6
									|| password2_edit.getText().toString().trim().length() > 18) {
								DialogUI.showToastShort(mActivity, "请输入6-20位确认密码");
							} else {
								if (!password_edit.getText().toString().trim()
										.equals(password2_edit.getText().toString().trim())) {
									DialogUI.showToastShort(mActivity, "两个输入密码不匹配");
								} else {
									// Compares plain trimmed text with page one's field, which
									// still holds its value because that page was only hidden.
									if (password_edit.getText().toString().trim()
											.equals(originalLoginPwd_edit.getText().toString().trim())) {
										DialogUI.showToastShort(mActivity, "新密码与原密码相同");
									} else {
										new PasswordTask().execute();
									}
								}
							}
						}
					}
				}
			}
		});
		rel_param.addView(newpwdView);
		password_edit.requestFocus();
	}
	
	/**
	 * Switches the first new-password field between visible and masked text; it reads showPwdCh's
	 * state, which matches isChecked.
	 */
	private CheckBox.OnCheckedChangeListener checkListener = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(showPwdCh.isChecked()) {
            	password_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
            	password_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };
    
    /**
     * Same toggle for the confirmation field.
     */
    private CheckBox.OnCheckedChangeListener checkListener2 = new CheckBox.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(showPwdCh2.isChecked()) {
            	password2_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
            	password2_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.ibtn_left_menu:
			// On page two it removes that page with a slide-out, shows page one again and restores
			// its title; on page one it closes the keyboard and leaves.
			if(flag==1){
        		newpwdView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        		rel_param.removeView(newpwdView);
        		originalView.setVisibility(View.VISIBLE);
        		originalView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        		flag=0;
        		setTitlebarText("验证密码");
        	}else if(flag==0){
        		ViewUtils.closeKeyBoard(mActivity);
        		onBackPressed();
        	}
			break;
		 default:
			 break;
		}
	}
	
	/**
	 * Same step-back logic as onClick; returning true consumes the back key so the default back
	 * action does not also run.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(flag==1){
        		newpwdView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        		rel_param.removeView(newpwdView);
        		originalView.setVisibility(View.VISIBLE);
        		originalView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        		flag=0;
        		setTitlebarText("验证密码");
        	}else if(flag==0){
        		ViewUtils.closeKeyBoard(mActivity);
        		onBackPressed();
        	}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_resetpassword;
	}

	/**
	 * Shows the progress HUD before the request and dismisses it before handling the result.
	 */
	private class PasswordTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			ModifyPasswordReqContent content = new ModifyPasswordReqContent();
			content.setOldPassword(AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(
					originalLoginPwd_edit.getText().toString().trim().getBytes())));
			content.setNewPassword(AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(
					password_edit.getText().toString().trim().getBytes())));

			// The request body is the JSON form of the old and new password hashes.
			return HttpService.executeNewApi(Urls.MODIFY_PWD_URL, GsonUtils.toJson(content));
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SVProgressHUD.dismiss(mActivity);
			if (StringUtils.isNotEmpty(result)) {
				// Any response containing the quoted word error is treated as a server error; an
				// empty or null response falls through to the failure toast.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, mActivity);
				} else {
					DialogUI.showToastShort(mActivity, "修改成功");
					// The stored hash is replaced so that the next verification on this screen
					// matches the new password.
					SharedPrefsUtil.putString(mActivity, "password", AlgorithmUtil.md5crypt(AlgorithmUtil.encodeBASE64(
							password_edit.getText().toString().trim().getBytes())));
					ViewUtils.closeKeyBoard(mActivity);
					onBackPressed();
				}
			} else {
				DialogUI.showToastShort(mActivity, "修改失败");
			}
		}
	}
	
}
