/*
 * Collects a feedback text and an optional mobile number, then posts them as JSON to the feedback
 * endpoint on a background task. onCreate binds the views, fills in the number from the stored
 * login name, and opens the keyboard on the text field after a delay. A submit tap goes through
 * clickEffective, which validates the input and starts FeedBackAsyncTask. The task reads the
 * feedContent and phoneNum fields set at tap time, shows a progress overlay, and leaves the screen
 * when the reply carries no error marker.
 */
package com.alrivex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.request.FeedBackReqContent;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.NumberUtil;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

public class FeedBackActivity extends TitleBarBaseActivity implements View.OnClickListener {

	private EditText e_value;
	private EditText number_value;
	private Button button_submit;
	/**
	 * Set from the inputs in clickEffective just before the task starts and read later in
	 * doInBackground, so the request carries the values present at tap time.
	 */
	private String feedContent;
	private String phoneNum;
	private FeedBackActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept so the inner listener, the task and the delayed Runnable can pass the activity as a
		// Context.
		mActivity = this;
		super.onCreate(savedInstanceState);
		e_value = (EditText) this.findViewById(R.id.e_value);
		button_submit = (Button)this.findViewById(R.id.button_submit);
		button_submit.setOnClickListener(new MyOnClickEffectiveListener());
		setTitlebarText("意见反馈");
		
		
		// Focus and the soft keyboard are requested 500 ms after onCreate rather than at once.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				e_value.requestFocus();
		        e_value.setFocusable(true);
		        e_value.setFocusableInTouchMode(true);
		        ViewUtils.openKeyBoard(mActivity, e_value);
			}
		}, 500);
		number_value = (EditText) this.findViewById(R.id.number_value);
		// Fills in the contact number from the stored loginname value; the user may edit or clear
		// it before sending.
		number_value.setText(SharedPrefsUtil.getString(this,"loginname"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "profile-feedback");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "profile-feedback");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Title-bar back button: drops focus and closes the keyboard before leaving the screen.
		case R.id.ibtn_left_menu:
			e_value.setFocusable(false);
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			break;
		default:
			break;

		}
	}
	
	private void clickEffective(View v){
		int viewId = v.getId();
		switch (viewId) {

		case R.id.button_submit:
			feedContent = e_value.getText().toString();
			// Empty feedback only shows a toast; no request is sent.
			if(StringUtils.isNotEmpty(feedContent)){
				phoneNum =  number_value.getText().toString();
				// The number is optional: an empty field passes, but a non-empty one must pass
				// isMobilePhone, or the toast is shown and nothing is sent.
				if (StringUtils.isNotEmpty(phoneNum) && !NumberUtil.isMobilePhone(phoneNum)) {
					DialogUI.showToastShort(mActivity,"请输入正确的手机号");
					return;
				}
				ViewUtils.closeKeyBoard(mActivity);
				new FeedBackAsyncTask().execute();
			}else{
				DialogUI.showToastShort(mActivity,"反馈信息为空，请您重新输入");
			}
			break;
		default:
			break;

		}
	}

	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {

		@Override
		public void onClickEffective(View v) {
			clickEffective(v);
		}

	}
	
	private class FeedBackAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}
		
		@Override
		protected String doInBackground(String... params) {
			FeedBackReqContent request = new FeedBackReqContent();
			request.setFeedback(feedContent);
			request.setMobilePhone(phoneNum);
			// Runs off the main thread and returns the raw response string, which goes unchanged
			// to onPostExecute.
			return HttpService.executeNewApi(Urls.FEEDBACK_URL, GsonUtils.toJson(request));
		}
		
		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			// An empty result counts as failure; a non-empty one is treated as an error when it
			// contains the quoted token error anywhere, and as success otherwise.
			if (StringUtils.isNotEmpty(result)) {
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result,mActivity);
				} else {
					DialogUI.showToastShort(mActivity,"提交成功");
					ViewUtils.closeKeyBoard(mActivity);
					// After a successful send the screen is left, so the same feedback is not
					// submitted twice from here.
					onBackPressed();
				}
			} else {
				DialogUI.showToastShort(mActivity,"提交失败");
			}
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

}
