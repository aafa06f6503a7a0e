/*
 * Lists the mutual-aid tickets of one community and lets the user redeem a code for it, using the
 * id from the "bundle_obj" extra. Creation starts TicketListAsyncTask to fetch the list, and a
 * successful code exchange starts the same task again to reload it. The exchange button is
 * clickable only while the code field holds text. An empty list or failed fetch shows an empty
 * view whose text opens CommunityTaskActivity for the same id and closes this screen.
 */
package com.alrivex.app.activity.cooperate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.CooperateTicketAdapter;
import com.alrivex.app.entity.javabean.CooperateTicketBean;
import com.alrivex.app.entity.javabean.CouponBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.TextUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CooperateTicketActivity extends TitleBarBaseActivity {

	private CooperateTicketActivity mActivity;

	private XListView listView;
	private CooperateTicketAdapter adapter;
	/**
	 * Replaced wholesale by each parse result and may become null; refreshListView turns null into
	 * an empty list before binding.
	 */
	private List<CooperateTicketBean> list = new ArrayList<CooperateTicketBean>();
	private TextView couponTv;
	private EditText couponEdit;

	private String cooperateId;// 互助id
	private Bundle bundle = null;

	/**
	 * Option codes shared by TicketListAsyncTask's background and result steps.
	 */
	private int TICKET_LIST = 1;// 卡券列表
	private int COUPON_EXCHANGE = 2;// 兑换券码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;

		// 获取传过来的值
		bundle = getIntent().getBundleExtra("bundle_obj");
		cooperateId = bundle.getString("cooperate_id");

		initView();
		new TicketListAsyncTask(TICKET_LIST).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(this, "community-ticket");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "community-ticket");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			// Focus is dropped and the keyboard closed before leaving.
			couponTv.setFocusable(false);// 不获得焦点
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			break;
		case R.id.tv_coupon:
			// The trimmed code must be non-empty, and that same trimmed text becomes params[0] of
			// the exchange task.
			if (StringUtils.isNotEmpty(couponEdit.getText().toString().trim())) {
				new TicketListAsyncTask(COUPON_EXCHANGE).execute(couponEdit.getText().toString().trim());
			} else {
				DialogUI.showToastShort(mActivity, "请输入兑换码");
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		setTitlebarText("互助券");

		listView = (XListView) findViewById(R.id.xlistveiw);
		// Paging and pull-to-refresh are off, so the list changes only through
		// TicketListAsyncTask.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		// progressbar doubles as the empty-view container: hidden at the end of initView, shown by
		// setEmptyView, hidden again when tickets arrive.
		progressbar = findViewById(R.id.id_progressbar);

		couponEdit = (EditText) findViewById(R.id.et_coupon);
		// The watcher reads couponTv, which is assigned below, so it relies on no text change
		// happening before that assignment.
		couponEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This check is untrimmed while the click handler trims: typing "   " enables the
				// button, but tapping it only shows the enter-code toast.
				if (StringUtils.isNotEmpty(s.toString())) {
					couponTv.setClickable(true);
					couponTv.setBackgroundResource(R.drawable.button_color_duihuan_blue_selector);
				} else {
					couponTv.setClickable(false);
					couponTv.setBackgroundResource(R.drawable.button_color_gray_selector);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		couponTv = (TextView) findViewById(R.id.tv_coupon);
		couponTv.setOnClickListener(this);
		// The button starts disabled until the watcher sees text.
		couponTv.setClickable(false);// 初始化时按钮不可点击

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {

			}
		});

		progressbar.setVisibility(View.GONE);
	}

	private class TicketListAsyncTask extends AsyncTask<String, Void, String> {

		private int option;

		private TicketListAsyncTask(int option) {
			this.option = option;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// The list is fetched by id alone; the exchange posts the CouponBean, holding the
			// code, as JSON.
			if (option == TICKET_LIST) {
				result = HttpService.executeNewApi(Urls.getCommunityTicketListUrl(cooperateId));
			} else if (option == COUPON_EXCHANGE) {
				CouponBean couponBean = new CouponBean();
				couponBean.setCode(params[0]);
				result = HttpService.executeNewApi(Urls.postCouponUrl(cooperateId), GsonUtils.toJson(couponBean));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			if (option == TICKET_LIST) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
						// A server error both shows the message and switches to the empty state.
						showEmpty();
					} else {
						try {
							Type type = new TypeToken<List<CooperateTicketBean>>() {
							}.getType();
							// The parser may return null; the size check below counts that as no
							// tickets, and refreshListView replaces it with an empty list.
							list = GsonUtils.toListByObject(result, type);
						} catch (Exception e) {
							// If parsing throws, list keeps its previous contents, initially the
							// empty list, and the size check below decides what shows.
							e.printStackTrace();
							DialogUI.showToastShort(mActivity, "json解析异常");
						}

						if (list == null || list.size() == 0) {
							showEmpty();
						} else {
							// Hides the empty container, drops focus, closes the keyboard, then
							// binds the tickets.
							progressbar.setVisibility(View.GONE);
							couponTv.setFocusable(false);// 不获得焦点
							ViewUtils.closeKeyBoard(mActivity);
							refreshListView();
						}
					}
				} else {
					showEmpty();
				}
			} else if (option == COUPON_EXCHANGE) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						// A successful exchange reloads the whole list rather than inserting the
						// new ticket.
						new TicketListAsyncTask(TICKET_LIST).execute();
					}
				} else {
					// An empty reply counts as a failed exchange; error replies go through
					// showError instead.
					DialogUI.showToastShort(mActivity, "兑换失败");
				}
			}
		}
	}

	/**
	 * Builds a new adapter on every call rather than updating the old one, so the list view always
	 * shows the current list reference.
	 */
	private void refreshListView() {
		if (list == null) {
			list = new ArrayList<CooperateTicketBean>();
		}
		adapter = new CooperateTicketAdapter(mActivity, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cooperateticket;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showEmpty() {
		// After showing the empty state it still binds the current list, so the list view always
		// has an adapter.
		showEmptyView(getResources().getString(R.string.cooperateticket_text), R.drawable.i_empty_cooperateticket);
		setEmptyView(getResources().getString(R.string.go_community_task_text));
		refreshListView();
	}

	/**
	 * Routes clicks accepted by OnClickEffectiveListener on the empty-view text to clickEffective.
	 */
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
		}
	}

	private void clickEffective(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_empty_text:
			// The new bundle uses the same "bundle_obj" and "cooperate_id" keys this screen reads,
			// and finish removes the ticket screen from the back stack.
			Intent intent = new Intent(mActivity, CommunityTaskActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cooperate_id", cooperateId);
			intent.putExtra("bundle_obj", bundle);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	public void setEmptyView(String str) {
		// The container must be visible for the empty text inside it to show.
		progressbar.setVisibility(View.VISIBLE);
		TextView textView = (TextView) progressbar.findViewById(R.id.tv_empty_text);
		textView.setVisibility(View.VISIBLE);
		textView.setText(str);
		TextUtils.setTextColor(textView, textView.getText().toString(), 2, 6, getResources().getColor(R.color.whatsnew_new));
		textView.setTextSize(15);
		textView.setOnClickListener(new MyOnClickEffectiveListener());// 多次点击事件
	}
}
