/*
 * Hosts one of two editing forms inside the same container, chosen once in onCreate from an int
 * extra: a nickname editor or a real-name identity form. Each form checks its input on the UI
 * thread and then starts a DoAsyncTask. That task posts JSON to a server endpoint in the
 * background. Back on the UI thread it either shows the server error or saves the new values to
 * shared preferences, sets a result code for the caller and leaves the screen. The static
 * editSourceOption written in onCreate decides which form initView builds and which extra parts of
 * the identity form are shown.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.AccountInfoBean;
import com.alrivex.app.entity.javabean.RealNameBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.UpdateUsernameReqContent;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.CertNoUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

/**
 * <b>class</b> - 编辑界面，包括编辑用户昵称，实名认证<br>
 */
public class EditActivity extends TitleBarBaseActivity {
	/**
	 * Result codes passed to setResult on success; they differ from the EDIT_ mode values below,
	 * so the nickname result code is 1 while the nickname mode is 0.
	 */
	public static final int ACCOUNT_NICKNAME = 0x01;
	public static final int ACCOUNT_AUTH_IDCARD = 0x02;
	/**
	 * Extra keys under which the identity result carries the real name and id number back to the
	 * caller.
	 */
	public static final String INTENT_REAL_NAME = "intent_realname";
	public static final String INTENT_ID_CARD = "intent_idcard";
	public static final String INTENT_CUSTOMER = "intent_customer";

	public static String EDIT_OPTION = "edit_option";

	/**
	 * Static, so it is shared by every instance of this activity; onCreate overwrites it from the
	 * launching intent each time.
	 */
	public static int editSourceOption = 0;

	/**
	 * Mode values matched against the EDIT_OPTION extra; 0 is both the nickname mode and the
	 * default used when the extra is absent.
	 */
	public static int EDIT_NICKNAME = 0;

	public static int EDIT_AUTH_IDCARD = 2;

	// 父布局
	private RelativeLayout parentLayout;

