/*
 * Lists the user's communities from the cooperate API in an XListView with pull refresh and
 * load-more turned off. On each resume, if a token is stored under "tokenKey",
 * MyCooperateListAsyncTask fetches a JSON array, parses it into CommunityBean items and rebuilds
 * the adapter. Error, empty or unparsable responses go through showEmpty instead. A tap on the
 * empty label asks QDataModule to notify its fragment change listeners with index 1. The root view
 * is inflated once and reused across view recreation.
 */
package com.alrivex.app.activity.frag;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.cooperate.MyCooperateListActivity;
import com.alrivex.app.adapter.MyCooperateListAdapter;
import com.alrivex.app.entity.javabean.CommunityBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的社区
 */
public class FragMyCommunity extends BaseFragment implements View.OnClickListener{
	private View view;
	private Activity mActivity;
	private XListView listView;
	private MyCooperateListAdapter adapter;
	private List<CommunityBean> list = new ArrayList<CommunityBean>();
	/**
	 * Static, so it is shared by all instances; cleared in onDestroyView.
	 */
	public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the root inflated earlier, so initView runs only on the first call.
		if (view != null)
			return view;
		view = inflater.inflate(R.layout.activity_mycooperate, container, false);
		initView();
		return view;
	}
	/**
	 * 初始化view
	 */
	private void initView() {
		mActivity = getActivity();
		listView = (XListView) view.findViewById(R.id.xlistveiw);
		// Both pull gestures are disabled; the list reloads only through onResume.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		progressbar = view.findViewById(R.id.id_progressbar);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// Hidden until setEmptyView shows it for the empty state.
		progressbar.setVisibility(View.GONE);
		ImageButton ibtn_left_menu = (ImageButton)view.findViewById(R.id.ibtn_left_menu);
		ibtn_left_menu.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.t_top_name)).setText("我的社区");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without a stored token no request is made, and the list keeps whatever it showed before.
		if(StringUtils.isNotEmpty(SharedPrefsUtil.getString(mActivity, "tokenKey"))){
			new MyCooperateListAsyncTask().execute();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}




	private void refreshListView() {
		if(list == null){
			list = new ArrayList<CommunityBean>();
		}
		// A new adapter is built on each call, so whatever list now refers to is shown, including
		// an emptied one.
		adapter = new MyCooperateListAdapter(mActivity, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		indexDisplayedImages.clear();
	}

	private class MyCooperateListAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingProgressDialog(mActivity, "加载中...", R.style.LoadingDialog);
		}

		@Override
		protected String doInBackground(String... arg0) {
			return HttpService
					.executeNewApi(Urls.MYCOOPERATE_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the dialog closes on every outcome.
			dismissProgressDialog();
			if (StringUtils.isNotEmpty(result)) {
				// Any response holding an "error" field counts as a failure and shows the empty
				// state before the error is displayed.
				if (result.trim().indexOf("\"error\"") != -1) {
					showEmpty();
					HttpService.showError(result, mActivity);
				} else {
		    		try{
		    			Type type = new TypeToken<List<CommunityBean>>() {}.getType();
		    			// If parsing throws, list keeps its earlier contents and the size check
		    			// below runs on those.
		    			list = GsonUtils.toListByObject(result, type);
		    		}catch (Exception e) {
						e.printStackTrace();
						DialogUI.showToastShort(mActivity, "json解析异常");
					}
					// A zero-length array is shown as the empty state rather than as a blank list.
					if(list.size()==0){
						showEmpty();
					}else {
						refreshListView();
					}
				} 
			} else {
				showEmpty();
			}
			
		}
	}

	/**
	 * 如果没有社区
	 */
	private void showEmpty() {
		showEmptyView(getResources().getString(R.string.mycooperatelist_text), R.drawable.i_empty_mycooperate);
		setEmptyView(getResources().getString(R.string.go_cooperate_community_text));
		// Clearing before refreshListView removes rows left from an earlier load, so the empty
		// label is not shown over stale items.
		list.clear();
		refreshListView();
	}
	
	/**
	 * 空view
	 * @param text
	 */
	public void setEmptyView(String text) {
		// progressbar serves as the empty-state container and must contain tv_empty_text.
		progressbar.setVisibility(View.VISIBLE);
		TextView tv=(TextView) progressbar.findViewById(R.id.tv_empty_text);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		tv.setTextColor(getResources().getColor(R.color.whatsnew_new));
		tv.setTextSize(15);
		tv.setOnClickListener(new MyOnClickEffectiveListener());
	}
	
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener{
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
		}
	}
	
	private void clickEffective(View view){
		switch (view.getId()) {
		case R.id.tv_empty_text:
			// Passes index 1 to QDataModule's fragment change listeners; which page that opens
			// depends on the listeners registered there.
			QDataModule.getInstance().notifyFragmentChangeListener(1);
			break;

		}
	}
	
	
	
}
