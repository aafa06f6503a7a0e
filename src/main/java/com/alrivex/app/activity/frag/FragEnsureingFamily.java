/*
 * Shows family insurance policies as a grouped list that stays expanded and cannot be collapsed,
 * inside a pull-to-refresh scroll view. Each onResume starts MyEnsureFamilyAsyncTask, which
 * fetches JSON from the family-insurance URL, parses it into familyPolicyBeans and passes it to
 * refreshListView. Error, empty or missing responses show the empty state instead, and its label
 * leads to MyTreasuryActivity. The root view is inflated once and reused; onDestroyView detaches
 * it so onCreateView can return it again.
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
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.EnsureingFamilyListAdapter;
import com.alrivex.app.entity.javabean.FamilyPolicyBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.FamilyPolicyListRespContent;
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
 * 我的保险-家庭保障
 *
 */
@SuppressLint("ValidFragment")
public class FragEnsureingFamily extends BaseFragment {
	/**
	 * Static, so it is shared by all instances of this fragment; here it is only cleared, in
	 * onDestroy.
	 */
	public static List<String> indexDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private PullToRefreshScrollView mPtrScrollView;
	private View v;
	private ExpandableListView xListView;
	private EnsureingFamilyListAdapter ensureingFamilyListAdapter;
	/**
	 * Replaced wholesale by each parsed response and may become null from it; refreshListView
	 * turns null back into an empty list.
	 */
	private List<FamilyPolicyBean> familyPolicyBeans = new ArrayList<FamilyPolicyBean>();
	private Context context;
	private int position;

	public FragEnsureingFamily(int position) {
		super();
		this.position = position;
	}

