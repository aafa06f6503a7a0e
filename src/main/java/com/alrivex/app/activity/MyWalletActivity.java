/*
 * Shows two single-row SettingView panels and refreshes the first row's subtitle from
 * GET_CREDIT_URL each time the activity resumes. initView builds both rows with placeholder
 * subtitles. MyCreditAsyncTask then fetches the credit and rewrites the first row when the value
 * is non-zero. Item clicks go through OnSettingViewItemClickEffectiveListener, so repeated taps
 * within a second are dropped; the first row opens MyCreditsActivity and the second only shows a
 * toast.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.dtr.lib.SettingView;
import com.dtr.lib.entity.SettingData;
import com.dtr.lib.entity.SettingViewItemData;
import com.dtr.lib.item.BasicItemViewH;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.CreditsRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyWalletActivity
 * @Description: 这是我的钱包界面，这里存放我的互助金和我的资金
 */
public class MyWalletActivity extends TitleBarBaseActivity{

	private MyWalletActivity mActivity;
	private SettingView mSettingView1 = null;
	private SettingView mSettingView2 = null;
	private SettingData mItemData = null;
	private SettingViewItemData mItemViewData = null;
	/**
	 * One list object serves both panels: it is emptied before each panel's single row is added
	 * and passed to setAdapter.
	 */
	private List<SettingViewItemData> mListData = new ArrayList<SettingViewItemData>();

	@Override
	protected int getLayoutId(){
		return R.layout.activity_mywallet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume keeps the credit row current after returning from
		// MyCreditsActivity.
		new MyCreditAsyncTask().execute();
		SiteMapTask.onPageStart(this, "profile-wallet");
	}
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "profile-wallet");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		setTitlebarText("我的钱包");
		mSettingView1 = (SettingView) findViewById(R.id.qq_style_setting_view_01);
		mSettingView2 = (SettingView) findViewById(R.id.qq_style_setting_view_02);

		// Each panel gets its own listener instance, so each keeps a separate one-second click
		// window.
		mSettingView1.setOnSettingViewItemClickListener(new OnSettingViewItemClickEffectiveListener(){//互助金
			@Override
			public void onItemClickEffective(int position) {
				startActivity(new Intent(mActivity, MyCreditsActivity.class));
				overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			}
		});

		mSettingView2.setOnSettingViewItemClickListener(new OnSettingViewItemClickEffectiveListener(){//资金
			@Override
			public void onItemClickEffective(int position) {
				DialogUI.showToastShort(mActivity, "此功能暂未开通");
			}
		});

		// 初始化第一个SettingView
		mListData.clear();	// 清除旧数据
		mItemViewData = new SettingViewItemData();

		mItemData = new SettingData();
		mItemData.setTitle("我的互助金");
		// Placeholder that stays until MyCreditAsyncTask reports a non-zero credit.
		mItemData.setSubTitle("0元");
		mItemData.setDrawable(getResources().getDrawable(R.drawable.i_my_points));
		mItemViewData.setData(mItemData);
		mItemViewData.setItemView(new BasicItemViewH(this));

		mListData.add(mItemViewData);

		mSettingView1.setAdapter(mListData);

		// 初始化第二个SettingView
		mListData.clear();	// 清除旧数据
		mItemViewData = new SettingViewItemData();

		mItemData = new SettingData();
		mItemData.setTitle("我的资金");
		mItemData.setSubTitle("暂未开通");
		mItemData.setDrawable(getResources().getDrawable(R.drawable.i_my_money));
		mItemViewData.setData(mItemData);
		mItemViewData.setItemView(new BasicItemViewH(this));

		mListData.add(mItemViewData);

		mSettingView2.setAdapter(mListData);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button in the title bar routes here and leaves the page.
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		}
	}

	private class MyCreditAsyncTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			return HttpService
					.executeNewApi(Urls.GET_CREDIT_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			if (StringUtils.isNotEmpty(result)) {
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, mActivity);
				} else {
					CreditsRespContent myCreditsResponse = GsonUtils.toObject(result, CreditsRespContent.class);
					// 互助金不为0时更新第一项的显示
					if (null!=myCreditsResponse && 0F!=myCreditsResponse.getCredit()) {
						// The credit is divided by 100 before display, e.g. 1234 becomes '12.34元';
						// index 0 is the panel's only row.
						mSettingView1.modifySubTitle(myCreditsResponse.getCredit()/100.0F+"元",0);
					}
				}
			} else {
				// A null or empty reply shows a failure toast and leaves the subtitle unchanged.
				DialogUI.showToastShort(mActivity, "提交失败");
			}
		}
	}
}
