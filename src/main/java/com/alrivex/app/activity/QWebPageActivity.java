/*
 * Shows a server page in an embedded web view inside a title-bar screen, configured by a Bundle
 * passed in the launching Intent under BUNDLE_OBJ. onCreate wires the web view and its progress
 * bar, then initData normalizes the URL, applies optional right-menu and commit-button settings,
 * logs the behavior event, and either loads the page or shows the empty view when offline. Later
 * taps on the right menu button read menu entries held by the web view's helper, and either run
 * the single entry directly or offer them in a popup.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.RightMenuBean;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.task.BehaviorLogTask;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.UILUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.popupwindow.ActionItem;
import com.alrivex.app.view.widget.MyWebView;
import com.alrivex.app.view.widget.TitlePopup;

public class QWebPageActivity extends TitleBarBaseActivity {

	public final static String BUNDLE_ACTIVITY = "activity";
	public final static String BUNDLE_SERVICE = "service";
	public final static String BUNDLE_OBJ = "bundle_obj";
	public final static String BUNDLE_OBJECT = "object";
	public final static String BUNDLE_URL = "url";
	public static final String BUNDLE_TITLEBAR = "titleBar";
	public static final String BUNDLE_RIGHT_MENU = "rightMenu";
	public static final String BUNDLE_RIGHT_MENU_RESID = "rightMenuResId";
	public static final String BUNDLE_RIGHT_COMMIT = "rightCommit";
	public static final String BUNDLE_RIGHT_COMMIT_COLOR_ID = "rightCommitColorId";
	public static final String BUNDLE_RIGHT_TEXT = "rightCommitText";
	public static final String BUNDLE_EVENT_ID = "eventId";

	public static final String DATEPICKER_TAG = "datepicker";
	private QWebPageActivity mActivity;
	private int resId;
	private int rightMenuVisibility;
	/** webView,加载网页 */
	private MyWebView webView = null;
	/** 要加载的网址 */
	private String urlString = null;
	private String titleBar;
	private Bundle bundle = null;
	int eventId;
	private TitlePopup titlePopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		App.stackActivity.add(this);

		// The launching Intent must carry this Bundle, since every later option is read from it,
		// including the event id. The web view and progress bar are attached before initData runs
		// because initData starts loading.
		bundle = getIntent().getBundleExtra(BUNDLE_OBJ);
		eventId = bundle.getInt(BUNDLE_EVENT_ID);
		webView = (MyWebView) findViewById(R.id.webpage_view);
		progressbar = findViewById(R.id.id_progressbar);
		webView.setTitleBarText(getTitleBarText());
		webView.setProgressbarView(progressbar);

		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BUNDLE_TITLEBAR, titleBar);
		outState.putString(BUNDLE_URL, urlString);
		outState.putInt(BUNDLE_RIGHT_MENU, rightMenuVisibility);
		outState.putInt(BUNDLE_RIGHT_MENU_RESID, resId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		titleBar = savedInstanceState.getString(BUNDLE_TITLEBAR);
		urlString = savedInstanceState.getString(BUNDLE_URL);
		rightMenuVisibility = savedInstanceState.getInt(BUNDLE_RIGHT_MENU);
		resId = savedInstanceState.getInt(BUNDLE_RIGHT_MENU_RESID);
	}

	protected void initData() {
		urlString = bundle.getString(BUNDLE_URL);
		// An empty or missing URL falls back to the server's index page. A value not beginning
		// with "http" (a test that also matches "https") is treated as a server path, so
		// "page/news.html" becomes RestClient.URL_NAME + "/page/news.html".
		if (StringUtils.isEmpty(urlString)) {
			urlString = RestClient.URL_NAME + "/page/index.html";
		}
		if (!urlString.startsWith("http")) {
			urlString = RestClient.URL_NAME + "/" + urlString;
		}

		titleBar = bundle.getString(BUNDLE_TITLEBAR);
		// A value of -1 means the key was absent, so the base class defaults are kept; a caller
		// passing -1 gets the same result. The resource id is read only when a visibility was
		// given.
		rightMenuVisibility = bundle.getInt(BUNDLE_RIGHT_MENU, -1);
		if (rightMenuVisibility != -1) {
			setRightMenuVisibility(rightMenuVisibility);
			resId = bundle.getInt(BUNDLE_RIGHT_MENU_RESID, -1);
			if (resId != -1) {
				setRightMenuResource(resId);
			}
		}

		// This follows the same -1 convention as the right menu: color and text are applied only
		// when a commit visibility was supplied.
		int rightCommitVisibility = bundle.getInt(BUNDLE_RIGHT_COMMIT, -1);
		if (rightCommitVisibility != -1) {
			setRightCommitVisibility(rightCommitVisibility);
			int colorId = bundle.getInt(BUNDLE_RIGHT_COMMIT_COLOR_ID, -1);
			if (colorId != -1) {
				setRightCommitBackgroundColor(colorId);
			}
			String rightCommitText = bundle.getString(BUNDLE_RIGHT_TEXT);
			if (StringUtils.isNotEmpty(rightCommitText)) {
				setRightCommitText(rightCommitText);
			}
		}

		// The event is logged before the network check, so it is recorded even when the page
		// cannot load.
		BehaviorLogTask.addBehaviorLog(mActivity, eventId);

		if (ViewUtils.isNetwork(mActivity)) {
			webView.startLoad(urlString);
			webView.setTitle(titleBar);
		} else {
			// Without a network the page is never requested, and the empty view replaces it.
			dismissProgressDialog();
			showEmptyView(true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.web_page;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_left_menu:
			this.finish();
			break;
		case R.id.ibtn_right_menu:
			// With no menu entries the button does nothing. With exactly one entry, that entry
			// runs at once with no popup.
			if (webView.getWebViewUtil().getRightMenuBeanList() != null && webView.getWebViewUtil().getRightMenuBeanList().size() > 0) {
				if (webView.getWebViewUtil().getRightMenuBeanList().size() == 1) {
					// An entry starting with "javascript" runs in the page through loadUrl; any
					// other value is treated as a path relative to the server root.
					if (webView.getWebViewUtil().getRightMenuBeanList().get(0).getMenuClick().startsWith("javascript")) {
						webView.loadUrl(webView.getWebViewUtil().getRightMenuBeanList().get(0).getMenuClick());
					} else {
						String url = RestClient.URL_NAME + "/" + webView.getWebViewUtil().getRightMenuBeanList().get(0).getMenuClick();
						webView.loadUrl(url);
					}
				} else {
					// A new popup is built on each click. Its items are added in list order, so
					// the clicked position indexes the same entry in the menu list.
					titlePopup = new TitlePopup(mActivity, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
						@Override
						public void onItemClick(ActionItem item, int position) {
							if (webView.getWebViewUtil().getRightMenuBeanList().get(position).getMenuClick().startsWith("javascript")) {
								webView.loadUrl(webView.getWebViewUtil().getRightMenuBeanList().get(position).getMenuClick());
							} else {
								String url = RestClient.URL_NAME + "/" + webView.getWebViewUtil().getRightMenuBeanList().get(position).getMenuClick();
								webView.loadUrl(url);
							}
						}
					});
					for (RightMenuBean bean : webView.getWebViewUtil().getRightMenuBeanList()) {
						titlePopup.addAction(new ActionItem(this, bean.getMenuName(), bean.getMenuIcon()));
					}
					titlePopup.show(view);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// The shared set of displayed images is cleared only when this page had right-menu
		// entries, and before the base class tears the screen down.
		if (webView.getWebViewUtil().getRightMenuBeanList() != null && webView.getWebViewUtil().getRightMenuBeanList().size() > 0) {
			UILUtils.indexDisplayedImages.clear();
		}
		super.onDestroy();
	}
}