	public FragEnsureingFamily() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the cached root so a recreated view keeps its widgets; onDestroyView removes it
		// from its old parent first, because a view that still has a parent cannot be added to a
		// new container.
		if (v != null)
			return v;
		v = inflater.inflate(R.layout.frag_ensureing_family, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		xListView = (ExpandableListView) view.findViewById(R.id.xlistveiw);
		xListView.setGroupIndicator(null);// 去掉前面的icon
		// 展开分组
		int groupCount = xListView.getCount();
		// Runs before any adapter is set here, so it expands whatever groups the list already
		// holds; refreshListView repeats the expansion once data arrives.
		for (int i = 0; i < groupCount; i++) {
			xListView.expandGroup(i);
		}
		//分组不可点击
		xListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			// Returning true consumes the click, so the default collapse and expand never runs and
			// groups stay open.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition,
					long id) {
				//点击head
				return true;
			}
		});

		/************** PullToRefresh 刷新控件 ******************************************/
		mPtrScrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptrScrollView_home);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The refresh does not fetch data; GetDataTask only waits, then closes the
				// indicator.
				new GetDataTask().execute();
			};
		});
		// 刷新只能由顶部下拉刷新，不可上拉刷新。
		mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		progressbar = view.findViewById(R.id.id_progressbar);
	}



	private class GetDataTask extends AsyncTask<Void,  Void,  String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// Sleeps about two seconds off the main thread so the pull indicator stays
				// visible; an interrupt just ends the wait early.
				Thread.sleep(2000);
			} catch (InterruptedException e) {

			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the main thread and closes the pull indicator; the data itself is reloaded
			// in onResume.
			mPtrScrollView.onRefreshComplete();
		}
	}

	/**
	 * 刷新XLISTIVEW
	 */
	public void refreshListView() {
		if(familyPolicyBeans==null){
			familyPolicyBeans = new ArrayList<>();
		}
		// The progressbar view also holds the empty label, so it stays visible only while there
		// are no policies: 0 beans gives VISIBLE, 3 gives GONE.
		progressbar.setVisibility(familyPolicyBeans.size()==0?View.VISIBLE:View.GONE);
		// A new adapter is built on each call instead of updating the old one, so the list always
		// shows the current familyPolicyBeans reference.
		ensureingFamilyListAdapter= new EnsureingFamilyListAdapter(context,familyPolicyBeans);
		xListView.setAdapter(ensureingFamilyListAdapter);
		//展开分组
		if(ensureingFamilyListAdapter!=null){
			// Groups are expanded after setAdapter because a new adapter starts with its groups
			// collapsed; there is one group per bean, so 3 beans expand groups 0 to 2.
			for(int i=0;i<familyPolicyBeans.size();i++){
				xListView.expandGroup(i);
			}
		}

		ensureingFamilyListAdapter.notifyDataSetChanged();
		// Called after expansion, so it runs on the list with every child row showing.
		ListScrollUtil.setListViewHeightBasedOnChildren(xListView);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, not only the first, so returning to the page always fetches
		// again.
		new MyEnsureFamilyAsyncTask().execute();
		// Paired with onPageEnd in onPause under the same page key.
		SiteMapTask.onPageStart(getActivity(), "profile-insurance-policy-family");
	}

	@Override
	public void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(getActivity(),"profile-insurance-policy-family");
	}

	/**
	 * 从服务器获取json字符串
	 *
	 */
	private class MyEnsureFamilyAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			SVProgressHUD.showWithStatus(context,"加载中...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			return HttpService
					.executeNewApi(Urls.FAMILYENSURANCE_LIST_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any branch, so the loading overlay closes on success, error and
			// empty results alike.
			SVProgressHUD.dismiss(context);
			if (StringUtils.isNotEmpty(result)) {
				// Any response holding an "error" field counts as a failure, and the empty
				// state is shown instead of parsing.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, context);
					//无数据
					showEmptyView(context.getResources().getString(R.string.policy_empty_text), R.drawable.i_empty_policy);
					setEmptyView(context.getResources().getString(R.string.policy_empty_text_2));
					refreshListView();

				} else {

					FamilyPolicyListRespContent respContent = GsonUtils.toObject(result, FamilyPolicyListRespContent.class);
					// getDataList may yield null or an empty list; both take the empty-state
					// branch below, and refreshListView then swaps null for an empty list.
					familyPolicyBeans = respContent.getDataList();

					if(familyPolicyBeans==null||familyPolicyBeans.size()==0){
						//无数据
						showEmptyView(context.getResources().getString(R.string.policy_empty_text), R.drawable.i_empty_policy);
						setEmptyView(context.getResources().getString(R.string.policy_empty_text_2));
						progressbar.setVisibility(View.VISIBLE);
					}
					// Runs for both empty and filled data, so an empty result still replaces the
					// previous list.
					refreshListView();
				}
			} else {
				// A null or empty body is treated like an error response, but without the error
				// message.
				showEmptyView(context.getResources().getString(R.string.policy_empty_text), R.drawable.i_empty_policy);
				setEmptyView(context.getResources().getString(R.string.policy_empty_text_2));
				refreshListView();
			}

		}
	}



	/**
	 * 单击事件实现
	 * @param view
	 */
	private void clickEffective(View view) {

		switch (view.getId()) {
			case R.id.tv_empty_text:
				// Opens MyTreasuryActivity, slides it in from the right, then finishes the hosting
				// activity so back does not return here.
				startActivity(new Intent(getActivity(), MyTreasuryActivity.class));
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
				getActivity().finish();
				break;
		}
	}

	private class MyOnClickEffectiveListener extends OnClickEffectiveListener{
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root so onCreateView can hand it to a new container.
		ViewGroup parent = (ViewGroup) v.getParent();
		parent.removeView(v);
	}

	@Override
	public void onDestroy() {
		indexDisplayedImages.clear();
		super.onDestroy();
	}


	/**
	 * 空view
	 * @param text
	 */
	public void setEmptyView(String text) {
		// The label is looked up inside progressbar, so that view must contain tv_empty_text.
		TextView tv=(TextView) progressbar.findViewById(R.id.tv_empty_text);
		tv.setVisibility(View.VISIBLE);
		tv.setText(text);
		// Colors the characters from offset 2 to 6 of the label with the highlight color through
		// TextUtils.setTextColor.
		TextUtils.setTextColor(tv, tv.getText().toString(), 2, 6, context.getResources().getColor(R.color.whatsnew_new));
		tv.setTextSize(15);
		// Taps go through OnClickEffectiveListener to clickEffective, which matches on
		// tv_empty_text.
		tv.setOnClickListener(new MyOnClickEffectiveListener());
	}


}
