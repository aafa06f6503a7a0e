/*
 * Shows one insurance product's details and lets the user set an effective date and choose family
 * members, then submits an activation request. onCreate reads the product id and allowed count
 * from the launching Intent's Bundle and starts the detail and share-content requests. Each
 * onResume reloads the family list. Every network call runs through EnsureAsyncTask, whose option
 * picks the URL in doInBackground and the handling in onPostExecute. Results are stored in shared
 * fields (insurance, userInfoBeanList, checkedItems, shareBeanContent) that the click handlers
 * read later, and a successful activation opens EnsureSuccessActivity and closes this screen.
 */
package com.alrivex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.CooperateSuccessBean;
import com.alrivex.app.entity.javabean.Insurance;
import com.alrivex.app.entity.javabean.InsureParamsBean;
import com.alrivex.app.entity.javabean.InsureParamsValueBean;
import com.alrivex.app.entity.javabean.ShareBean;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.request.EnsureActivateReqContent;
import com.alrivex.app.server.response.UserInfoRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.datetimepicker.date.DatePickerDialog;
import com.alrivex.app.view.multichoiceview.CustomChoiceDialog;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.SelectBottomPopupWindow;
import com.alrivex.app.view.widget.TitlePopup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity registers itself with the QDataModule singleton in onCreate and unregisters in
 * onDestroy, so onChanged is only wired up while this screen exists.
 */
