/*
 * Lists insurance plans fetched for the answer codes collected by TestingActivity. onCreate reads
 * the codes from the Intent, builds the list, and sends them in a request; the HttpAsyncTask
 * callback stores the returned list and hands it to the adapter, or shows the empty view. Leaving
 * through the title-bar back button or the back key goes to MainActivity on a cleared task, first
 * asking for confirmation when the list is empty. The right menu opens a share popup.
 */
package com.alrivex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.NormalActivity;
import com.alrivex.app.adapter.InsuranceListAdapter;
import com.alrivex.app.entity.javabean.Insurance;
import com.alrivex.app.entity.javabean.ShareBean;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.request.TestingResultReqContent;
import com.alrivex.app.server.response.EnsureRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.task.HttpAsyncTask;
import com.alrivex.app.task.HttpAsyncTask.Callback;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.SharePopupWindow;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的保险界面
 */
public class PacksActivity extends NormalActivity implements Callback{

	private PacksActivity activity;
	
	private XListView listView;
	private InsuranceListAdapter adapter;
	
	private List<Insurance> insurances = new ArrayList<Insurance>();
	private List<String> testingResults = new ArrayList<String>();
	
	private SharePopupWindow sharePopup;
	
	
	/**
	 * Marks the tapped share target as selected in the popup's own adapter, redraws it and closes
	 * the popup; sharePopup is assigned before the popup is shown, so it is set whenever this
	 * runs.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			sharePopup.adapter.setSelectedIndex(position);
			sharePopup.adapter.notifyDataSetChanged();
			sharePopup.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener backToMainListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,int which) {
			dialog.dismiss();
			
			Intent intent = new Intent(activity, MainActivity.class);
			// These flags clear the existing task so MainActivity becomes its only screen;
			// onBackPressed then finishes this one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			onBackPressed();
		}
	};
	
	// 显示温馨提示对话框
	private void showWarningDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage(getString(R.string.sm_collect_text_hint));
		builder.setPositiveButton(R.string.confirm, backToMainListener);
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_left_menu:
			// An empty list means no plan was shown, so the user confirms before leaving; onKeyUp
			// repeats the same branch for the hardware back key.
			if (adapter.getItems().size() == 0) {
				showWarningDialog();
			} else {
				Intent intent = new Intent(PacksActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				onBackPressed();
			}
			break;
		case R.id.ibtn_right_menu:
			ShareBean shareBean = new ShareBean();
			shareBean.setTitle("安心卫士");
			shareBean.setContent("安心卫士，保障随行更安全");
			shareBean.setImageUrl("http://www.app-site.example/wap/images/logo.jpg");
			shareBean.setUrl("http://www.app-site.example/");
			
			// A new popup is built on each tap, replacing the reference that itemClickListener
			// reads.
			sharePopup = new SharePopupWindow(activity, itemClickListener, shareBean);
			// 显示窗口
			sharePopup.showAtLocation((View) PacksActivity.this.findViewById(R.id.main_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		}
	}
	

	public void initViews() {
		setTitlebarText(getResources().getString(R.string.packs_title_text));
		setRightMenuVisibility(View.VISIBLE);
		setRightMenuResource(R.drawable.ic_share);
		
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		
		// 添加HeaderView
		LinearLayout headerView = (LinearLayout) getLayoutInflater().inflate(R.layout.packs_header_view, null);
		listView.addHeaderView(headerView);
		
		// The adapter starts on the empty insurances list; refreshData later swaps in the server
		// result.
		adapter = new InsuranceListAdapter(activity, insurances);
		listView.setAdapter(adapter);
		
		// Must be found before requestInsurances, which passes it to the task as the progress
		// view.
		this.progressbar = findViewById(R.id.id_progressbar);
	}
	
	
	public void refreshData() {
		if (insurances == null) {
			insurances = new ArrayList<Insurance>();
		}
		// The adapter's items are replaced directly because onResponseSuccess assigned a new list
		// object to insurances, which the adapter would otherwise not see.
		adapter.items = insurances;
		adapter.notifyDataSetChanged();
		
		// Stores true under a preference key equal to the saved username string.
		SharedPrefsUtil.putBoolean(activity, SharedPrefsUtil.getString(activity, "username"), true);
	}

	// 加载我的保险列表
	public void requestInsurances() {
		TestingResultReqContent requestContent = new TestingResultReqContent();
		requestContent.setAnswerCodes(testingResults);
		// Wraps the answer codes under request code IETP000008; the reply is parsed as
		// EnsureRespContent and delivered to onResponseSuccess or onResponseError.
		Request request = HttpUtils.getRequest(App.getInstance().getApplicationContext(), "IETP000008", requestContent);
		new HttpAsyncTask(activity, this, EnsureRespContent.class)
			.setUrl(RestClient.URL)
			.setProgressEnum(HttpAsyncTask.ProgressEnum.P_VIEW)
			.setProgressView(progressbar)
			.execute(request);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_packs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		super.onCreate(savedInstanceState);
		
		// getStringArrayListExtra returns null when the extra is absent, so the empty list is
		// replaced by null in that case.
		testingResults = getIntent().getStringArrayListExtra("testingResultList");
		
		// initViews must precede requestInsurances so the adapter and progressbar exist when the
		// response arrives.
		initViews();
		requestInsurances();
	}

	@Override
	public void onResponseError(String message) {
		if (StringUtils.isNotEmpty(message)) {
			DialogUI.showToastShort(activity, message);
		}
	}

	@Override
	public void onResponseSuccess(Response response, String url) {
		String loginInvalidError = getResources().getString(R.string.login_invalid_error);
		
		if (response != null) {
			// A successful status with a null or empty list shows the empty view; a status that is
			// neither success nor login-invalid, and a null response, give no feedback.
			if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
				insurances = (EnsureRespContent) response.getContent();
				if (insurances != null && insurances.size() > 0) {
					dismissProgressDialog();
					refreshData();
				} else {
					showEmptyView();
				}
			} else if (StatusCode.isLoginInvalid(response.getStatus())) {
				// Opens the re-login dialog naming MainActivity, preferring the server's message
				// over the local fallback text.
				DialogUI.reLoginDialog(activity, MainActivity.class.getName(), 
						StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : loginInvalidError, true, false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key by returning true, so the base handler does not also act on it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (adapter.getItems().size() == 0) {
				showWarningDialog();
			} else {
				Intent intent = new Intent(PacksActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				onBackPressed();
			}
			return true;
		}
		// Other keys go to the base handler.
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		// Clears every activity held by App.stackActivity when this screen closes.
		App.stackActivity.clear();
		super.onDestroy();
	}
}
