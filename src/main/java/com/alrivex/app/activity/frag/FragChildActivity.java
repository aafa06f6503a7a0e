/*
 * Fragment that fetches a list of Activity items from Urls.ACTIVITYLIST_URL on every resume and
 * shows them in a ListView with a pull-to-refresh scroll view around them. The reply is parsed
 * into ActivityRespContent, its data list goes into activityList, and refreshListView rebuilds the
 * adapter and toggles the ll_emptyview panel. The root view is inflated once and cached, so
 * initView and its listeners are set up only once. Pulling to refresh runs GetDataTask, which only
 * waits and then ends the refresh animation. It does not request data.
 */
package com.alrivex.app.activity.frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.FragChildActivityAdapter;
import com.alrivex.app.entity.javabean.Activity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.ActivityRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.ListScrollUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.pulltorefresh.PullToRefreshBase;
import com.alrivex.app.view.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FragChildActivity extends BaseFragment {
	public static List<String> indexDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * Starts as an empty list so initView can build the first adapter before any reply arrives.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	private ListView mListView;

	private View view;

	private FragChildActivityAdapter activityListAdapter;

	private PullToRefreshScrollView mPtrScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returning the cached root keeps the existing views and adapter when the fragment's view
		// is requested again.
		if (view != null) {
			return view;
		}

		view = inflater
				.inflate(R.layout.frag_childactivity, container, false);
		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(getActivity(), "activity-area");

		// A fresh task is created on each resume, and no loading indicator is shown while it runs.
		new ActivityListAsyncTask().execute();
	}

	@Override
	public void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(getActivity(), "activity-area");
	}

	private class ActivityListAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService
					.executeNewApi(Urls.ACTIVITYLIST_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isNotEmpty(result)) {
				// Any reply holding an "error" field is passed to showError, and the list is not
				// refreshed in that case.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, getActivity());
				} else {

					// getDataList may yield null; refreshListView turns that into an empty list
					// and shows the empty panel.
					ActivityRespContent respContent = GsonUtils
							.toObject(result, ActivityRespContent.class);

					activityList = respContent.getDataList();
					
					refreshListView();
				}
			} else {
				// With an empty reply the current activityList is shown again. That means the
				// previous rows, or the empty panel if there were none.
				refreshListView();
			}
		}

	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.listview);
		// The first adapter is built over the initially empty list and is replaced on each
		// refreshListView call.
		activityListAdapter = new FragChildActivityAdapter(getActivity(),
				activityList);
		mListView.setAdapter(activityListAdapter);

		mPtrScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.ptrScrollView_home);

		// 添加下拉刷新事件
		mPtrScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pulling runs GetDataTask, not ActivityListAsyncTask, so the data is not
						// reloaded by this gesture.
						new GetDataTask().execute();
					}
				});

		// Refresh can only be started by pulling down from the top.
		mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The empty panel is visible from the start and stays until a reply with items arrives.
		showEmptyView(view, true);
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// 模拟一个耗时的操作
			try {
				// Waits 2000 ms and returns null, so the refresh spinner stays for about two
				// seconds whatever happens.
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

	/**
	 * Guards against null, shows ll_emptyview when there are 0 items, and installs a new adapter
	 * over activityList. It then calls ListScrollUtil.setListViewHeightBasedOnChildren after the
	 * new adapter is set, so that call works with the current rows.
	 */
	public void refreshListView() {
		if (activityList == null) {
			activityList = new ArrayList<Activity>();
		}
		showEmptyView(view, activityList.size() == 0);
		activityListAdapter.dataList = activityList;

		activityListAdapter = new FragChildActivityAdapter(getActivity(),
				activityList);
		this.mListView.setAdapter(activityListAdapter);
		activityListAdapter.notifyDataSetChanged();

		ListScrollUtil.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 
	 * @param view
	 * @param isEmpty
	 *            isEmpty == true 为空的话
	 */
	private void showEmptyView(View view, boolean isEmpty) {
		// isEmpty true shows ll_emptyview; false hides it with GONE so it takes no space.
		if (isEmpty) {
			view.findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
		}
	}

}
