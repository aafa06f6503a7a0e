/*
 * Shows the user's list of insurance policies. onCreateView inflates the layout once and returns
 * the cached view after that. onViewCreated wires up the list adapter and pull-to-refresh and
 * finds the progressbar container. Each onResume fetches the list behind a progress dialog, and
 * MyEnsureAsyncTask.onPostExecute hands the parsed policies to refreshListView. An error, empty
 * reply or empty list shows an empty state instead, and tapping its text opens MyTreasuryActivity.
 * Page tracking starts in onResume and ends in onPause.
 */
package com.alrivex.app.activity.frag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.EnsuredListAdapter;
import com.alrivex.app.entity.javabean.PolicyBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.MyPolicyListRespContent;
import com.alrivex.app.task.HttpService;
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
 * The framework recreates fragments through the no-argument constructor, which leaves position at
 * 0. The lint check on the int constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class FragEnsureing extends BaseFragment{
	/**
	 * Root view, kept across view recreation so onCreateView can return it again.
	 */
	private View v;
	private ListView listView;
	private List<PolicyBean> policyBeans = new ArrayList<PolicyBean>();
	/**
	 * Set in onCreate and used for the dialog and resources; it is null before onCreate runs.
	 */
	private Context context;
	private EnsuredListAdapter ensuredListAdapter;
	private int position;
	/**
	 * Static and shared by all instances; onDestroy empties it.
	 */
	public static List<String> indexDisplayedImages = Collections
            .synchronizedList(new LinkedList<String>());
	private PullToRefreshScrollView mPtrScrollView;

	public FragEnsureing(int position){
		this.position =position;
	}
	public FragEnsureing(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(v!=null){
			
			return v;
		}
		v = inflater.inflate(R.layout.frag_ensureing, container,false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.listview);
		ensuredListAdapter = new EnsuredListAdapter(getActivity(),policyBeans);
		listView.setAdapter(ensuredListAdapter);
		mPtrScrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptrScrollView_home);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});

		mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// This container also holds tv_empty_text, so showing or hiding it shows or hides the
		// empty state.
		progressbar = view.findViewById(R.id.id_progressbar);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again, with a progress dialog, on every resume.
		new MyEnsureAsyncTask().execute();
		SiteMapTask.onPageStart(getActivity(), "profile-insurance-policy-own");


	}

	@Override
	public void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(getActivity(),"profile-insurance-policy-own");
	}
	
	/**
	 * 设置 OnClickEffectiveListener 监听器
	 */
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
		@Override
		public void onClickEffective(View v) {
			clickEffective(v);
		}
	}
	
	/**
	 * Only the empty-state text is handled. It opens MyTreasuryActivity with a slide animation and
	 * then finishes the host activity.
	 */
	private void clickEffective(View v) {
		switch (v.getId()) {
		case R.id.tv_empty_text:
			Intent intent = new Intent(getActivity(), MyTreasuryActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached view has to leave its old parent before onCreateView returns it again,
		// because adding a view that still has a parent throws IllegalStateException.
		ViewGroup vg = (ViewGroup)(v.getParent());
		vg.removeView(v);
	}
	@Override
	public void onDestroy() {
		indexDisplayedImages.clear();
		super.onDestroy();
	}
	
	/**
	 * Makes the empty-state text visible, colours part of it and sets a new click listener on each
	 * call.
	 */
	public void setEmptyView(String str){
		TextView textView = (TextView) progressbar.findViewById(R.id.tv_empty_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(str);
		TextUtils.setTextColor(textView, textView.getText().toString(), 2, 6, context.getResources().getColor(R.color.whatsnew_new));
		textView.setTextSize(15);
		textView.setOnClickListener(new MyOnClickEffectiveListener());
	}
	
	public void refreshListView(){
		if (policyBeans == null) {
			policyBeans = new ArrayList<PolicyBean>();
		}
		// The container is shown only when there are no policies, so the empty state and the rows
		// never appear together.
		progressbar.setVisibility(policyBeans.size() == 0 ? View.VISIBLE : View.GONE);

		// The new list is assigned directly to the adapter's field because the reply may have
		// replaced policyBeans with a different object.
		ensuredListAdapter.dataList = policyBeans;
		ensuredListAdapter.notifyDataSetChanged();
		ListScrollUtil.setListViewHeightBasedOnChildren(listView);
	}
	
private class MyEnsureAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			SVProgressHUD.showWithStatus(context, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			
			return HttpService.executeNewApi(Urls.MYENSURANCE_LIST_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog closes on every path below.
			SVProgressHUD.dismiss(context);
			if (StringUtils.isNotEmpty(result)) {

				// Any response holding an "error" field shows the server error and the empty state, and
				// the list is redrawn.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result,context);
					showEmptyView(context.getResources().getString(R.string.policy_empty_text), R.drawable.i_empty_policy);
					setEmptyView(context.getResources().getString(R.string.policy_empty_text_2));
					refreshListView();
				} else {

					MyPolicyListRespContent content = GsonUtils.toObject(result,MyPolicyListRespContent.class);
					policyBeans = content.getDataList();

					// The list reply can set policyBeans from the parsed content, so both null and
					// empty take the empty-state path.
					if (policyBeans == null || policyBeans.size() == 0) {
						showEmptyView(context.getResources().getString(R.string.policy_empty_text), R.drawable.i_empty_policy);
						setEmptyView(context.getResources().getString(R.string.policy_empty_text_2));
						progressbar.setVisibility(View.VISIBLE);
						refreshListView();

						} else {
						refreshListView();
					}
				}
			} else {
				// A null or empty reply gets the same empty state as a server error.
				showEmptyView(context.getResources().getString(R.string.policy_empty_text), R.drawable.i_empty_policy);
				setEmptyView(context.getResources().getString(R.string.policy_empty_text_2));
				refreshListView();
			}
		}
	}
	
	/**
	 * Ends the pull-to-refresh animation after two seconds; the list is not requested again.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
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
	
}
