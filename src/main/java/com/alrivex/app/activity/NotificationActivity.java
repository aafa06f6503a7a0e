/*
 * Shows the user's notifications in an XListView with pull-to-refresh and load-more, ten per page.
 * onResume clears the records and requests page 1 with the progress view; onRefresh and onLoadMore
 * adjust currentPage and call loadPage, which builds the request from the shared
 * NotificationReqContent. Results arrive in onResponseSuccess or onResponseError. Page 1 replaces
 * the records, later pages are appended, and a failed page rolls currentPage back so the next load
 * asks for it again. refreshList then hands the records to the adapter and stops both pull
 * indicators.
 */
package com.alrivex.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.NotificationAdapter;
import com.alrivex.app.entity.javabean.NotificationBean;
import com.alrivex.app.entity.javabean.Page;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.NotificationReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.NotificationRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.task.BehaviorLogTask;
import com.alrivex.app.task.HttpAsyncTask;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends TitleBarBaseActivity implements HttpAsyncTask.Callback,
		XListView.IXListViewListener
{

	private NotificationActivity activity;

	private XListView listView;

	private NotificationAdapter adapter;

	private List<NotificationBean> records = new ArrayList<NotificationBean>();

	/**
	 * Page count from the last successful response; onLoadMore stops when currentPage reaches it.
	 */
	private int totalPages;

	/**
	 * One-based page to request next; raised before a load and lowered again when that load fails.
	 */
	private int currentPage = 1;

	/**
	 * Created once and reused, so each request sends the same object with only its page changed.
	 */
	private NotificationReqContent request;

	@Override
	protected int getLayoutId() {
		return R.layout.notification;
	}

	public void initViews() {

		setTitlebarText("消息中心");

		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new NotificationAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

		progressbar = findViewById(R.id.id_progressbar);
	}

	/**
	 * Points the adapter at the current records object, replacing null with a new empty list, so
	 * the adapter always shows the list that responses last built.
	 */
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
		// With totalPages 3 and currentPage 3 the user gets the last-page toast; at page 2 the
		// page becomes 3 and is loaded.
		if (currentPage == totalPages) {
			DialogUI.showToastShort(activity, "亲，已经到最后一页啦~");
			listView.stopLoadMore();
		}
		else {
			currentPage++;
			loadPage();
		}
	}

	/**
	 * Sets the page to currentPage with 10 rows per page and wraps the content under service code
	 * SYS0000006.
	 */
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
		return HttpUtils.getRequest(activity,
				"SYS0000006", request);
	}

	public void loadPage() {
		new HttpAsyncTask(activity, activity,
				NotificationRespContent.class).setUrl(RestClient.URL).execute(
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
		App.stackActivity.add(this);
		activity = this;
		initViews();
		BehaviorLogTask.addBehaviorLog(activity, 60070000);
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
		if (StringUtils.isNotEmpty(errorMessage)) {
			DialogUI.showToastShort(activity, errorMessage);
		}
		// A failed request stops the pull indicators and gives back the page it asked for.
		listView.stopRefresh();
		listView.stopLoadMore();
		if (currentPage > 1) {
			currentPage--;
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
				// totalPages is refreshed on every successful page, not only the first.
				totalPages = resp.getPage().getPageNumShown();
				// Page 1 takes the server list as it is, possibly null, which refreshList later
				// replaces with an empty list; later pages are appended only when present.
				if (currentPage == 1) {
					records = pageRecords;
				}
				else {
					if (pageRecords != null) {
						records.addAll(pageRecords);
					}
				}
				// An empty list after merging shows the empty view instead of closing the progress
				// indicator.
				if (records != null && records.size() > 0) {
					dismissProgressDialog();
				}
				else {
					showEmptyView();
				}
				refreshList();
			}
			else if (response.getStatus().equals(StatusCode.ProcessCode.NETWORK_FAIL.getCode())) {
				// A network failure goes through onResponseError, so the toast, the stopped
				// indicators and the page rollback match any other failed request.
				onResponseError("网络不稳定，请稍后再试");
				showEmptyView();
			}
			else {
				if (StatusCode.isLoginInvalid(response.getStatus())) {
					String errorMessage = StringUtils.isNotEmpty(response.getMessage())
							? response.getMessage()
							: loginInvalidError;
					DialogUI.reLoginDialog(activity, MainActivity.class.getName(),
							errorMessage, true, false);
				}
				else {
					// Other failures also roll the page back, then show the empty view and refresh
					// the list.
					if (currentPage > 1) {
						currentPage--;
					}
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
		// Each return to the screen starts again from page 1 with an emptied list, so records from
		// an earlier visit are never mixed in.
		if (records == null) {
			records = new ArrayList<NotificationBean>();
		}
		if (records.size() > 0) {
			records.clear();
		}
		currentPage = 1;
		new HttpAsyncTask(activity, this,
				NotificationRespContent.class).setUrl(RestClient.URL)
				.setProgressEnum(HttpAsyncTask.ProgressEnum.P_VIEW).setProgressView(progressbar).execute(
						buildRequest());
	}

}
