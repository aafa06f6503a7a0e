/*
 * Lists the user's linked family accounts and leads to adding one. FamilyAsyncTask fetches
 * FAMILY_LIST_URL, parses the body into UserInfoRespContent and replaces userInfoBeanList, which
 * refreshListView hands to the adapter. An error, an empty body or an empty list instead shows the
 * empty view with a tappable help link. The list is requested in onCreate and again in every
 * onResume, so returning from the add or detail screens shows current data; pull-to-refresh and
 * load-more are disabled.
 */
package com.alrivex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.FamilyListAdapter;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.UserInfoRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FamilyListActivity extends TitleBarBaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Replaced wholesale by each successful fetch, so the adapter must be given the new reference,
	 * not just notified.
	 */
	private List<UserInfoBean> userInfoBeanList = new ArrayList<UserInfoBean>();
	private XListView listView;
	private FamilyListAdapter familyListAdapter;
	private FamilyListActivity mActivity;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		initView();
		new FamilyAsyncTask().execute();// 异步加载
	}

	private void initView() {
		setTitlebarText("亲情账户");
		setRightMenuVisibility(View.VISIBLE);
		setRightMenuResource(R.drawable.button_add_family_selector);

		setRightCommitVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.listview);

		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		familyListAdapter = new FamilyListAdapter(mActivity, userInfoBeanList);
		listView.setAdapter(familyListAdapter);
		// progressbar is inherited and here holds the container that updateEmptyView later fills
		// with the empty message.
		progressbar = findViewById(R.id.id_progressbar);
				
	}

	/**
	 * The fetch swaps in a new list, possibly null from the parser. This method substitutes an
	 * empty list and points the adapter's dataList at the current reference before notifying it.
	 */
	public void refreshListView() {
		if (userInfoBeanList == null) {
			userInfoBeanList = new ArrayList<UserInfoBean>();
		}
		familyListAdapter.dataList = userInfoBeanList;
		familyListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new FamilyAsyncTask().execute();// 异步加载
		SiteMapTask.onPageStart(this, "profile-family-list");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "profile-family-list");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		case R.id.ibtn_right_menu:
			// Plain startActivity: the add screen's result code is not read here; the reload in
			// onResume picks up the new account.
			startActivity(new Intent(mActivity, FamilyAddActivity.class));
			break;
		// Reachable because updateEmptyView registers this activity as the help text's click
		// listener.
		case R.id.tv_empty_text:
			Intent i = new Intent(mActivity, QWebPageActivity.class);
			Bundle b = new Bundle();
			b.putString("url", "http://wx.portal.example/app/h5/static/terms/kinship-introductions.html");
			i.putExtra("bundle_obj", b);
			startActivity(i);
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_family_list;
	}


	/**
	 * Hides the divider, shows the icon and tip through showEmptyView, and turns the tv_empty_text
	 * inside that container into a 15sp link. It ends with refreshListView, so after a fetch error
	 * the adapter still shows the list last loaded.
	 */
	public void updateEmptyView() {
		progressbar.setVisibility(View.VISIBLE);		
		findViewById(R.id.line).setVisibility(View.GONE);
		showEmptyView(getResources().getString(R.string.family_tip_text),
				R.drawable.i_empty_family);
		TextView textView = (TextView) progressbar
				.findViewById(R.id.tv_empty_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(getResources().getString(R.string.family_help_text));
		textView.setTextColor(getResources().getColor(R.color.whatsnew_new));
		textView.setTextSize(15f);
		textView.setOnClickListener(mActivity);
		refreshListView();
	}

	/**
	 * 亲情账户列表异步请求处理
	 */
	private class FamilyAsyncTask extends AsyncTask<String, Void, String> {
		Context context = MainActivity.mActivity;

		@Override
		protected void onPreExecute() {
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Calls executeNewApi with no request body, unlike the add and remove calls.
			return HttpService.executeNewApi(Urls.FAMILY_LIST_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			if (StringUtils.isNotEmpty(result)) {
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, mActivity);
					updateEmptyView();
				} else {
					UserInfoRespContent familyRespContent = GsonUtils
							.toObject(result, UserInfoRespContent.class);
					userInfoBeanList = familyRespContent.getDataList();
					// A non-empty list shows the divider above the rows; both branches still fall
					// through to refreshListView.
					if (userInfoBeanList != null && userInfoBeanList.size() > 0) {
						findViewById(R.id.line).setVisibility(View.VISIBLE);
						dismissProgressDialog();
					} else {
						updateEmptyView();
					}
					refreshListView();
				}
			} else {
				updateEmptyView();
			}
		}
	}
}