public class EnsureActivateActivity extends TitleBarBaseActivity implements
		QDataModule.OnRemainingNumberChangedListener {
	/**
	 * Key of the Intent extra that holds a Bundle; ENSURE_SIZE and ENSURE_ID are keys inside that
	 * Bundle, not top-level extras.
	 */
	public static final String BUNDLE_OBJ = "bundle_obj";
	public static final String ENSURE_SIZE = "ensure_size";
	public static final String ENSURE_ID = "ensure_id";
	public static final String OBJECT = "object";
	/**
	 * Static, so it is shared by every instance of this activity; it holds the URIs that have
	 * already played the fade-in and is cleared in onDestroy.
	 */
	public static List<String> indexDisplayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private TextView ensureNameTv, ensureNumTv,
			applicableCrowdTv, ensureAgeTv, ensureMoneyTv, ensurePeriodTv,
			ensurescopeTv, ensuretipsTv;
	private ImageView ensureTv;
	/**
	 * Action codes compared by EnsureAsyncTask in both doInBackground and onPostExecute, so each
	 * must stay distinct.
	 */
	private static int ENSUREDETAIL_ACTION = 1;
	private static int FAMILY_LIST_ACTION = 2;
	private static int ENSUREACTIVE_ACTIN = 3;
	private static int SHARE_ACTION = 4;
	private Bundle bundle = null;
	private TextView tipsTv;
	private View ensurescopeV, ensuretipsV;
	/**
	 * Replaced by each family-list response; its indexes line up with checkedItems and with the
	 * rows of the choice dialog.
	 */
	private List<UserInfoBean> userInfoBeanList = new ArrayList<UserInfoBean>();
	private DisplayImageOptions options;//UIL 参数
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Button submitBtn;
	private EnsureActivateActivity mActivity;
	/**
	 * Product id read from ENSURE_ID; used for the detail URL, the share URL, the share event and
	 * the activation request body.
	 */
	private int ensureId;
	/** 被保人选择 **/
	private CustomChoiceDialog multiChoiceDialog;
	private CustomChoiceDialog.Builder multiChoiceDialogBuilder;
	/**
	 * Value TextViews of the parameter rows, in the order of insurance.getInsureParams(); only
	 * index 0 is read by the submit check and written by the date listener.
	 */
	private List<TextView> valuesTxt = new ArrayList<TextView>();
	private List<InsureParamsValueBean> insureParamsValueBeans = new ArrayList<InsureParamsValueBean>();
	/**
	 * A single bean shared by all DATE parameters: each DATE row overwrites its propertyId, so the
	 * last DATE parameter's id is kept, and activation sends only this bean.
	 */
	InsureParamsValueBean insureParamsValueBean = new InsureParamsValueBean();
	private LinearLayout ll_defined;
	/**
	 * Count read from ENSURE_SIZE; onChanged compares the number of checked members against it,
	 * and the dialog title starts from it.
	 */
	private int safeSize;
	/**
	 * Member ids sent with activation, filled either from the checked dialog rows or from the
	 * single family member; its size is passed to the success screen.
	 */
	private List<String> userIds;
	private TextView effectivedateTv;
	Insurance insurance;
	String selectedDate;
	/** 分享 **/
	private TitlePopup titlePopup;
	private SelectBottomPopupWindow selectBottomPopupWindow;
	CommunityShareBean shareBeanContent = null;

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
	 * the same URI are shown without animation until onDestroy clears the list. The class is
	 * static, so it holds no reference to the activity.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !indexDisplayedImages
						.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					indexDisplayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ensureactivate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// The launching Intent must carry a Bundle under BUNDLE_OBJ; a missing ENSURE_SIZE or
		// ENSURE_ID reads as 0 through Bundle.getInt.
		bundle = getIntent().getBundleExtra(BUNDLE_OBJ);
		safeSize = bundle.getInt(ENSURE_SIZE);
		ensureId = bundle.getInt(ENSURE_ID);
		// options must exist before the detail response reaches initData, which passes them to
		// displayImage.
		initOption();
		QDataModule.getInstance().addRemainingNumberChangeListener(mActivity);
		initView();
		// Only the detail request shows the progress HUD; the share-content request runs silently.
		new EnsureAsyncTask(ENSUREDETAIL_ACTION,true).execute();
		//获取分享内容
		new EnsureAsyncTask(SHARE_ACTION,false).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 请求家庭成员数据
		new EnsureAsyncTask(FAMILY_LIST_ACTION,false).execute();
		// Page tracking under the key "insurance-detail", paired with the onPageEnd call in
		// onPause.
		SiteMapTask.onPageStart(this, "insurance-detail");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "insurance-detail");
	}

	private void initOption() {
		// RGB_565 stores each pixel in two bytes without alpha, which halves bitmap memory
		// compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.ic_empty_found_item) // 設置圖片在加載中顯示
				.showImageForEmptyUri(
						R.drawable.ic_empty_found_item)// 設置圖片在url為空時候顯示
				.showImageOnFail(
						R.drawable.ic_empty_found_item)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 設置下載的图片是否緩存在内存中
				.cacheOnDisk(true)// 設置下載的图片是否緩存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Binds the static views. The effective-date text gets its click listener only in initData, so
	 * the date picker cannot be opened from it before the detail has loaded.
	 */
	private void initView() {
		setRightMenuVisibility(View.VISIBLE);
		setRightMenuResource(R.drawable.ic_share_normal);
		ensureTv = (ImageView) findViewById(R.id.iv_ensure);
		ensureNameTv = (TextView) findViewById(R.id.tv_ensurename);
		ensureNumTv = (TextView) findViewById(R.id.tv_ensurenum);
		applicableCrowdTv = (TextView) findViewById(R.id.tv_applicablecrowd);
		ensureAgeTv = (TextView) findViewById(R.id.tv_ensureage);
		ensureMoneyTv = (TextView) findViewById(R.id.tv_ensuremoney);
		ensurePeriodTv = (TextView) findViewById(R.id.tv_ensureperiod);
		ensurescopeTv = (TextView) findViewById(R.id.tv_ensurescope);
		ensuretipsTv = (TextView) findViewById(R.id.tv_ensuretips);
		tipsTv = (TextView) findViewById(R.id.tv_tips);
		ensurescopeV = findViewById(R.id.v_ensurescope);
		ensuretipsV = findViewById(R.id.v_ensuretips);
		submitBtn = ((Button) findViewById(R.id.button_submit));
		submitBtn.setOnClickListener(this);
		findViewById(R.id.rl_ensurescope).setOnClickListener(this);
		findViewById(R.id.rl_ensuretips).setOnClickListener(this);
		effectivedateTv = (TextView) findViewById(R.id.tv_effectivedate);
	}

	/** 初始化自定义元素 **/
	private void initDefinedView(InsureParamsBean bean) {
		// Inflates one row per insurance parameter into ll_defined. Only a parameter whose type
		// equals "DATE" in any letter case gets its id stored, a default value and a right arrow.
		// When it has candidate values, the first is shown and parsed into insureParamsValueBean;
		// otherwise the row shows the placeholder and the bean has no value yet.
		ll_defined = (LinearLayout) findViewById(R.id.ll_defined);
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.ensureactivate_defined, null);
		TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
		nameTv.setText(bean.getName());
		TextView valueTv = (TextView) view.findViewById(R.id.tv_value);
		if (bean.getType().toUpperCase().equals("DATE")) {
			insureParamsValueBean.setPropertyId(bean.getId());
			if (null == bean.getCandidateValues()
					|| bean.getCandidateValues().size() == 0) {
				valueTv.setText("请选择");
			} else {
				valueTv.setText(bean.getCandidateValues().get(0));
				insureParamsValueBean.setValue(DateUtils.praseDateByString(bean.getCandidateValues().get(0)));
			}
			Drawable tmp = getResources().getDrawable(
					R.drawable.arrow_right);
			// setCompoundDrawables draws with the drawable's own bounds, so a 10 by 14 dp box is
			// set first; without it the arrow would not appear at a usable size.
			tmp.setBounds(0, 0,
					ViewUtils.dip2px(mActivity, 10),
					ViewUtils.dip2px(mActivity, 14));
			valueTv.setCompoundDrawables(null, null, tmp, null);

		}
		valuesTxt.add(valueTv);
		ll_defined.addView(view);
		// The listener goes on the whole ll_defined container; each call replaces the previous
		// one, so a tap anywhere in the container resets the TextView of the last row added.
		setOnclick(ll_defined, valueTv);
	}

	/**
	 * Opens the date picker preset to today. The chosen date comes back through
	 * selectedDateListener, which writes to valuesTxt.get(0), not to the TextView passed in here.
	 */
	private void setOnclick(LinearLayout view, final TextView textview) {
		ll_defined.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is reset before the picker opens. If the picker is dismissed or the
				// date is rejected, the row keeps the placeholder, and submit stays blocked.
				textview.setText("请选择");
				final Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = DatePickerDialog
						.newInstance(EnsureActivateActivity.this.selectedDateListener,
								calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH), true);
				datePickerDialog.setVibrate(true);
				// Month values from Calendar are zero-based, which matches the picker; onDateSet
				// adds one before formatting.
				datePickerDialog.setYearRange(1949, 2099);
				datePickerDialog.setCloseOnSingleTapDay(true);
				datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			}
		});
	}

	/**
	 * A new builder is created on each call, but the earlier checkedItems array is passed in, so
	 * previous ticks reappear. The title shows the full safeSize until onChanged updates it.
	 */
	private void showMultiChoiceDialog() {
		multiChoiceDialogBuilder = new CustomChoiceDialog.Builder(this);
		multiChoiceDialog = multiChoiceDialogBuilder
				.setTitle("选择被保险人")
				.setTitleRight("剩余" + safeSize + "份")
				.setMultiChoiceItems(userInfoBeanList.toArray(), checkedItems, null,
						true, true)
				.setPositiveButton("确定", new PositiveClickListener())
				.setNegativeButton("取消", null)
				.setAddfamilyText("+添加亲情账号", new AddFamilyClickListener()).create();
		multiChoiceDialog.show();
	}

	/**
	 * Parallel to userInfoBeanList. It is created when more than one member loads and refreshed
	 * from the builder by onChanged and by the confirm button.
	 */
	private boolean[] checkedItems;

	class PositiveClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Flags are read back from the builder at confirm time. Example: flags [true, false,
			// true] add the ids of members 0 and 2 to userIds.
			checkedItems = multiChoiceDialogBuilder.getCheckedItems();
			if (userIds == null) {
				userIds = new ArrayList<String>();
			}
			userIds.clear();
			if (checkedItems != null) {
				for (int i = 0; i < checkedItems.length; i++) {
					if (checkedItems[i] == true) {
						userIds.add(userInfoBeanList.get(i).getId());
					}
				}
				// 投保流程点击事件
				SiteMapTask.activeInsuranceEvent(mActivity,
						String.valueOf(insurance.getId()));
				new EnsureAsyncTask(ENSUREACTIVE_ACTIN,true).execute();
			}
		}
	}

	class AddFamilyClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// After the new member is added and this screen resumes, onResume reloads the family
			// list, so the member appears the next time the dialog opens.
			startActivity(new Intent(mActivity, FamilyAddActivity.class));
			dialog.dismiss();
		}
	}

	/**
	 * Marks the tapped position in the popup's adapter, redraws the list and closes the popup; it
	 * reads selectBottomPopupWindow, which is only assigned when the share popup is opened.
	 */
	private AdapterView.OnItemClickListener selectItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectBottomPopupWindow.selectInsuredPopupwindowTypeAdapter
					.setSelectedPosition(position);
			selectBottomPopupWindow.selectInsuredPopupwindowTypeAdapter
					.notifyDataSetChanged();
			selectBottomPopupWindow.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			finish();
			break;
		case R.id.ibtn_right_menu:
			// Sharing needs shareBeanContent from SHARE_ACTION; the event names the insurance by
			// ensureId, so the detail need not have loaded.
			if(shareBeanContent!=null){
				SiteMapTask.shareInsuranceEvent(mActivity,
						String.valueOf(ensureId));
				ShareBean shareBean = new ShareBean();
				shareBean.setWeiboHide(false);
				shareBean.setQqZoneHide(false);
				shareBean.setWeixinHide(false);
				shareBean.setFriendHide(false);
				if(shareBeanContent!=null){
					shareBean.setUrl(shareBeanContent.getUrl());
					shareBean.setTitle(shareBeanContent.getTitle());
					shareBean.setContent(shareBeanContent.getDesc());
					shareBean.setImageUrl(shareBeanContent.getIconImage());
				}
		
				// These component names go to the popup together with the four hide flags, all set
				// to false.
				String[] components = { "WeiboShare", "QZoneShare",
						"WeiXinShare", "WeiXinFriendShare" };
				shareBean.setComponent(components);
				selectBottomPopupWindow = new SelectBottomPopupWindow(mActivity,
						shareBean, null);
				// showAtLocation uses the view only for its window token; placement is the bottom
				// centre of the window with no offset.
				selectBottomPopupWindow.showAtLocation(
						(View) mActivity.findViewById(R.id.ibtn_right_menu),
						Gravity.BOTTOM | Gravity.CENTER, 0, 0);
			}
		
			break;
		case R.id.button_submit:
			// Submit is blocked only while the first parameter row still shows the placeholder.
			// With no parameter rows, this check passes.
			if (valuesTxt.size() != 0
					&& StringUtils.isNotEmpty(valuesTxt.get(0).getText()
							.toString())
					&& valuesTxt.get(0).getText().toString().equals("请选择")) {

				DialogUI.showToastShort(mActivity, "请选择生效日期");
				return;
			}
			// With several family members the user picks in a dialog. With exactly one, that
			// member is submitted directly. With none, or before the detail has loaded, the tap
			// does nothing.
			if (userInfoBeanList != null && insurance != null) {
				if (userInfoBeanList.size() > 1) {
					showMultiChoiceDialog();
				} else if (userInfoBeanList.size() == 1) {
					if (userIds == null) {
						userIds = new ArrayList<String>();
					}
					userIds.clear();
					userIds.add(userInfoBeanList.get(0).getId());
					new EnsureAsyncTask(ENSUREACTIVE_ACTIN,true).execute();
					// 投保流程点击事件
					SiteMapTask.activeInsuranceEvent(mActivity,
							String.valueOf(insurance.getId()));
				}
			}
			break;
		// This picker uses the same listener, so a date accepted here is written to the first
		// parameter row and to insureParamsValueBean.
		case R.id.tv_effectivedate:
			final Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
					selectedDateListener,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true);
			datePickerDialog.setVibrate(true);
			datePickerDialog.setYearRange(1949, 2099);
			datePickerDialog.setCloseOnSingleTapDay(true);
			datePickerDialog.show(getSupportFragmentManager(), "datepicker");
			break;
		// The two tabs swap the underline views and text colours, then load either the content or
		// the notice HTML into tipsTv. Both require the detail to be loaded. setHtmlText still
		// runs when it is not and rewraps whatever text tipsTv already holds.
		case R.id.rl_ensurescope:
			if (insurance != null) {
				ensurescopeV.setVisibility(View.VISIBLE);
				ensuretipsV.setVisibility(View.INVISIBLE);
				ensurescopeTv.setTextColor(getResources().getColor(
						R.color.title_blue_text));
				ensuretipsTv.setTextColor(getResources().getColor(R.color.black));
				tipsTv.setText(Html.fromHtml(StringUtils.isNotEmpty(insurance
						.getContent()) ? insurance.getContent() : ""));
			}
			setHtmlText();
			break;
		case R.id.rl_ensuretips:
			if (insurance != null) {
				ensurescopeV.setVisibility(View.INVISIBLE);
				ensuretipsV.setVisibility(View.VISIBLE);
				ensurescopeTv.setTextColor(getResources().getColor(R.color.black));
				ensuretipsTv.setTextColor(getResources().getColor(
						R.color.title_blue_text));
				tipsTv.setText(Html.fromHtml(StringUtils.isNotEmpty(insurance
						.getNotice()) ? insurance.getNotice() : ""));
			}
			setHtmlText();
			break;
		default:
			break;
		}
	}

	/**
	 * 生效日期选择
	 */
	private DatePickerDialog.OnDateSetListener selectedDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePickerDialog datePickerDialog, int year,
				int monthOfYear, int dayOfMonth) {
			monthOfYear++;// 选择框的月份从 0 开始
			String monStr = monthOfYear + "";
			// Zero-padding keeps the yyyy-MM-dd pattern. Example: picker month 2 and day 5 become
			// "03" and "05".
			if (monthOfYear < 10) {
				monStr = "0" + monthOfYear;
			}
			String dayStr = dayOfMonth + "";
			if (dayOfMonth < 10) {
				dayStr = "0" + dayOfMonth;
			}
			selectedDate = year + "-" + monStr + "-" + dayStr;
			// The date is accepted only when DateUtils.compareToDateForPattern returns a positive
			// value. Otherwise a toast is shown, and neither the row nor the bean changes.
			if (DateUtils.compareToDateForPattern(selectedDate, "yyyy-MM-dd") > 0) {
				if (valuesTxt.size() > 0) {
					valuesTxt.get(0).setText(selectedDate);
				}
				insureParamsValueBean.setValue(DateUtils
						.praseDateByString(selectedDate));
			} else {
				DialogUI.showToastShort(mActivity,
						getResources().getString(R.string.select_date_text_tip));
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the singleton from calling back into a destroyed activity. Clearing
		// the static list makes images fade in again on the next visit.
		QDataModule.getInstance().removeRemainingNumberChangedListener(mActivity);
		indexDisplayedImages.clear();
	}

	private void setHtmlText() {// 会自动过滤源TextView里的自定义span
		// Setting a movement method first makes TextView store its text as Spannable, so the
		// instanceof check below passes. LinkMovementMethod is also what lets taps reach
		// ClickableSpans.
		tipsTv.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = tipsTv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) tipsTv.getText();
			// Span positions are taken from the original text because clearSpans on the copy
			// removes every span, including the URLSpans and any styling.
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				// Each URLSpan is replaced by a MyURLSpan over the same range, so tapping a link
				// opens the in-app web page instead of the default handler.
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tipsTv.setText(style);
		}
	}

	/**
	 * Fills the views from a loaded Insurance and is called once per successful detail response.
	 * Example: a sumInsured of 5000000 divided by 100 gives 50000 before split3Number formats it.
	 */
	private void initData(Insurance insurance) {
		setTitlebarText(insurance.getName());
		tipsTv.setText(Html.fromHtml(StringUtils.isNotEmpty(insurance
				.getContent()) ? insurance.getContent() : ""));
		ImageLoader.getInstance().displayImage(insurance.getBanner(), // 初始化UniversalImageLoader控件数据
				ensureTv, options, animateFirstListener);
		ensureNameTv.setText(insurance.getName());
		ensureNumTv.setText("已守护" + insurance.getInsuredCount() + "人");
		applicableCrowdTv.setText("适用人群: " + insurance.getCrowd());
		ensureAgeTv.setText("承保年龄: " + insurance.getMinAge() + "周岁-"
				+ insurance.getMaxAge() + "周岁");
		ensureMoneyTv.setText(StringUtils.split3Number(insurance
				.getSumInsured() / 100 + "元"));
		ensurePeriodTv.setText((insurance.getGuaranteePeriod()) + "天");
		// 保存保险的最大年龄和最小年龄给分享加投保人
		SharedPrefsUtil.putInt(mActivity, "share_min_age",
				insurance.getMinAge());
		SharedPrefsUtil.putInt(mActivity, "share_max_age",
				insurance.getMaxAge());
		// The effective date is reset to the placeholder and made clickable only now, after the
		// detail is known.
		effectivedateTv.setText("请选择");
		effectivedateTv.setOnClickListener(this);
		findViewById(R.id.button_submit).setOnClickListener(this);
		// Appends one parameter row per entry, so getInsureParams must not be null; each call adds
		// rows to ll_defined without removing earlier ones.
		for (int i = 0; i < insurance.getInsureParams().size(); i++) {
			initDefinedView(insurance.getInsureParams().get(i));
		}

	}

	/**
	 * Runs one request per instance. option selects the branch, and isShowDialog shows and hides
	 * the progress HUD around it. doInBackground runs off the main thread and reads ensureId,
	 * userIds and insureParamsValueBean as they are at that moment.
	 */
	private class EnsureAsyncTask extends
			AsyncTask<String, Void, String> {
		private int option = 1;
		private boolean isShowDialog;

		private EnsureAsyncTask(int option,boolean isShowDialog) {
			this.option = option;
			this.isShowDialog=isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isShowDialog){
				SVProgressHUD.showWithStatus(mActivity, "加载中...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (option == ENSUREDETAIL_ACTION) {
				result = HttpService
						.executeNewApi(Urls.getEnsyranceDetailUrl(ensureId));
			} else if (option == FAMILY_LIST_ACTION) {
				result = HttpService.executeNewApi(Urls.FAMILY_LISTWITHSELF_URL);
			} else if (option == ENSUREACTIVE_ACTIN) {

				// The body carries the product id, a one-element list holding the shared parameter
				// bean, and the selected member ids, serialized with Gson.
				insureParamsValueBeans.clear();
				insureParamsValueBeans.add(insureParamsValueBean);
				EnsureActivateReqContent bean = new EnsureActivateReqContent();
				bean.setInsuranceId(ensureId);
				bean.setInsuranceParamValues(insureParamsValueBeans);
				bean.setUserIds(userIds);
				result = HttpService.executeNewApi(Urls.ENSURANCE_ACVITE_URL,
						GsonUtils.toJson(bean));
			} else if (option == SHARE_ACTION) {
				result = HttpService.executeNewApi(Urls.getInsuranceShareUrl(String.valueOf(ensureId)));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(isShowDialog){
				SVProgressHUD.dismiss(mActivity);
			}
			if (option == ENSUREDETAIL_ACTION) {

				// A null or empty response shows a query-failed toast only for the detail request.
				if (StringUtils.isNotEmpty(result)) {
					// Any response holding an "error" field is passed to showError instead of
					// being parsed. An empty response on the detail request shows a query-failed
					// toast; the other actions ignore it.
					if (result == null || result.trim().indexOf("\"error\"") != -1)
						HttpService.showError(result, mActivity);
					else {
						insurance = GsonUtils.toObject(result,
								Insurance.class);
						initData(insurance);
					}

				} else {
					DialogUI.showToastShort(mActivity, "数据查询失败");
				}

			} else if (option == FAMILY_LIST_ACTION) {

				if (StringUtils.isNotEmpty(result)) {
					if (result == null || result.trim().indexOf("\"error\"") != -1)
						HttpService.showError(result, mActivity);
					else {
						UserInfoRespContent content = GsonUtils.toObject(result,
								UserInfoRespContent.class);
						// The list is replaced even when it shrinks. With one or zero members, the
						// submit handler does not use checkedItems.
						userInfoBeanList = content.getDataList();
						if (userInfoBeanList != null
								&& userInfoBeanList.size() > 0 && userInfoBeanList.size() > 1) {
							// The checked flags are reset to all false whenever more than one
							// member is loaded. With one or zero members, checkedItems keeps its earlier
							// value.
							checkedItems = new boolean[userInfoBeanList.size()];
							for (int i = 0; i < userInfoBeanList.size(); i++) {
								checkedItems[i] = false;
							}
						}
					}

				}

			} else if (option == ENSUREACTIVE_ACTIN) {
				if (StringUtils.isNotEmpty(result)) {
					if (result == null || result.trim().indexOf("\"error\"") != -1)
						HttpService.showError(result, mActivity);
					else {
						CooperateSuccessBean bean = GsonUtils.toObject(result,
								CooperateSuccessBean.class);
						int rewardNum = 0;
						// rewardNum sums the amounts of all reward entries. Example: amounts 5 and
						// 10 give 15, passed as the float "count"; with no rewards, the count is
						// 0. Both paths open the success screen with the product name and the
						// number of selected members, then finish this activity.
						if(bean.getRewardInfos()!=null && bean.getRewardInfos().size()>0){
							for (int i = 0; i < bean.getRewardInfos().size(); i++) {
								rewardNum += bean.getRewardInfos().get(i).getAmount();
							}
							Intent intent = new Intent(mActivity,
									EnsureSuccessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", insurance.getName());
							bundle.putInt("number", userIds.size());
							bundle.putFloat("count", rewardNum);
							intent.putExtra("bundle_obj", bundle);
							startActivity(intent);
							finish();
						}else{
							Intent intent = new Intent(mActivity,
									EnsureSuccessActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", insurance.getName());
							bundle.putInt("number", userIds.size());
							bundle.putFloat("count", 0);
							intent.putExtra("bundle_obj", bundle);
							startActivity(intent);
							finish();
						}
					
					}
				}
			} else if (option == SHARE_ACTION) {
				if (StringUtils.isNotEmpty(result)) {
					if (result == null || result.trim().indexOf("\"error\"") != -1)
						HttpService.showError(result, mActivity);
					else {
						// shareBeanContent is set only from a response that is non-empty and has
						// no "error" field.
						shareBeanContent = GsonUtils.toObject(result,
								CommunityShareBean.class);
					}
				}
			}

		}

	}

	@Override
	public void onChanged() {
		try {
			checkedItems = multiChoiceDialogBuilder.getCheckedItems();

			if (checkedItems != null) {
				int checkedCount = 0;
				for (int i = 0; i < checkedItems.length; i++) {
					if (checkedItems[i] == true) {
						checkedCount++;
					}

				}

				if (checkedCount > safeSize) {
					DialogUI.showToastShort(mActivity, "您的选择人数不能多于保险份数");

				} else {
					multiChoiceDialog.getMultiOthersTitle().setText(
							"剩余" + (safeSize - checkedCount) + "份");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * URLSpan点击打开网页
	 * 
	 */
	private class MyURLSpan extends ClickableSpan {
		/**
		 * Link target kept exactly as it appears in the HTML.
		 */
		private String mUrl;

		MyURLSpan(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(mActivity, QWebPageActivity.class);
			Bundle bundle = new Bundle();
			// Links without an http or https scheme are made absolute. Example: "page/a" becomes
			// RestClient.URL_NAME + "/page/a", which is passed under "url" in the bundle_obj
			// Bundle to QWebPageActivity.
			String url = (mUrl.startsWith("http://") || mUrl.startsWith("https://")) ? mUrl
					: RestClient.URL_NAME + "/" + mUrl;
			bundle.putString("url", url);
			intent.putExtra("bundle_obj", bundle);
			startActivity(intent);
		}
	}

}
