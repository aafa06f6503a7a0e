/*
 * Loads the MyTreasury list from MY_TREASURY_URL and shows it in an always-expanded
 * ExpandableListView inside a pull-to-refresh scroll view. TreasuryAsyncTask performs the load
 * each time the activity resumes. It runs again whenever QDataModule calls onChanged, because
 * initView registers the activity as a listener and onDestroy unregisters it. onPostExecute picks
 * between the error, empty and data states and calls refreshListView, which rebuilds the adapter
 * over myTreasuryList. The right title-bar button opens MyEnsureLoseEfficacyActivity.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.TreasuryListAdapter;
import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.MyTreasuryRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.ListScrollUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.TextUtils;
import com.alrivex.app.view.pulltorefresh.PullToRefreshBase;
import com.alrivex.app.view.pulltorefresh.PullToRefreshScrollView;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: MyTreasuryActivity
 * @Description:我的宝库
 */
public class MyTreasuryActivity extends TitleBarBaseActivity implements
		QDataModule.OnMyTreasuryChangedListener, View.OnClickListener {
	private MyTreasuryActivity mActivity;
	private TextView topName;
	private ImageView rightIv;
	private Button rightBtn;
	private ImageButton leftIvBtn;
	private ExpandableListView xListView;
	private TreasuryListAdapter treasuryListAdapter;
	private View v;
	/** 刷新控件 */
	private PullToRefreshScrollView mPtrScrollView;
	/**
	 * Being static, one list is shared by every instance of this activity; the synchronized
	 * wrapper synchronizes each single call, and onDestroy empties it.
	 */
	public static List<String> indexDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * Package-private and replaced by each parsed response, so it may become null; refreshListView
	 * then turns it into an empty list.
	 */
	List<MyTreasury> myTreasuryList = new ArrayList<MyTreasury>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = MyTreasuryActivity.this;
		initView();
	}

	private void initView() {
		setTitlebarText("我的宝库");

		// The left button is made visible and routed to onClick, which calls onBackPressed.
		leftIvBtn = (ImageButton) findViewById(R.id.ibtn_left_menu);
		leftIvBtn.setVisibility(View.VISIBLE);
		leftIvBtn.setOnClickListener(this);

		topName = (TextView) findViewById(R.id.t_top_name);
		topName.setText(mActivity.getResources().getString(
				R.string.mytreasury_title_text));

		rightIv = (ImageView) findViewById(R.id.ibtn_right_menu);
		rightIv.setVisibility(View.INVISIBLE);

		// The right button, labelled '已失效', starts MyEnsureLoseEfficacyActivity from onClick.
		rightBtn = (Button) findViewById(R.id.ibtn_right_commit);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("已失效");
		rightBtn.setOnClickListener(this);

		xListView = (ExpandableListView) findViewById(R.id.xlistveiw);
		xListView.setGroupIndicator(null);

		// Groups for loaded records are expanded again in refreshListView, after each new adapter
		// is set.
		int groupCount = xListView.getCount();
		for (int i = 0; i < groupCount; i++) {
			// 默认展开所有的数据
			xListView.expandGroup(i);
		}
		// 消费group的点击事件，使分组不能收起
		xListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		mPtrScrollView = (PullToRefreshScrollView) this
				.findViewById(R.id.ptrScrollView_home);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// No data is requested again; GetDataTask only closes the pull indicator.
				new GetDataTask().execute();
			}
		});

		// 模式设置，只允许下拉
		mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// progressbar is declared in the base class; here its visibility carries the empty state,
		// GONE when records exist and VISIBLE otherwise.
		progressbar = findViewById(R.id.id_progressbar);
		// Paired with the removal in onDestroy, so a destroyed activity is not left registered.
		QDataModule.getInstance().addMyTreasuryChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate and each return from
		// MyEnsureLoseEfficacyActivity.
		new TreasuryAsyncTask().execute();
		SiteMapTask.onPageStart(mActivity, "insurance");
	}
	@Override
	public void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(mActivity, "insurance");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QDataModule.getInstance().removeMyTreasuryChangedListener(this);
		indexDisplayedImages.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		case R.id.ibtn_right_commit:
			startActivity(new Intent(mActivity, MyEnsureLoseEfficacyActivity.class));
			break;
		}
	}

	@Override
	public void onChanged() {
		// Each change notification starts a new load; whichever task finishes last decides what is
		// shown.
		new TreasuryAsyncTask().execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_treasury;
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

	private class TreasuryAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService
					.executeNewApi(Urls.MY_TREASURY_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			// A reply rejected by StringUtils.isNotEmpty clears the list and shows the empty view;
			// an error reply shows the error and leaves the list as it was.
			if (StringUtils.isNotEmpty(result)) {
				// Any reply holding an "error" field is treated as a failure before it
				// is parsed.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, mActivity);
				} else {
					MyTreasuryRespContent response = GsonUtils.toObject(result, MyTreasuryRespContent.class);
					if(response != null) {
						myTreasuryList = response.getDataList();
						// The adapter class's static dataList is pointed at the same list object
						// as this activity.
						TreasuryListAdapter.dataList = myTreasuryList;

						if(null !=myTreasuryList && myTreasuryList.size() >0) {
							progressbar.setVisibility(View.GONE);
						}else {
							// Only an empty, non-null list is cleared here; a null list is left
							// for refreshListView to replace.
							if (myTreasuryList != null) {
								myTreasuryList.clear();
							}
							progressbar.setVisibility(View.VISIBLE);
							showEmptyView(getResources().getString(R.string.empty_text), R.drawable.i_empty_mytreasury);
						}
						refreshListView();
					}else {
						// The emptied list is redrawn, so no rows from an earlier load stay on screen.
						myTreasuryList.clear();
						refreshListView();
						progressbar.setVisibility(View.VISIBLE);
						showEmptyView(getResources().getString(R.string.empty_text), R.drawable.i_empty_mytreasury);
                    }

				}
			} else {
				showEmptyView(mActivity.getResources().getString(R.string.empty_text), R.drawable.i_empty_mytreasury);
				// Clearing and redrawing removes rows from an earlier load.
				myTreasuryList.clear();
				refreshListView();
			}
		}
	}

	public void refreshListView() {
		if (myTreasuryList == null) {
			myTreasuryList = new ArrayList<MyTreasury>();
		}
		// A fresh adapter is built on every call, so the list view always works from the current
		// list object.
		treasuryListAdapter = new TreasuryListAdapter(mActivity,
				myTreasuryList);
		xListView.setAdapter(treasuryListAdapter);
		if (null != treasuryListAdapter) {
			// 默认展开所有分组
			for (int i = 0; i < myTreasuryList.size(); i++) {
				// One expandGroup call per record, so three records expand groups 0, 1 and 2.
				xListView.expandGroup(i);
			}
		}
		treasuryListAdapter.notifyDataSetChanged();
		// Runs after expansion and notify, so ListScrollUtil works from the final expanded rows.
		ListScrollUtil.setListViewHeightBasedOnChildren(xListView);
	}

	/**
	 * Looks up tv_empty_text inside the progressbar view, shows it with the given text, passes the
	 * offsets 2 and 6 and the whatsnew_new color to TextUtils.setTextColor, then sets the size.
	 */
	public void setEmptyView(String text){
		TextView tv_empty_text = (TextView) progressbar.findViewById(R.id.tv_empty_text);
		tv_empty_text.setVisibility(View.VISIBLE);
		tv_empty_text.setText(text);
		TextUtils.setTextColor(tv_empty_text, tv_empty_text.getText().toString(), 2, 6, getResources().getColor(R.color.whatsnew_new));
		// setTextSize with a bare float uses scaled pixels, so this is 15sp.
		tv_empty_text.setTextSize(15F);
	}
}
