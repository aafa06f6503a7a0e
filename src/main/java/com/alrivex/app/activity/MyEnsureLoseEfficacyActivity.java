/*
 * Fetches one list of MyTreasury records from MY_TREASURY_LOSE_URL when the activity is created
 * and shows it in an ExpandableListView inside a pull-to-refresh scroll view.
 * LoseTreasuryAsyncTask runs the request off the main thread. Its onPostExecute then shows the
 * server error, an empty view or the records. refreshListView rebuilds the adapter, expands every
 * group and sizes the list. Pull-to-refresh only runs GetDataTask, which ends the refresh
 * animation after a pause.
 */
package com.alrivex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.MyEnsureLoseEfficacyAdapter;
import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.MyTreasuryRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.ListScrollUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.pulltorefresh.PullToRefreshBase;
import com.alrivex.app.view.pulltorefresh.PullToRefreshScrollView;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: MyEnsureLoseEfficacyActivity
 * @Description:已失效保单
 */
public class MyEnsureLoseEfficacyActivity extends TitleBarBaseActivity {

	private MyEnsureLoseEfficacyActivity mActivity;
	/** 刷新控件 */
	private PullToRefreshScrollView mPtrScrollView;
	private ExpandableListView listView;
	private MyEnsureLoseEfficacyAdapter myEnsureLoseEfficacyAdapter;
	/**
	 * Each parsed response replaces this list, so it can become null; refreshListView swaps a null
	 * for an empty list before use.
	 */
	private List<MyTreasury> myEnsureLoseEfficacies = new ArrayList<MyTreasury>();
	/**
	 * Being static, one list is shared by every instance of this activity; the synchronized
	 * wrapper synchronizes each single call, and onDestroy empties it.
	 */
	public static List<String> indexDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = MyEnsureLoseEfficacyActivity.this;
		initView();
		// An adapter over the still-empty list is bound before the request starts; refreshListView
		// replaces it once data arrives.
		myEnsureLoseEfficacyAdapter = new MyEnsureLoseEfficacyAdapter(mActivity, myEnsureLoseEfficacies);
		listView.setAdapter(myEnsureLoseEfficacyAdapter);

		// Data is requested only here, once per creation; onResume does not reload it.
		new LoseTreasuryAsyncTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "insurance-expired");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "insurance-expired");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		indexDisplayedImages.clear();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (ExpandableListView) findViewById(R.id.xlistveiw);
		listView.setGroupIndicator(null);
		// Groups for loaded records are expanded again in refreshListView, after each new adapter
		// is set.
		int groupCount = listView.getCount();
		for (int i = 0; i < groupCount; i++) {
			//默认展开所有的数据
			listView.expandGroup(i);
		}
		// 消费group的点击事件，使分组不能收起
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		// progressbar is declared in the base class; here its visibility carries the empty state,
		// GONE when records exist and VISIBLE otherwise.
		progressbar = findViewById(R.id.id_progressbar);

		mPtrScrollView = (PullToRefreshScrollView) this.findViewById(R.id.ptrScrollView_home);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// No data is requested again; GetDataTask only closes the pull indicator.
				new GetDataTask().execute();
			}
		});

		// 模式设置，只允许下拉
		mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setTitlebarText("已失效");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ensurelose;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Waits two seconds on the worker thread; an interrupt just ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPtrScrollView.onRefreshComplete();
		}
	}

	private class LoseTreasuryAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService
					.executeNewApi(Urls.MY_TREASURY_LOSE_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			// If StringUtils.isNotEmpty rejects the reply, the list is cleared and the empty view
			// shown; an error reply shows the error and leaves the list as it was; anything else
			// is parsed.
			if (StringUtils.isNotEmpty(result)) {
				// Any reply holding an "error" field is treated as a failure before it
				// is parsed.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, mActivity);
				} else {
					MyTreasuryRespContent response = GsonUtils.toObject(result, MyTreasuryRespContent.class);
					if(response != null) {
						myEnsureLoseEfficacies = response.getDataList();
						// The adapter class's static dataList is pointed at the same list object
						// as this activity.
						MyEnsureLoseEfficacyAdapter.dataList = myEnsureLoseEfficacies;
						// A non-null response may still carry a null or empty list; both cases
						// show the empty view, and refreshListView turns null into an empty list.
						if(null != myEnsureLoseEfficacies && myEnsureLoseEfficacies.size() > 0) {
							progressbar.setVisibility(View.GONE);
						}else{
							progressbar.setVisibility(View.VISIBLE);
							showEmptyView(getResources().getString(R.string.empty_text), R.drawable.i_empty_mytreasury);
						}
						refreshListView();
					}else {
						progressbar.setVisibility(View.VISIBLE);
						showEmptyView(getResources().getString(R.string.empty_text), R.drawable.i_empty_mytreasury);
                    }
				}
			} else {
				showEmptyView(mActivity.getResources().getString(R.string.empty_text), R.drawable.i_empty_mytreasury);

				myEnsureLoseEfficacies.clear();
				refreshListView();
			}
		}
	}

	/**
	 * 保单数据
	 */
	public void refreshListView() {
		if (myEnsureLoseEfficacies == null) {
			myEnsureLoseEfficacies = new ArrayList<MyTreasury>();
		}
		// A fresh adapter is built on every call, so the list view always works from the current
		// list object.
		myEnsureLoseEfficacyAdapter = new MyEnsureLoseEfficacyAdapter(mActivity, myEnsureLoseEfficacies);
		listView.setAdapter(myEnsureLoseEfficacyAdapter);
		if (null != myEnsureLoseEfficacyAdapter) {
			// 默认展开所有分组
			for (int i = 0; i < myEnsureLoseEfficacies.size(); i++) {
				// One expandGroup call per record, so three records expand groups 0, 1 and 2.
				listView.expandGroup(i);
			}
		}
		myEnsureLoseEfficacyAdapter.notifyDataSetChanged();

		// Runs after expansion and notify, so ListScrollUtil works from the final expanded rows.
		ListScrollUtil.setListViewHeightBasedOnChildren(listView);
	}
}