	// 当前界面
	private EditActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// A missing extra yields 0, which selects the nickname form.
		editSourceOption = getIntent().getIntExtra(EDIT_OPTION, 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this,
				"profile-personal-nickname-change");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this,
				"profile-personal-nickname-change");
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		setTitlebarText(getIntent().getStringExtra(TEXT_TITLEBAR));
		parentLayout = (RelativeLayout) findViewById(R.id.rel_parentlayout);

		// Any other mode value leaves the container empty apart from the title.
		if (editSourceOption == EDIT_NICKNAME) {
			nicknameView();
		} else if (editSourceOption == EDIT_AUTH_IDCARD) {
			authIdcardView();
		}
	}

	/**
	 * Builds the nickname form prefilled with the nickname saved in shared preferences; the trim
	 * only rejects input made of spaces alone, and the untrimmed text is what gets sent, so " a "
	 * keeps its spaces.
	 */
	public void nicknameView() {
		RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.update_nickname, null);
		final EditText nicknameEdit = (EditText) layout
				.findViewById(R.id.et_nickname);
		nicknameEdit.setText(SharedPrefsUtil.getString(mActivity,
				"nickname"));
		Button button = (Button) layout.findViewById(R.id.button);
		button.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View view) {
				if (StringUtils.isNotEmpty(nicknameEdit.getText().toString()
						.trim())) {
					new DoAsyncTask(EDIT_NICKNAME)
							.execute(nicknameEdit.getText().toString());
				} else {
					DialogUI.showToastShort(mActivity, "用户昵称不能为空");
				}
			}
		});
		// Clears any earlier form so the container holds exactly one form.
		if (parentLayout.getChildCount() > 0) {
			parentLayout.removeAllViews();
		}
		parentLayout.addView(layout);

		// Waits 500 ms so the layout just added is in place before focusing the field and opening
		// the keyboard.
		handler.postDelayed(new Runnable() {
			public void run() {
				nicknameEdit.requestFocus();
				ViewUtils.openKeyBoard(mActivity, nicknameEdit);
			}
		}, 500);
	}

	/**
	 * Values captured by the identity button before the task starts; the task reads them from here
	 * because it is executed with no parameters.
	 */
	private String idCardStr;
	private String realNameStr;
	private RelativeLayout idcardView;

	/**
	 * Builds the identity form; when the locally stored account already holds a non-empty id
	 * number, both fields show masked values in gray and lose their key listeners so they can't be
	 * typed into, otherwise they stay empty and editable.
	 */
	public void authIdcardView() {
		idcardView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.activity_edit_identity, null);

		final EditText realNameEdit = (EditText) idcardView
				.findViewById(R.id.realname_edit);

		final EditText idcardEdit = (EditText) idcardView
				.findViewById(R.id.identity_edit);

		SystemLoginRespContent loginRespContent = SharedPrefsUtil
				.getLocalUserInfo(this);
		AccountInfoBean accountInfoBean = null;
		if (null != loginRespContent) {
			accountInfoBean = loginRespContent.getAccountInfo();
			if (accountInfoBean != null
					&& StringUtils.isNotEmpty(accountInfoBean.getUserInfo()
							.getIdCard())) {
				// 已认证：显示脱敏后的姓名和身份证号，且不可编辑
				String rartNameStr = accountInfoBean.getUserInfo()
						.getRealName();
				// Masks the first character: a three-character name "ABC" becomes "*BC".
				rartNameStr = StringUtils.isNotEmpty(rartNameStr) ? "*"
						+ rartNameStr.substring(1, rartNameStr.length()) : "";
				realNameEdit.setText(rartNameStr);
				realNameEdit.setTextColor(getResources().getColor(
						R.color.n_text_gray_6));

				String idCard = accountInfoBean.getUserInfo().getIdCard();
				// Keeps the first 4 and last 2 characters around twelve asterisks, so an
				// 18-character number still shows as 18 characters.
				idCard = StringUtils.isNotEmpty(idCard) ? idCard
						.substring(0, 4) + "************"
						+ idCard.substring(idCard.length() - 2) : "";
				idcardEdit.setText(idCard);
				idcardEdit.setTextColor(getResources().getColor(
						R.color.n_text_gray_6));
				realNameEdit.setKeyListener(null);
				idcardEdit.setKeyListener(null);
			}
		}

		// In identity mode the instructions and the submit button are hidden once the account is
		// verified and shown otherwise; in other modes they keep the visibility the layout gives
		// them.
		if (editSourceOption == EDIT_AUTH_IDCARD) {
			if (accountInfoBean != null && StringUtils
					.isNotEmpty(accountInfoBean.getUserInfo().getIdCard())) {
				idcardView.findViewById(R.id.lay_user_instructions)
						.setVisibility(View.GONE);
			} else {
				idcardView.findViewById(R.id.lay_user_instructions)
						.setVisibility(View.VISIBLE);
			}

		}

		Button idcardButton = (Button) idcardView.findViewById(R.id.button_next);
		if (editSourceOption == EDIT_AUTH_IDCARD) {
			if (accountInfoBean != null && StringUtils
					.isNotEmpty(accountInfoBean.getUserInfo().getIdCard())) {
				idcardButton.setVisibility(View.GONE);
			} else {
				idcardButton.setVisibility(View.VISIBLE);
			}
		}
		idcardButton.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				// Checks run in order and stop at the first failure: empty name, then a length
				// other than exactly 18, then CertNoUtil's check; the last two show the same
				// message.
				if (StringUtils.isEmpty(realNameEdit.getText().toString())) {
					DialogUI.showToastLong(mActivity, "请输入真实姓名");
				} else if (idcardEdit.getText().toString().length() != 18) {
					DialogUI.showToastLong(mActivity, "请输入有效的身份证号");
				} else if (!CertNoUtil.isVaildCardNo(idcardEdit.getText().toString())) {
					DialogUI.showToastLong(mActivity, "请输入有效的身份证号");
				} else {
					idCardStr = idcardEdit.getText().toString();
					realNameStr = realNameEdit.getText().toString();
					new DoAsyncTask(EDIT_AUTH_IDCARD).execute();

				}
			}
		});
		if (parentLayout.getChildCount() > 0) {
			parentLayout.removeAllViews();
		}
		parentLayout.addView(idcardView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The title bar's left button closes the keyboard before going back, the same as the back
		// key in onKeyUp.
		case R.id.ibtn_left_menu:
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			break;

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key closes the soft keyboard before leaving and is consumed so the base
		// handling does not process it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 异步任务，执行更改昵称或实名认证
	 */
	private class DoAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * The task's own copy of the mode, fixed at construction; it hides the activity's static
		 * field, so a later change to that field does not affect a running task.
		 */
		private int editSourceOption;
		private String nickName;

		private DoAsyncTask(int editSourceOption) {
			this.editSourceOption = editSourceOption;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when the mode matches neither branch; onPostExecute then does nothing for
			// that mode beyond hiding the progress HUD.
			String result = null;
			if (editSourceOption == EDIT_NICKNAME) {
				UpdateUsernameReqContent content = new UpdateUsernameReqContent();
				// Kept in a field so onPostExecute stores the same nickname that was sent.
				nickName = params[0];
				content.setNickname(nickName);
				result = HttpService.executeNewApi(
						Urls.MODIFY_NICKNAME_URL, GsonUtils.toJson(content));
			} else if (editSourceOption == EDIT_AUTH_IDCARD) {
				RealNameBean bean = new RealNameBean();
				bean.setIdCard(idCardStr);
				bean.setRealName(realNameStr);
				result = HttpService.executeNewApi(Urls.REALNAME_URL,
						GsonUtils.toJson(bean));

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Hides the progress HUD shown in onPreExecute before any outcome is handled.
			SVProgressHUD.dismiss(mActivity);
			if (editSourceOption == EDIT_NICKNAME) {
				if (StringUtils.isNotEmpty(result)) {
					// Any response holding an "error" field counts as a failure.
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						// On success the nickname is saved locally, user-state listeners are
						// notified, and result code ACCOUNT_NICKNAME is set before leaving.
						SharedPrefsUtil.putString(mActivity,
								"nickname", nickName);
						QDataModule.getInstance()
								.notifyUserStateChangeListener();
						setResult(ACCOUNT_NICKNAME);
						DialogUI.showToastShort(mActivity, "修改成功");
						ViewUtils.closeKeyBoard(mActivity);
						onBackPressed();
					}
				} else {
					DialogUI.showToastShort(mActivity, "修改失败");
				}
			} else if (editSourceOption == EDIT_AUTH_IDCARD) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						// Writes the unmasked name and id into the cached login data, so a later
						// authIdcardView finds the account verified and shows the masked,
						// read-only form.
						SystemLoginRespContent loginRespContent = SharedPrefsUtil
								.getLocalUserInfo(mActivity);
						AccountInfoBean accountInfoBean = loginRespContent
								.getAccountInfo();
						accountInfoBean.getUserInfo()
								.setRealName(realNameStr);
						accountInfoBean.getUserInfo().setIdCard(idCardStr);

						loginRespContent.setAccountInfo(accountInfoBean);
						SharedPrefsUtil.putLocalUserInfo(mActivity,
								loginRespContent);
						// The caller gets the unmasked values under INTENT_REAL_NAME and
						// INTENT_ID_CARD with result code ACCOUNT_AUTH_IDCARD; unlike the nickname
						// path, this path shows no success toast and does not close the keyboard.
						Intent intent = new Intent();
						intent.putExtra(INTENT_REAL_NAME, realNameStr);
						intent.putExtra(INTENT_ID_CARD, idCardStr);
						setResult(ACCOUNT_AUTH_IDCARD, intent);
						onBackPressed();
					}
				} else {
					DialogUI.showToastShort(mActivity, "认证失败");
				}
			}

		}
	}
}
