/*
 * Lets the user choose a start date and activate the insurance attached to a MyTreasury item
 * passed in the intent under "obj_treasury". onCreate stores the activity reference and the
 * treasury and builds the image options, then initViews fills in the name, summary, term and image
 * and preselects tomorrow as the effective date. The date row opens a DatePickerDialog, and
 * onDateSet keeps only dates that compareToToday rates as after today. The activate button either
 * runs ActivateTask, which sends the safe vault code and date to the server, or, when the saved
 * user has no ID card, opens RealNameSystemActivity with the insurance and date.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.MyTreasury;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.MyTreasuryReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.FlagRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.SystemLoginRespContent;
import com.alrivex.app.sqlite.util.BehaviorUtil;
import com.alrivex.app.task.DXIService;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.TextUtils;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.datetimepicker.date.DatePickerDialog;
import com.alrivex.app.view.widget.DialogUI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyTreasuryActivateActivity extends TitleBarBaseActivity implements
		DatePickerDialog.OnDateSetListener
{

	/**
	 * Given to the image loader for the treasury picture in initViews.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	/**
	 * Fades a non-null bitmap in over 500 ms only the first time its URI completes, then adds that
	 * URI to the static list so later loads of the same URI appear without animation.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {

				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedImageUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedImageUrls.add(imageUri);
				}
			}
		}
	}

	// image URLs that have already been faded in once
	public static List<String> loadedImageUrls = Collections.synchronizedList(
			new LinkedList<String>());

	/**
	 * The same object as this, set in onCreate and used as the Context for intents, toasts,
	 * dialogs and the HTTP request.
	 */
	private MyTreasuryActivateActivity activity;

	/**
	 * Read from the intent in onCreate; initViews and the click cases use it and its insurance
	 * with no null check, so the extra must be present and carry an insurance.
	 */
	private MyTreasury treasury;

	private TextView insuranceNameView;

	private TextView insuranceSummaryView;
	private TextView effectiveDateView;

	private TextView agreeClauseView;

	private ImageView treasuryImage;

	private CheckBox agreeCheckBox;

	private Button activateButton;

	/**
	 * Tag that tells ActivateTask which request to run; doInBackground and onPostExecute act only
	 * when the task was created with this value.
	 */
	private int activateRequestCode = 1001;

	private DisplayImageOptions imageOptions;

	private class ClickHandler extends OnClickEffectiveListener
	{

		@Override
		public void onClickEffective(View v) {
			handleClick(v);
		}

	}

	/**
	 * Routes clicks from the detail row, the date row, the clause text and the activate button by
	 * view id; other ids do nothing.
	 */
	private void handleClick(View v) {
		switch (v.getId()) {
		case R.id.rl_insured_detail:
			Intent insuranceDetails = new Intent(activity, EnsureDetailActivity.class);
			insuranceDetails.putExtra(EnsureDetailActivity.ENSURE_TITLE, "提供保障");
			insuranceDetails.putExtra(EnsureDetailActivity.ENSURE_CONTENT, treasury.getInsurance().getContent());
			startActivity(insuranceDetails);
			break;
		case R.id.rl_effective_date:
			// The picker opens on today's date, and onDateSet decides whether the chosen date is
			// kept.
			final Calendar c = Calendar.getInstance();
			DatePickerDialog datePicker = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
					true);
			datePicker.setVibrate(true);
			datePicker.setYearRange(1949, 2099);
			datePicker.setCloseOnSingleTapDay(true);
			datePicker.show(getSupportFragmentManager(), "datepicker");
			break;
		case R.id.agree_clause:
			Intent intent = new Intent(activity, QWebPageActivity.class);
			Bundle bundle_url = new Bundle();
			bundle_url.putString("titleBar", "");
			bundle_url.putInt("rightShare", 1);
			// The provisions value is passed unchanged as the page URL.
			bundle_url.putString("url", treasury.getInsurance().getProvisions());
			bundle_url.putInt("eventId", BehaviorUtil.B_INSUREANCE_CLAUSES);
			intent.putExtra("bundle_obj", bundle_url);
			startActivity(intent);
			break;
		case R.id.button_activate:
			// An empty date field stops the click with a long toast before any account check is
			// made.
			if (effectiveDateView.getText().toString() == null
					|| effectiveDateView.getText().toString().equals("")) {
				DialogUI.showToastLong(activity,
						getResources().getString(R.string.select_invaild_date_text_hint));
				return;
			}
			// Wrapped in a list so it can travel as one Serializable extra to
			// RealNameSystemActivity.
			List<Object> my_ensure = new ArrayList<Object>();
			my_ensure.add(treasury.getInsurance());
			// Activation goes ahead only when the locally saved login has account and user info
			// with a non-empty ID card. Every other case opens real-name registration with
			// my_ensure_type 1, the insurance list and the chosen date.
			SystemLoginRespContent loginVo = SharedPrefsUtil.getLocalUserInfo(activity);
			if (loginVo.getAccountInfo() != null && loginVo.getAccountInfo().getUserInfo() != null) {
				if (StringUtils.isNotEmpty(loginVo.getAccountInfo().getUserInfo().getIdCard())) {
					// With the agreement box unchecked, a short toast is shown and no request is
					// sent.
					if (!agreeCheckBox.isChecked()) {
						DialogUI.showToastShort(activity, "请选择保险条款");
						activateButton.setClickable(true);
						break;
					}
					// The button is not disabled here; it becomes unclickable only after the
					// server confirms activation.
					new ActivateTask(activateRequestCode).execute();
				}
				else {
					Intent mEnsureIntent = new Intent(activity, RealNameSystemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("my_ensure_type", 1);
					bundle.putSerializable("my_ensure", (Serializable) my_ensure);
					bundle.putSerializable("effectiveDate", effectiveDateView.getText()
							.toString());
					mEnsureIntent.putExtras(bundle);
					startActivity(mEnsureIntent);
				}
			}
			else {
				Intent mEnsureIntent = new Intent(activity, RealNameSystemActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("my_ensure_type", 1);
				bundle.putSerializable("my_ensure", (Serializable) my_ensure);
				bundle.putSerializable("effectiveDate", effectiveDateView.getText()
						.toString());
				mEnsureIntent.putExtras(bundle);
				startActivity(mEnsureIntent);

			}
			break;

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mytreasury_activate;
	}

	/**
	 * Builds a yyyy-MM-dd string from the picker values and keeps it only when compareToToday
	 * returns a positive value; otherwise the previous date stays and a tip is shown. For a picker
	 * month of 2 and day 5, the month becomes 3, both values are padded, and the result ends in
	 * -03-05.
	 */
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
			int dayOfMonth) {
		monthOfYear++;// 选择框的月份从 0 开始
		// zero-pad month and day to build a yyyy-MM-dd string
		String month = monthOfYear + "";
		String day = dayOfMonth + "";
		if (monthOfYear < 10) {
			month = "0" + monthOfYear;
		}
		if (dayOfMonth < 10) {
			day = "0" + dayOfMonth;
		}
		String effectiveDate = year + "-" + month + "-"
				+ day;

		if (DateUtils.compareToToday(effectiveDate, "yyyy-MM-dd") > 0) {
			effectiveDateView.setText(effectiveDate);
		}
		else {
			DialogUI.showToastShort(activity, getResources().getString(R.string.select_date_text_tip));
		}
	}

	/**
	 * Requires treasury and imageOptions from onCreate. The effective date starts as tomorrow, one
	 * day added to the current time, and that is what the activate button sends unless the user
	 * picks another date.
	 */
	public void initViews() {
		setTitlebarText(getResources().getString(R.string.ensure_detail_text_hint));
		findViewById(R.id.rl_insured_detail).setOnClickListener(new ClickHandler());
		findViewById(R.id.rl_effective_date).setOnClickListener(new ClickHandler());
		activateButton = (Button) findViewById(R.id.button_activate);
		activateButton.setOnClickListener(new ClickHandler());
		treasuryImage = (ImageView) findViewById(R.id.mytreasury_iv);
		agreeCheckBox = (CheckBox) findViewById(R.id.user_instructions_chbtn);
		// The agreement box starts checked, so activation needs no extra tap unless the user
		// clears it.
		agreeCheckBox.setChecked(true);
		agreeCheckBox.setOnClickListener(new ClickHandler());
		insuranceNameView = (TextView) findViewById(R.id.insurance_name);
		String name = StringUtils.isNotEmpty(treasury.getInsurance().getName())
				? treasury.getInsurance().getName()
				: "";
		insuranceNameView.setText(name);
		insuranceSummaryView = (TextView) findViewById(R.id.insurance_summary);
		String summary = StringUtils.isNotEmpty(treasury.getInsurance().getSummary())
				? treasury.getInsurance().getSummary()
				: "";
		insuranceSummaryView.setText(summary);

		effectiveDateView = (TextView) findViewById(R.id.effective_date_value);
		String effectiveDate = DateUtils
				.format(DateUtils.addDays(new Date(), 1),
						"yyyy-MM-dd");
		effectiveDateView.setText(effectiveDate);

		agreeClauseView = (TextView) findViewById(R.id.agree_clause);
		String txt_agree_clause = agreeClauseView.getText().toString();
		TextUtils.setTextColor(agreeClauseView, txt_agree_clause, 3, txt_agree_clause.length(),
				getResources().getColor(R.color.insured_agree_clause));
		agreeClauseView.setOnClickListener(new ClickHandler());

		TextView deadline = ((TextView) findViewById(R.id.ensure_period_value));
		// The deadline value is shown as a number of days.
		deadline.setText(treasury.getInsurance().getDeadline() + "天");

		// Stored in the inherited progressbar field; the iv_logo view is hidden on this screen.
		progressbar = findViewById(R.id.id_progressbar);
		findViewById(R.id.iv_logo).setVisibility(View.GONE);

		String insuranceImage = treasury.getInsurance().getInsuranceMinuteImage();
		if (StringUtils.isNotEmpty(insuranceImage)) {
			ImageLoader.getInstance().displayImage(
					RestClient.getDownloadFileUrl(insuranceImage),
					treasuryImage, imageOptions, imageLoadingListener);
		}
		else {
			treasuryImage.setImageResource(R.drawable.ic_empty_found_item);
		}

	}

	/**
	 * Runs the activation call off the UI thread, between a loading dialog and the result
	 * handling. The type given to the constructor is compared with activateRequestCode in both
	 * doInBackground and onPostExecute.
	 */
	private class ActivateTask extends AsyncTask<String, Void, Response>
	{

		private int requestType;

		private ActivateTask(int type) {
			requestType = type;
		}

		@Override
		protected void onPreExecute() {
			showLoadingProgressDialog(activity, "加载中，请等待...", R.style.LoadingDialog);
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			// Any other type leaves the response null.
			if (requestType == activateRequestCode) {
				MyTreasuryReqContent reqContent = new MyTreasuryReqContent();
				reqContent.setSafeVaultCode(treasury.getDataCode());
				// The date is parsed back from the text view, so the date on screen is the one
				// sent.
				reqContent.setEffectiveDate(DateUtils
						.parse(effectiveDateView.getText().toString(), "yyyy-MM-dd"));
				// IETP000005 is the service code that HttpUtils wraps the content under;
				// DXIService sends it to RestClient.URL with FlagRespContent as the expected
				// content class.
				Request request = HttpUtils.getRequest(activity, "IETP000005", reqContent);
				response = DXIService.execute(activity, RestClient.URL, request,
						FlagRespContent.class);
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			// The loading dialog is closed first, whatever the outcome.
			dismissProgressDialog();
			String errorMessage = getResources().getString(R.string.ensure_activate_error);
			String loginInvalidError = activity.getResources().getString(
					R.string.login_invalid_error);
			if (requestType == activateRequestCode) {
				if (response != null) {
					// A success status lets the returned flag decide, a login-invalid status opens
					// the re-login dialog, and any other status is shown as a toast; a null
					// response gets the generic error as a long toast.
					if (response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
						FlagRespContent flagRespContent = (FlagRespContent) response
								.getContent();
						// A true flag disables the button and returns early, which skips the
						// re-enable at the end.
						if (flagRespContent.isFlag()) {
							activateButton.setClickable(false);
							return;
						}
						else {
							// A non-empty msg from the server is shown in place of the generic
							// activation error.
							errorMessage = StringUtils.isNotEmpty(flagRespContent.getMsg())
									? flagRespContent.getMsg()
									: errorMessage;
							DialogUI.showToastShort(activity, errorMessage);
						}
					}
					else {
						if (StatusCode.isLoginInvalid(response.getStatus())) {
							errorMessage = StringUtils.isNotEmpty(response.getMessage())
									? response.getMessage()
									: loginInvalidError;
							DialogUI.reLoginDialog(activity, MyTreasuryActivateActivity.class.getName(),
									errorMessage, true, false);
						}
						else {
							errorMessage = StringUtils.isNotEmpty(response.getMessage())
									? response.getMessage()
									: errorMessage;
							DialogUI.showToastShort(activity, errorMessage);
						}
					}
				}
				else {
					DialogUI.showToastLong(activity, errorMessage);
				}
				// Every outcome except a confirmed activation leaves the button clickable, so the
				// user can try again.
				activateButton.setClickable(true);
			}
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.stackActivity.add(this);
		activity = this;
		// Must be set before initViews, which reads it at once.
		treasury = (MyTreasury) getIntent().getSerializableExtra("obj_treasury");

		// The same placeholder covers loading, an empty URI and failure; bitmaps are cached in
		// memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty_found_item)
				.showImageForEmptyUri(R.drawable.ic_empty_found_item)
				.showImageOnFail(R.drawable.ic_empty_found_item)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		initViews();

	}

	/**
	 * Returning to the screen, for example from RealNameSystemActivity, makes the button clickable
	 * again, even after a successful activation had disabled it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		activateButton.setClickable(true);
	}
}
