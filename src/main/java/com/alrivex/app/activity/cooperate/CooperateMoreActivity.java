/*
 * Shows the "more" screen for one mutual-aid community, identified by the cooperate id in the
 * "bundle_obj" extra. On creation it reads share data cached in shared preferences and starts a
 * background request for the apply-detail text. That text is kept in messageContent for the later
 * apply dialog. Three rows open a share popup, an apply confirmation dialog or an exit
 * confirmation dialog. Confirming either dialog runs MoreAsyncTask with the matching option, and a
 * successful exit returns result code 101 and finishes.
 */
package com.alrivex.app.activity.cooperate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.ShareBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.IntroductionRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.SelectBottomPopupWindow;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class CooperateMoreActivity extends TitleBarBaseActivity {

	private CooperateMoreActivity mActivity;
	/**
	 * Option codes read by MoreAsyncTask; doInBackground and onPostExecute both branch on the same
	 * value, so a new action needs a branch in each.
	 */
	private int EXIT_COOPERATE = 1;// 退出互助
	private int COOPERATE_APPLY_DETAIL = 2;// 申请互助详情
	private int COOPERATE_APPLY = 3;// 申请互助

	private Bundle bundle = null;
	private String cooperateId;// 互助id
	CommunityShareBean communityShareBean = null;

	private SelectBottomPopupWindow selectBottomPopupWindow;
	private CustomDialog.Builder ibuilder;
	private String messageContent;
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		// 获取传过来的值
		bundle = getIntent().getBundleExtra("bundle_obj");
		// The launching intent must carry this bundle with a cooperate_id, because the id builds
		// every request URL and the preferences key below.
		this.cooperateId = bundle.getString("cooperate_id");

		// Share data is cached per community under the key prefix plus the id; onClick reads its
		// url, title, description and icon when the recommend row is tapped.
		communityShareBean = GsonUtils.toObject(SharedPrefsUtil.getString(mActivity, "cooperate_sharebean" + cooperateId), CommunityShareBean.class);

		initView();
		// The detail request starts at creation so the apply dialog can show the server's text;
		// until it succeeds, the dialog uses its built-in message.
		new MoreAsyncTask(COOPERATE_APPLY_DETAIL).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// reported once.
		SiteMapTask.onPageStart(this, "community-more");
	}

	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "community-more");
	}

	private void initView() {
		setTitlebarText("更多");

		findViewById(R.id.rl_recommendfriend).setOnClickListener(this);
		findViewById(R.id.rl_applycooperate).setOnClickListener(this);
		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		case R.id.rl_recommendfriend:
			SiteMapTask.shareComEvent(mActivity, cooperateId);

			ShareBean shareBean = new ShareBean();

			shareBean.setWeiboHide(false);// 是否隐藏微博
			shareBean.setQqZoneHide(false);// 是否隐藏qq空间
			shareBean.setWeixinHide(false);// 是否隐藏微信
			shareBean.setFriendHide(false);// 是否隐藏朋友圈

			// Each share field falls back to an empty string when the cached value is empty.
			shareBean.setUrl(StringUtils.isNotEmpty(communityShareBean.getUrl()) ? communityShareBean.getUrl() : "");// 分享链接地址
			shareBean.setTitle(StringUtils.isNotEmpty(communityShareBean.getTitle()) ? communityShareBean.getTitle() : "");// 分享标题
			shareBean.setContent(StringUtils.isNotEmpty(communityShareBean.getDesc()) ? communityShareBean.getDesc() : "");// 分享内容
			shareBean.setImageUrl(StringUtils.isNotEmpty(communityShareBean.getIconImage()) ? communityShareBean.getIconImage() : "");// 分享图片地址

			// 自定义分享内容平台
			String[] strings = { "WeiboShare", "QZoneShare", "WeiXinShare", "WeiXinFriendShare" };
			// These four platform names match the four hide flags that were all set to false
			// above.
			shareBean.setComponent(strings);

			selectBottomPopupWindow = new SelectBottomPopupWindow(mActivity, shareBean, null);
			// The popup is anchored to the right title-bar button's window and placed at bottom
			// center.
			selectBottomPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.ibtn_right_menu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_applycooperate:

			ibuilder = new CustomDialog.Builder(mActivity);
			ibuilder.setTitle("申请互助");
			// messageContent is filled only by a successful COOPERATE_APPLY_DETAIL reply.
			ibuilder.setMessage(StringUtils.isNotEmpty(messageContent) ? messageContent : "申请互助需要理赔介入审核您的资料。请您保证您的提交资料真实有效。");
			ibuilder.setPositiveButton(R.string.confirm, okListener);
			ibuilder.setNegativeButton(R.string.cancel, null);
			// Only the positive button triggers a request, through okListener; the negative button
			// has no listener.
			ibuilder.createCooperate().show();
			break;
		case R.id.btn_exit:
			ibuilder = new CustomDialog.Builder(mActivity);
			ibuilder.setTitle("退出互助社区");
			ibuilder.setMessage("你真的要狠心离开我们吗？退出互助计划将不再享受互助保障，亲情账户也将一并退出哦!再考虑一下呗~");
			ibuilder.setPositiveButton("狠心退出", okExitListener);
			ibuilder.setNegativeButton("我再想想", null);
			ibuilder.createCooperate().show();
			break;
		default:
			break;
		}
	}

	/**
	 * One instance runs one action, chosen by option; the progress HUD is shown before the request
	 * and dismissed after it whatever the result.
	 */
	private class MoreAsyncTask extends AsyncTask<String, Void, String> {

		private int option;

		private MoreAsyncTask(int option) {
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
			// Exit passes a null body, apply passes an empty string body and detail uses the
			// one-argument call; an unmatched option returns null.
			if (option == EXIT_COOPERATE) {
				result = HttpService.executeNewApi(Urls.postExitCooperateUrl(cooperateId), null);
			} else if (option == COOPERATE_APPLY_DETAIL) {
				result = HttpService.executeNewApi(Urls.getCooperateApplyDetailUrl(cooperateId));
			} else if (option == COOPERATE_APPLY) {
				result = HttpService.executeNewApi(Urls.postCooperateApplyUrl(cooperateId), "");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);

			// In every branch an empty or null reply only dismisses the HUD, with no message to
			// the user.
			if (option == EXIT_COOPERATE) {
				if (StringUtils.isNotEmpty(result)) {
					// Any reply holding an "error" field counts as a failure.
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						// Result code 101 with an empty intent tells the caller that the user left
						// the community.
						setResult(101, new Intent());
						finish();
					}
				}
			} else if (option == COOPERATE_APPLY_DETAIL) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						IntroductionRespContent introductionRespContent = GsonUtils.toObject(result, IntroductionRespContent.class);
						messageContent = introductionRespContent.getContent();
					}
				}
			} else if (option == COOPERATE_APPLY) {
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result, mActivity);
					} else {
						// Success only shows a toast; the screen stays open.
						DialogUI.showToastShort(mActivity, "申请成功");

					}
				}
			}
		}
	}

	/**
	 * 对话框确定申请互助按钮事件监听器
	 */
	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			new MoreAsyncTask(COOPERATE_APPLY).execute();
		}
	};
	private DialogInterface.OnClickListener okExitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			SiteMapTask.leavecomEvent(mActivity, cooperateId);
			// The leave event is logged before the request, so it is recorded even if the exit
			// fails.
			new MoreAsyncTask(EXIT_COOPERATE).execute();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cooperatemore;
	}
}
