/*
 * Builds the personal-center screen: a zooming header with avatar and name, and three grouped
 * lists of rows that open the wallet, credits mall, policies, treasury, feedback, about and
 * contact screens. Most entries read the "tokenKey" preference and either open their screen or
 * send the user to LoginActivity, passing MainActivity's class name as "activity_class". The
 * fragment registers with the QDataModule singleton for avatar, user-state and push-reminder
 * callbacks when its view is first made, and unregisters in onDestroy. Red-dot tips live in
 * boolean preferences: push messages set them, clicks clear them, and initView reads them to
 * decide how each row first looks.
 */
package com.alrivex.app.activity.frag;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtr.lib.SettingView;
import com.dtr.lib.entity.SettingData;
import com.dtr.lib.entity.SettingViewItemData;
import com.dtr.lib.item.BasicItemViewH;
import com.dtr.lib.item.ImageItemView;
import com.alrivex.app.activity.AboutActivity;
import com.alrivex.app.activity.ContactUsActivity;
import com.alrivex.app.activity.FeedBackActivity;
import com.alrivex.app.activity.LoginActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.MyPolicyActivity;
import com.alrivex.app.activity.MyTreasuryActivity;
import com.alrivex.app.activity.MyWalletActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.OnSettingViewItemClickEffectiveListener;
import com.alrivex.app.activity.ProfileActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.SettingActivity;
import com.alrivex.app.activity.duiba.CreditActivity;
import com.alrivex.app.entity.javabean.PushObject;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.DuibaRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.FileUtils;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.UILUtils;
import com.alrivex.app.view.pulltozoomscrollview.PullToZoomScrollViewEx;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragMyCenter extends BaseFragment
		implements QDataModule.OnHeaderChangeListener, QDataModule.OnPushRemindMessageListener,
		QDataModule.OnUserStateChangedListener {

	/**
	 * Cached root view; once set, onCreateView returns it, so initView and the QDataModule
	 * registrations run only once per fragment instance.
	 */
	private View view;
	private PullToZoomScrollViewEx scrollView;
	/**
	 * Row widgets and their data; the index a SettingView passes to its click listener is the
	 * position of the row in the matching list below.
	 */
	private SettingView mSettingView1 = null;
	private SettingView mSettingView2 = null;
	private SettingView mSettingView3 = null;
	/**
	 * Scratch objects reused while initView builds rows; after it finishes they hold only the last
	 * row built.
	 */
	private SettingData mItemData = null;
	private SettingViewItemData mItemViewData = null;
	private List<SettingViewItemData> mListData1 = new ArrayList<SettingViewItemData>();
	private List<SettingViewItemData> mListData2 = new ArrayList<SettingViewItemData>();
	private List<SettingViewItemData> mListData3 = new ArrayList<SettingViewItemData>();

	private ImageView settingIv;
	private TextView userName;
	private ImageView userHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the view skips re-inflation and avoids adding this fragment to QDataModule's
        // listener lists a second time.
        if(view!=null){
            return view;
        }
        view = inflater.inflate(R.layout.activity_pull_to_zoom_scroll_view, container, false);
        initView();
        // Paired with the removals in onDestroy rather than onDestroyView, so callbacks keep
        // updating the cached view between those two events.
        QDataModule.getInstance().addHeaderListener(this);
        QDataModule.getInstance().addUserStateChangeListener(this);
        QDataModule.getInstance().addPushRemindMessageListener(this);
        return view;
    }
 
	/**
	 * getUserState must run after userName and userHeader are found, since it writes to both; the
	 * row lists are filled and handed to their SettingViews last.
	 */
	private void initView() {
		settingIv = (ImageView) view.findViewById(R.id.setting_iv);
		userName = (TextView) view.findViewById(R.id.tv_username);
		// Logged in (non-empty token) opens the profile; otherwise the login screen opens with
		// MainActivity's class name as "activity_class".
		userName.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				String sid = SharedPrefsUtil.getString(getActivity(), "tokenKey");
				if (StringUtils.isNotEmpty(sid)) {
					startActivity(new Intent(getActivity(), ProfileActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("activity_class", MainActivity.class.getName());
					startActivity(intent);
				}
				// The slide transition is applied in both branches.
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			}
		});

		// The avatar click follows the same rule as the name click.
		userHeader = (ImageView) view.findViewById(R.id.user_header);

		userHeader.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				String sid = SharedPrefsUtil.getString(getActivity(), "tokenKey");
				if (StringUtils.isNotEmpty(sid)) {
					startActivity(new Intent(getActivity(), ProfileActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("activity_class", MainActivity.class.getName());
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			}
		});
		// The settings icon also requires a token, else it goes to login.
		settingIv.setOnClickListener(new OnClickEffectiveListener() {

			@Override
			public void onClickEffective(View v) {
				String sid = SharedPrefsUtil.getString(getActivity(), "tokenKey");
				if (StringUtils.isNotEmpty(sid)) {
					startActivity(new Intent(getActivity(), SettingActivity.class));
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("activity_class", MainActivity.class.getName());
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			}
		});

		scrollView = (PullToZoomScrollViewEx) view.findViewById(R.id.scroll_view);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenHeight = displayMetrics.heightPixels;
		int mScreenWidth = displayMetrics.widthPixels;
		// Header is 16:9 of the screen width; for a 1080 px wide screen, 1080 / 16 = 67.5, times 9
		// = 607.5, cast to 607 px high.
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(mScreenWidth,
				(int) (9.0F * (mScreenWidth / 16.0F)));
		scrollView.setHeaderLayoutParams(headerParams);

		mSettingView1 = (SettingView) view.findViewById(R.id.qq_style_setting_view_01);
		mSettingView2 = (SettingView) view.findViewById(R.id.qq_style_setting_view_02);
		mSettingView3 = (SettingView) view.findViewById(R.id.qq_style_setting_view_03);

		getUserState();

		// Group 1: row 0 is the wallet, row 1 the credits mall; without a token either row goes to
		// login, and other indexes start nothing.
		mSettingView1.setOnSettingViewItemClickListener(new OnSettingViewItemClickEffectiveListener() {

			// 每个Item的点击事件
			@Override
			public void onItemClickEffective(final int index) {
				String sid = SharedPrefsUtil.getString(getActivity(), "tokenKey");
				if (StringUtils.isNotEmpty(sid)) {
					if (index == 0) {
						// 我的钱包
                        if (SharedPrefsUtil.getBoolean(getActivity(), "tips_my_wallet")) {
                            // The first click after a tip clears the preference and turns the red
                            // dot back into the subtitle, so the row matches how initView would
                            // build it next time. The cast holds because initView always builds
                            // the wallet row as an ImageItemView.
                            SharedPrefsUtil.putBoolean(getActivity(), "tips_my_wallet", false);
                            ((ImageItemView) mSettingView1.getItemView(index)).getmImage().setVisibility(View.GONE);
                            ((ImageItemView) mSettingView1.getItemView(index)).getmSubTitle().setText("现金、互助金");
                            ((ImageItemView) mSettingView1.getItemView(index)).getmSubTitle().setVisibility(View.VISIBLE);
                        }
						startActivity(new Intent(getActivity(), MyWalletActivity.class));
					} else if (index == 1) {
						// 兑吧商城
                        if (SharedPrefsUtil.getBoolean(getActivity(), "tips_credits_shopping")) {
                            // Only reached when the tip preference is set, which is the case where
                            // initView made this row an ImageItemView; the tip is cleared by
                            // removing its drawable.
                            SharedPrefsUtil.putBoolean(getActivity(), "tips_credits_shopping", false);
                            ((ImageItemView) mSettingView1.getItemView(index)).getmImage().setImageDrawable(null);
                        }
                        // A new task runs on each click; CreditActivity is started later from
                        // onPostExecute, not here.
                        new DuibaAsyncTask().execute();
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("activity_class", MainActivity.class.getName());
					startActivity(intent);
				}
				// Runs for every click, including indexes that start no activity.
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			}
		});

		mSettingView2.setOnSettingViewItemClickListener(new OnSettingViewItemClickEffectiveListener() {

			// 每个Item的点击事件
			@Override
			public void onItemClickEffective(final int index) {
				String sid = SharedPrefsUtil.getString(getActivity(), "tokenKey");
				if (StringUtils.isNotEmpty(sid)) {
					// Group 2: row 0 is policies, row 1 the treasury, with the same tip-clearing
					// steps as the wallet row.
					if (index == 0) {
						// 我的保单
                        if (SharedPrefsUtil.getBoolean(getActivity(), "tips_my_policy")) {
                            SharedPrefsUtil.putBoolean(getActivity(), "tips_my_policy", false);
                            ((ImageItemView)mSettingView2.getItemView(index)).getmImage().setVisibility(View.GONE);
                            ((ImageItemView) mSettingView2.getItemView(index)).getmSubTitle().setText("本人保单、家庭保单");
                            ((ImageItemView) mSettingView2.getItemView(index)).getmSubTitle().setVisibility(View.VISIBLE);
                        }
						startActivity(new Intent(getActivity(), MyPolicyActivity.class));
					} else if (index == 1) {
						// 我的保库
                        if (SharedPrefsUtil.getBoolean(getActivity(), "tips_my_tressury")) {
                            SharedPrefsUtil.putBoolean(getActivity(), "tips_my_tressury", false);
                            ((ImageItemView)mSettingView2.getItemView(index)).getmImage().setVisibility(View.GONE);
                            ((ImageItemView)mSettingView2.getItemView(index)).getmSubTitle().setText("领到免费保险");
                            ((ImageItemView)mSettingView2.getItemView(index)).getmSubTitle().setVisibility(View.VISIBLE);
                        }
						startActivity(new Intent(getActivity(), MyTreasuryActivity.class));
					}
				} else {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("activity_class", MainActivity.class.getName());
					startActivity(intent);
				}
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);

			}
		});

		mSettingView3.setOnSettingViewItemClickListener(new OnSettingViewItemClickEffectiveListener() {

			// 每个Item的点击事件
			@Override
			public void onItemClickEffective(final int index) {
				// Group 3: only feedback needs a token; about and contact open without one.
				if (index == 0) {
					// 意见反馈
					String sid = SharedPrefsUtil.getString(getActivity(), "tokenKey");
					if (StringUtils.isNotEmpty(sid)) {
						startActivity(new Intent(getActivity(), FeedBackActivity.class));
					} else {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						intent.putExtra("activity_class", MainActivity.class.getName());
						startActivity(intent);
					}
				} else if (index == 1) {
					// 关于我们
					startActivity(new Intent(getActivity(), AboutActivity.class));
				} else if (index == 2) {
					// 联系我们
					startActivity(new Intent(getActivity(), ContactUsActivity.class));
				}
				getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
			}
		});

		// Clearing first keeps rows from piling up if this list is filled again.
		mListData1.clear();
		mItemViewData = new SettingViewItemData();
		mItemData = new SettingData();
		mItemData.setTitle("我的钱包");
		mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_my_wallet));
        mItemViewData.setData(mItemData);
        // Tip unset: the subtitle shows; tip set: the red_point drawable is shown as info instead.
        // Both cases use ImageItemView, so the casts in the click and push handlers hold.
        if(!SharedPrefsUtil.getBoolean(getActivity(),"tips_my_wallet")){
            mItemData.setSubTitle("现金、互助金");
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }else{
            mItemData.setInfo(this.getResources().getDrawable(R.drawable.red_point));
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }
        mListData1.add(mItemViewData);

		mItemViewData = new SettingViewItemData();
		mItemData = new SettingData();
		mItemData.setTitle("兑换商城");
		mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_integral_mall));
        // Without the tip the row is a plain BasicItemViewH with no info; with it, an
        // ImageItemView showing i_tip_new.
        if(!SharedPrefsUtil.getBoolean(getActivity(),"tips_credits_shopping")){
            mItemData.setInfo(null);
            mItemViewData.setItemView(new BasicItemViewH(getActivity()));
        }else{
            mItemData.setInfo(this.getResources().getDrawable(R.drawable.i_tip_new));
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }
        // Here data is attached after the item view is chosen; the order differs from the other
        // rows, but both are set before setAdapter.
        mItemViewData.setData(mItemData);
        mListData1.add(mItemViewData);

		// The adapter is set only after both rows are in the list.
		mSettingView1.setAdapter(mListData1);

		mListData2.clear();
        mItemViewData = new SettingViewItemData();
        mItemData = new SettingData();
        mItemData.setTitle("我的保单");
        mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_my_insurance));
        mItemViewData.setData(mItemData);
        if(!SharedPrefsUtil.getBoolean(getActivity(),"tips_my_policy")){
            mItemData.setSubTitle("本人保单、家人保单");
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }else{
            mItemData.setInfo(this.getResources().getDrawable(R.drawable.red_point));
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }
        mListData2.add(mItemViewData);

        mItemViewData = new SettingViewItemData();
        mItemData = new SettingData();
        mItemData.setTitle("我的保库");
        mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_my_treasury));
        if(!SharedPrefsUtil.getBoolean(getActivity(),"tips_my_tressury")){
            mItemData.setSubTitle("领到免费保险");
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }else{
            mItemData.setInfo(this.getResources().getDrawable(R.drawable.red_point));
            mItemViewData.setItemView(new ImageItemView(getActivity()));
        }
        // The list holds a reference to this same object, so setting its data on the next line
        // still reaches the added row.
        mListData2.add(mItemViewData);
        mItemViewData.setData(mItemData);

		mSettingView2.setAdapter(mListData2);

		// Group 3 rows carry no tips and always use BasicItemViewH.
		mListData3.clear();
		mItemViewData = new SettingViewItemData();
		mItemData = new SettingData();
		mItemData.setTitle("意见反馈");
		mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_feedback));
		mItemViewData.setData(mItemData);
		mItemViewData.setItemView(new BasicItemViewH(getActivity()));
		mListData3.add(mItemViewData);

		mItemViewData = new SettingViewItemData();
		mItemData = new SettingData();
		mItemData.setTitle("关于我们");
		mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_about_us));
		mItemViewData.setData(mItemData);
		mItemViewData.setItemView(new BasicItemViewH(getActivity()));
		mListData3.add(mItemViewData);

		mItemViewData = new SettingViewItemData();
		mItemData = new SettingData();
		mItemData.setTitle("联系我们");
		mItemData.setDrawable(this.getResources().getDrawable(R.drawable.i_contact_us));
		mItemViewData.setData(mItemData);
		mItemViewData.setItemView(new BasicItemViewH(getActivity()));
		mListData3.add(mItemViewData);

		mSettingView3.setAdapter(mListData3);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflates through the host activity's MenuInflater rather than the one passed in.
		this.getActivity().getMenuInflater().inflate(R.menu.scroll_view, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// True for each id handled below; other ids fall to the superclass result.
		boolean result = true;
		switch (item.getItemId()) {
		// The home button finishes the host activity.
		case android.R.id.home:
			getActivity().finish();
			break;
		case R.id.action_normal:
			// The remaining items toggle parallax, header visibility and zoom on the scroll view.
			scrollView.setParallax(false);
			break;
		case R.id.action_parallax:
			scrollView.setParallax(true);
			break;
		case R.id.action_show_head:
			scrollView.setHideHeader(false);
			break;
		case R.id.action_hide_head:
			scrollView.setHideHeader(true);
			break;
		case R.id.action_disable_zoom:
			scrollView.setZoomEnabled(false);
			break;
		case R.id.action_enable_zoom:
			scrollView.setZoomEnabled(true);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported with the same "profile" name in onResume and onPause.
		SiteMapTask.onPageStart(getActivity(), "profile");
	}

	@Override
	public void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(getActivity(), "profile");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the three registrations made in onCreateView.
		QDataModule.getInstance().removeHeaderListener(this);
		QDataModule.getInstance().removeUserStateChangedListener(this);
		QDataModule.getInstance().removePushRemindMessageListener(this);
	}

	@Override
	public void onPushRemindMessage(HashMap<String, PushObject> pushMap) {
		for (Map.Entry<String, PushObject> entry : pushMap.entrySet()) {
		    if("profile-insurance-policy-own".equalsIgnoreCase(entry.getKey())){
                PushObject pushObject = pushMap.get("profile-insurance-policy-own");
                if (pushObject != null){
                    // Setting the preference first means a later initView also shows the dot; the
                    // row is then updated in place: dot shown as background, subtitle hidden.
                    SharedPrefsUtil.putBoolean(getActivity(),"tips_my_policy",true);
                    ((ImageItemView) mSettingView2.getItemView(0)).getmImage().setBackgroundResource(R.drawable.red_point);
                    ((ImageItemView) mSettingView2.getItemView(0)).getmImage().setVisibility(View.VISIBLE);
                    ((ImageItemView) mSettingView2.getItemView(0)).getmSubTitle().setVisibility(View.GONE);
                }
		    }
            // Family policies use the same preference and row as own policies.
            if("profile-insurance-policy-family".equalsIgnoreCase(entry.getKey())){
                PushObject pushObject = pushMap.get("profile-insurance-policy-family");
                if (pushObject != null){
                    SharedPrefsUtil.putBoolean(getActivity(),"tips_my_policy",true);
                    ((ImageItemView) mSettingView2.getItemView(0)).getmImage().setBackgroundResource(R.drawable.red_point);
                    ((ImageItemView) mSettingView2.getItemView(0)).getmImage().setVisibility(View.VISIBLE);
                    ((ImageItemView) mSettingView2.getItemView(0)).getmSubTitle().setVisibility(View.GONE);
                }
            }
            // Marks the treasury row, group 2 index 1.
            if("insurance".equalsIgnoreCase(entry.getKey())){
                PushObject pushObject = pushMap.get("insurance");
                if (pushObject != null){
                    SharedPrefsUtil.putBoolean(getActivity(),"tips_my_tressury",true);
                    ((ImageItemView) mSettingView2.getItemView(1)).getmImage().setBackgroundResource(R.drawable.red_point);
                    ((ImageItemView) mSettingView2.getItemView(1)).getmImage().setVisibility(View.VISIBLE);
                    ((ImageItemView) mSettingView2.getItemView(1)).getmSubTitle().setVisibility(View.GONE);
                }
            }
            // Marks the wallet row, group 1 index 0.
            if("profile-wallet".equalsIgnoreCase(entry.getKey())){
                PushObject pushObject = pushMap.get("profile-wallet");
                if (pushObject != null){
                    SharedPrefsUtil.putBoolean(getActivity(),"tips_my_wallet",true);
                    ((ImageItemView) mSettingView1.getItemView(0)).getmImage().setBackgroundResource(R.drawable.red_point);
                    ((ImageItemView) mSettingView1.getItemView(0)).getmImage().setVisibility(View.VISIBLE);
                    ((ImageItemView) mSettingView1.getItemView(0)).getmSubTitle().setVisibility(View.GONE);
                }
            }
		}
	}

	@Override
	public void onChanged(String headerPath) {
		if (FileUtils.isExistFile(headerPath)) {
			Bitmap bitmap = FileUtils.compressPictureXYSmall(headerPath, 150, 150);
			userHeader.setImageBitmap(bitmap);
			userName.setText(SharedPrefsUtil.getString(getActivity(), "nickname"));
		}
	}

	@Override
	public void onChanged() {
		getUserState();
	}

	private void refreshHeader(ImageView userHeader) {
		// Two-step lookup: the stored "loginname" value is itself used as a preference key, and
		// that key's value is a local image path. If that file is missing, the "userPortraits"
		// address is loaded with user_header_0 as placeholder, or user_header_0 is set directly
		// when that is empty too.
		if (FileUtils.isExistFile(
				SharedPrefsUtil.getString(getActivity(), SharedPrefsUtil.getString(getActivity(), "loginname")))) {
			Bitmap bitmap = FileUtils.compressPictureXYSmall(
					SharedPrefsUtil.getString(getActivity(), SharedPrefsUtil.getString(getActivity(), "loginname")),
					150, 150);
			userHeader.setImageBitmap(bitmap);
		} else {
			String userPortraits = SharedPrefsUtil.getString(getActivity(), "userPortraits");
			if (StringUtils.isNotEmpty(userPortraits)) {
				UILUtils.displayImage(getActivity(), userPortraits, userHeader, R.drawable.user_header_0);
			} else {
				userHeader.setImageResource(R.drawable.user_header_0);
			}
		}
	}

	private void getUserState() {
		String tokenkey = SharedPrefsUtil.getString(getActivity(), "tokenKey");
		// Logged in: the nickname, or empty text, at 16 sp; logged out: the login/register label
		// at 20 sp. The avatar is refreshed in either case.
		if (StringUtils.isNotEmpty(tokenkey)) {
			String nickName = SharedPrefsUtil.getString(getActivity(), "nickname");
			if (StringUtils.isNotEmpty(nickName)) {
				userName.setText(nickName);
			} else {
				userName.setText("");
			}
			userName.setTextSize(16);
		} else {
			userName.setText("登陆/注册");
			userName.setTextSize(20);
		}
		refreshHeader(userHeader);
	}
	
	/**
	 * Fetches the credits-mall entry from the server off the main thread and, if enabled, opens it
	 * in CreditActivity.
	 */
	private class DuibaAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress HUD shown here is dismissed first thing in onPostExecute, whatever the
			// result.
			SVProgressHUD.showWithStatus(FragMyCenter.this.getActivity(), "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {

			// Any params are ignored; the request always goes to Urls.DUIBA_URL.
			return HttpService.executeNewApi(Urls.DUIBA_URL);
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(FragMyCenter.this.getActivity());
			// A null or empty response only dismisses the HUD, with no message.
			if (StringUtils.isNotEmpty(result)) {
				// Any response holding an "error" field is sent to HttpService.showError and is
				// never parsed.
				if (result.trim().indexOf("\"error\"") != -1) {
					HttpService.showError(result, FragMyCenter.this.getActivity());
				} else {
					try {
						// Any exception thrown while parsing or reading the response is caught
						// below and shown as a short parse-error toast.
						DuibaRespContent respContent = GsonUtils.toObject(result, DuibaRespContent.class);
						// A false flag means the feature is off, and a short toast says so.
						if (!respContent.isFlag()) {
							DialogUI.showToastShort(FragMyCenter.this.getActivity(), "此功能暂未开放");
						} else {
							Intent intent = new Intent();
							intent.setClass(FragMyCenter.this.getActivity(), CreditActivity.class);
							// Navigation and title colors are passed as hex strings, along with
							// the mall address taken from the response.
							intent.putExtra("navColor", "#212929");
		                	intent.putExtra("titleColor", "#ffffff");
							intent.putExtra("url", respContent.getDuibaUrl());
							startActivity(intent);
							FragMyCenter.this.getActivity().overridePendingTransition(R.anim.slide_base_right_in, R.anim.slide_base_remain);
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogUI.showToastShort(FragMyCenter.this.getActivity(), "json解析异常");
					}
				}
			}
		}
	}
}
