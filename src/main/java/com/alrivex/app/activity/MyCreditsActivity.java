/*
 * Shows the user's credit balance and a list of credit records, and routes taps to an earn-credits
 * screen, a credits mall or a help web page. Each onResume starts two MyCreditAsyncTask runs. One
 * sets the balance text. The other replaces dataList and pushes it into CreditsListAdapter through
 * refreshListView. The mall tap runs a third action that fetches a flag and a URL, and it opens
 * CreditActivity only when the flag is set. Taps on the three entries go through
 * MyOnClickEffectiveListener to clickEffective, while onClick handles only the title-bar back
 * button.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.activity.duiba.CreditActivity;
import com.alrivex.app.adapter.CreditsListAdapter;
import com.alrivex.app.entity.javabean.UserCreditRecord;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.CreditsRespContent;
import com.alrivex.app.server.response.DuibaRespContent;
import com.alrivex.app.server.response.UserCreditRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;
import com.alrivex.app.view.xlistview.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class MyCreditsActivity extends TitleBarBaseActivity implements XListView.IXListViewListener{
	private MyCreditsActivity mActivity;
	/**
	 * Option codes that pick both the endpoint in doInBackground and the result branch in
	 * onPostExecute.
	 */
	private static int DUIBA_ACTION = 0;
	private static int MYCREDIT_ACTION = 1;
	private static int MYCREDIT_LIST_ACTION = 2;
	
	private XListView listView;
	/**
	 * Replaced as a whole by each list response; refreshListView hands the new reference to the
	 * adapter.
	 */
	private List<UserCreditRecord> dataList=new ArrayList<UserCreditRecord>();
	private CreditsListAdapter creditsListAdapter;
	
	private int currentPage=1;//当前页面
	private int totalPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;

		initView();
	}

	private void initView() {
		setTitlebarText("我的互助金");
		findViewById(R.id.tv_eam_credits).setOnClickListener(new MyOnClickEffectiveListener());
		// 积分商城
		findViewById(R.id.rl_credits_mall).setOnClickListener(new MyOnClickEffectiveListener());
		findViewById(R.id.ll_credits_help).setOnClickListener(new MyOnClickEffectiveListener());
		
		listView = (XListView) findViewById(R.id.listview);
		// Pull-to-refresh and load-more both start disabled, so the list only changes when a list
		// response arrives.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		
		creditsListAdapter = new CreditsListAdapter(mActivity, dataList);
		listView.setAdapter(creditsListAdapter);
	}

	public void refreshListView() {
		// The list response may yield a null list; an empty list is substituted so the adapter is
		// never given null.
		if (dataList == null) {
			dataList = new ArrayList<UserCreditRecord>();
		}
		creditsListAdapter.dataList = dataList;
		creditsListAdapter.notifyDataSetChanged();

		// 停止下拉刷新事件
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "profile-wallet-score-detail");
		// Only the list task shows the HUD, so the two concurrent tasks show and dismiss it once
		// rather than twice.
		new MyCreditAsyncTask(MYCREDIT_ACTION,false).execute();
		new MyCreditAsyncTask(MYCREDIT_LIST_ACTION, true).execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "profile-wallet-score-detail");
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
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Only resets the page counter; this method sends no request itself.
		currentPage = 1;
	}

	@Override
	public void onLoadMore() {
		// When the current page equals totalPage, load-more is ended and disabled; otherwise the
		// counter moves to the next page.
		if (currentPage == totalPage) {
			DialogUI.showToastShort(mActivity, "亲，已经到最后一页啦~");
			listView.stopLoadMore(XListViewFooter.STATE_NO_MORE);
			listView.setPullLoadEnable(false);
		} else {
			currentPage++;
			listView.setPullLoadEnable(true);
		}
	}

	private class MyCreditAsyncTask extends AsyncTask<String, Void, String> {
		private int option;
		/**
		 * Decides whether this run shows and later dismisses the progress HUD.
		 */
		private boolean isShow;

		private MyCreditAsyncTask(int option,boolean isShow) {
			this.option = option;
			this.isShow=isShow;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isShow){
				SVProgressHUD.showWithStatus(mActivity, "加载中...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// An option matching no branch leaves the result null.
			String result = null;
			if (option == MYCREDIT_ACTION) {
				result = HttpService.executeNewApi(Urls.GET_CREDIT_URL);
			} else if (option == DUIBA_ACTION) {
				result = HttpService.executeNewApi(Urls.DUIBA_URL);
			} else if (option == MYCREDIT_LIST_ACTION) {
				result = HttpService.executeNewApi(Urls.GET_CREDIT_BALANCE_URL);
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(isShow){
				SVProgressHUD.dismiss(mActivity);
			}
			if (option == MYCREDIT_ACTION) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						CreditsRespContent content = GsonUtils.toObject(result, CreditsRespContent.class);
						// The balance appears to arrive in hundredths and is divided by 100 as a
						// float: 1234 shows as "12.34元", 1200 as "12.0元", and 0 takes the fixed
						// "0.00元" branch.
						if (null != content) {
							((TextView) findViewById(R.id.credits_value))
									.setText(content.getCredit() != 0 ? (content.getCredit() / 100.00f) + "元" : "0.00元");
						}
					}
				} else {
					DialogUI.showToastShort(mActivity, "提交失败");
				}

			} else if (option == DUIBA_ACTION) {
				// An empty result for the mall action shows nothing.
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						// The catch covers both a parse failure and a null respContent.
						try {
							DuibaRespContent respContent = GsonUtils.toObject(result, DuibaRespContent.class);
							if (!respContent.isFlag()) {
								DialogUI.showToastShort(mActivity, "此功能暂未开放");
							} else {
								Intent intent = new Intent();
								intent.setClass(mActivity, CreditActivity.class);
								intent.putExtra("navColor", "#212929"); // 标题栏颜色
								intent.putExtra("titleColor", "#ffffff"); // 标题栏字体颜色
								intent.putExtra("url", respContent.getDuibaUrl());
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogUI.showToastShort(mActivity, "json解析异常");
						}
					}

				}

			} else if (option == MYCREDIT_LIST_ACTION) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						UserCreditRespContent content = GsonUtils.toObject(result, UserCreditRespContent.class);
						// Assigns the new list before refreshListView, which guards against null
						// and notifies the adapter.
						dataList = content.getDataList();
						refreshListView();
					}
				} else {
					DialogUI.showToastShort(mActivity, "提交失败");
				}
			}

		}
	}
	
	/**
	 * Called for each of the three entry views and dispatches on the view id.
	 */
	private void clickEffective(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_eam_credits:
			startActivity(new Intent(mActivity, EamCreditsActivity.class));
			this.overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			break;
		case R.id.rl_credits_mall:
			// The mall action shows the HUD, because it starts from a user tap.
			new MyCreditAsyncTask(DUIBA_ACTION, true).execute();
			break;
		case R.id.ll_credits_help:
			// The help page URL is passed under "url" inside a Bundle stored as the "bundle_obj"
			// extra.
			Intent intent = new Intent(mActivity, QWebPageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url",Urls.APP_CREDITS_URL);
			intent.putExtra("bundle_obj", bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adapts the base listener so its onClickEffective calls forward to clickEffective.
	 */
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mycredits;
	}
}
