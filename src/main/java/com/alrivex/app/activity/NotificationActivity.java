package com.alrivex.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alrivex.app.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.NotificationAdapter;
import com.alrivex.app.entity.javabean.NotificationBean;
import com.alrivex.app.entity.javabean.Page;
import com.alrivex.app.server.api.RequestBuilder;
import com.alrivex.app.server.api.ServerConfig;
import com.alrivex.app.server.request.NotificationReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.NotificationRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.task.EventReporter;
import com.alrivex.app.task.HttpAsyncTask;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringChecker;
import com.alrivex.app.view.widget.ToastHelper;
import com.alrivex.app.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends TitleBarBaseActivity implements HttpAsyncTask.ResponseListener,
		XListView.OnRefreshListener
{

	private NotificationActivity activity;

	private XListView listView;

	private NotificationAdapter adapter;

	private List<NotificationBean> records = new ArrayList<NotificationBean>();

	private int totalPages;

	private int currentPage = 1;

	private NotificationReqContent request;

	@Override
	protected int getLayoutId() {
		return R.layout.notification;
	}

	public void initViews() {

		setTitleText("消息中心");

		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new NotificationAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

		progressView = findViewById(R.id.id_progressbar);
	}

	public void refreshList() {
		if (records == null) {
			records = new ArrayList<NotificationBean>();
		}
		adapter.dataList = records;
		adapter.notifyDataSetChanged();
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadPage();
	}

	@Override
	public void onLoadMore() {
		if (currentPage == totalPages) {
			ToastHelper.showShort(activity, "亲，已经到最后一页啦~");
			listView.stopLoadMore();
		}
		else {
			currentPage++;
			loadPage();
		}
	}

	public Request buildRequest() {
		if (request == null) {
			request = new NotificationReqContent();
		}
		Page page = request.getPage();
		if (page == null) {
			page = new Page();
		}
		page.setCurrentPage(currentPage);
		page.setNumPerPage(10);
		request.setPage(page);
		return RequestBuilder.build(activity,
				"SYS0000006", request);
	}

	public void loadPage() {
		new HttpAsyncTask(activity, activity,
				NotificationRespContent.class).setUrl(ServerConfig.apiUrl).execute(
				buildRequest());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.activities.add(this);
		activity = this;
		initViews();
		EventReporter.report(activity, 60070000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResponseError(String errorMessage) {
		if (StringChecker.isNotEmpty(errorMessage)) {
			ToastHelper.showShort(activity, errorMessage);
		}
	}

	@Override
	public void onResponseSuccess(Response response, String tag) {

		String loginInvalidError = activity.getResources().getString(
				R.string.login_invalid_error);
		if (response != null) {
			if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
				NotificationRespContent resp = (NotificationRespContent) response
						.getContent();
				List<NotificationBean> pageRecords = resp.getRecords();
				totalPages = resp.getPage().getPageNumShown();
				if (currentPage == 1) {
					records = pageRecords;
				}
				else {
					if (pageRecords != null) {
						records.addAll(pageRecords);
					}
				}
				if (records != null && records.size() > 0) {
					hideLoading();
				}
				else {
					showEmptyView();
				}
				refreshList();
			}
			else if (response.getStatus().equals(StatusCode.ProcessCode.NETWORK_FAIL.getCode())) {
				ToastHelper.showShort(activity, "网络不稳定，请稍后再试");
				showEmptyView();
			}
			else {
				if (StatusCode.isLoginInvalid(response.getStatus())) {
					String errorMessage = StringChecker.isNotEmpty(response.getMessage())
							? response.getMessage()
							: loginInvalidError;
					ToastHelper.showLoginInvalid(activity, MainActivity.class.getName(),
							errorMessage, true);
				}
				else {
					showEmptyView();
					refreshList();
				}
			}
		}
		else {
			showEmptyView();
			refreshList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (records == null) {
			records = new ArrayList<NotificationBean>();
		}
		if (records.size() > 0) {
			records.clear();
		}
		new HttpAsyncTask(activity, this,
				NotificationRespContent.class).setUrl(ServerConfig.apiUrl)
				.setProgressType(HttpAsyncTask.ProgressEnum.P_VIEW).setProgressView(progressView).execute(
						buildRequest());
	}

}
