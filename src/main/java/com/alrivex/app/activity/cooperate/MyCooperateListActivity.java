/*
 * Fetches a JSON array of CommunityBean items from Urls.MYCOOPERATE_URL each time the screen
 * resumes and shows them in an XListView, or shows an empty-state panel instead. Control runs from
 * onResume through MyCooperateListAsyncTask, whose onPostExecute either fills the shared list
 * field and calls refreshListView, or calls showEmpty. The list field is shared by the task,
 * refreshListView and showEmpty, and refreshListView replaces the adapter with a new one on each
 * call. Page tracking is paired: onResume starts the "community-own" page and onPause ends it.
 */
package com.alrivex.app.activity.cooperate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.MyCooperateListAdapter;
import com.alrivex.app.entity.javabean.CommunityBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.TextUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的互助列表
 * 
 * 
 */
public class MyCooperateListActivity extends TitleBarBaseActivity {
	/**
	 * Static, so every instance of this activity shares one list, and onDestroy of any instance
	 * empties it for all.
	 */
	public static List<String> indexDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	private MyCooperateListActivity mActivity;
	private MyCooperateListAdapter adapter;

	private XListView listView;
	private List<CommunityBean> list = new ArrayList<CommunityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=this;
		initView();
		initData();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.xlistveiw);

		// Pull-to-load and pull-to-refresh are both off, so the list is fetched again only when
		// onResume runs.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// The inherited progressbar field is assigned here; setEmptyView dereferences it, so this
		// has to run before the task in onResume can reach showEmpty.
		progressbar = findViewById(R.id.id_progressbar);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
			}
		});
		progressbar.setVisibility(View.GONE);
	}

	private void initData() {
		setTitlebarText("我的互助");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An AsyncTask instance can run only once, so each resume creates a new task, and
		// returning to this screen reloads the list.
		new MyCooperateListAsyncTask().execute();
		SiteMapTask.onPageStart(this, "community-own");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "community-own");
	}

	/**
	 * A new adapter is built over the current list on every call. The null guard keeps the adapter
	 * from ever receiving null.
	 */
	private void refreshListView() {
		if (list == null) {
			list = new ArrayList<CommunityBean>();
		}

		adapter = new MyCooperateListAdapter(mActivity, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The left title-bar button closes the screen; any other id is ignored.
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		indexDisplayedImages.clear();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycooperate;
	}

	/**
	 * 我的互助聊列表异步请求
	 * 
	 */
	private class MyCooperateListAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog opened here is closed at the start of onPostExecute, before the
			// reply is looked at.
			showLoadingProgressDialog(mActivity, "加载中...", R.style.LoadingDialog);
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService.executeNewApi(Urls.MYCOOPERATE_URL);// 获得最新的服务器返回的结果
		}

		@Override
		protected void onPostExecute(String result) {
			// 停止刷新状态
			dismissProgressDialog();
			// An empty reply or one holding an "error" field leads to showEmpty. Any other reply
			// is parsed as a JSON array.
			if (StringUtils.isNotEmpty(result)) {
				// Any reply holding an "error" field is treated as a failure.
				if (result.trim().indexOf("\"error\"") != -1) {
					showEmpty();
					HttpService.showError(result, mActivity);
				} else {
					try {
						// The anonymous TypeToken subclass keeps the full generic type
						// List<CommunityBean>, which erasure would otherwise drop before Gson sees
						// it.
						Type listType = new TypeToken<List<CommunityBean>>() {
						}.getType();// list泛型
						// If parsing throws, list keeps whatever an earlier load put in it, and
						// the size check below then shows those older rows.
						list = GsonUtils.toListByObject(result, listType);// json2list
					} catch (Exception e) {
						e.printStackTrace();
						DialogUI.showToastShort(mActivity, "json解析异常");
					}
					// A null list from the parser counts as empty.
					if (list == null) {
						list = new ArrayList<CommunityBean>();
					}
					// A reply of "[]" parses to size 0 and shows the empty state instead of an
					// empty list.
					if (list.size()==0) {
						showEmpty();
					}else{
						refreshListView();
					}
				}
			} else {
				showEmpty();
			}
		}
	}

	/**
	 * Sets the icon and tip, then the tappable text. It then clears the list and rebuilds the
	 * adapter, so rows from an earlier successful load do not stay visible behind the empty state.
	 */
	private void showEmpty() {
		showEmptyView(getResources().getString(R.string.mycooperatelist_text), R.drawable.i_empty_mycooperate);
		setEmptyView(getResources().getString(R.string.go_cooperate_community_text));
		list.clear();
		refreshListView();
	}
	
	/**
	 * Makes the panel visible and shows the text at size 15. It passes 2 and 6 with the
	 * whatsnew_new color to TextUtils.setTextColor, and makes the text close the screen when
	 * tapped.
	 */
	public void setEmptyView(String str) {
		progressbar.setVisibility(View.VISIBLE);
		TextView textView = (TextView) progressbar.findViewById(R.id.tv_empty_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(str);
		TextUtils
				.setTextColor(textView, textView.getText().toString(), 2, 6,
						getResources().getColor(R.color.whatsnew_new));

		textView.setTextSize(15);
		textView.setOnClickListener(new MyOnClickEffectiveListener());

	}

	/**
	 * Forwards each click that reaches onClickEffective to clickEffective.
	 */
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
			}
	} 

	/**
	 * Only the empty-state text (tv_empty_text) finishes the activity; other ids do nothing.
	 */
	private void clickEffective(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_empty_text:
			finish();
			break;
		default:
			break;
		}
	}
	 
}
