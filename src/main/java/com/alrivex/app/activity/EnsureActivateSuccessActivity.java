/*
 * Shows the details of one activated insurance policy, passed in the launching intent as an
 * InsuranceAppVo under "obj_insurance_app_vo". onCreate reads that object and builds the image
 * options before calling initViews, which fills in the name, maximum payout, logo, stamp image,
 * validity dates, policy number and advisory phone from it. Clicks on the coverage row, the clause
 * text and the phone number all go through ClickHandler into handleClick. handleClick opens the
 * coverage detail screen, the clause web page or a phone call. The logo fades in only on its first
 * successful load, tracked in the static loadedImageUrls list that onDestroy empties.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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
import com.alrivex.app.entity.javabean.InsuranceAppVo;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.sqlite.util.BehaviorUtil;
import com.alrivex.app.util.DateUtils;
import com.alrivex.app.util.TextUtils;
import com.alrivex.app.util.StringUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EnsureActivateSuccessActivity extends TitleBarBaseActivity
{

	/**
	 * Handed to the logo's displayImage call in initViews.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();

	/**
	 * Fades a non-null bitmap in over 500 ms only the first time its URI completes, then records
	 * that URI so later completions for the same URI show it without animation.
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
	 * Read once in onCreate; when the extra is absent it stays null and initViews skips all data
	 * binding, leaving every data view at its layout default.
	 */
	private InsuranceAppVo insuranceApp;

	private TextView consultTelView;
	private TextView agreeClauseView;
	private ImageView companyLogo;

	private DisplayImageOptions imageOptions;

	private class ClickHandler extends OnClickEffectiveListener
	{
		@Override
		public void onClickEffective(View v) {
			handleClick(v);
		}
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed here do nothing.
	 */
	private void handleClick(View v) {
		switch (v.getId()) {

		case R.id.rl_insured_detail:
			Intent mEnsureDetails = new Intent(EnsureActivateSuccessActivity.this, EnsureDetailActivity.class);
			mEnsureDetails.putExtra(EnsureDetailActivity.ENSURE_TITLE, "提供保障");
			mEnsureDetails.putExtra(EnsureDetailActivity.ENSURE_CONTENT, insuranceApp.getContent());
			startActivity(mEnsureDetails);
			break;

		case R.id.agree_clause:
			Intent intent = new Intent(EnsureActivateSuccessActivity.this, QWebPageActivity.class);
			Bundle bundle_url = new Bundle();
			bundle_url.putString("titleBar", "");
			bundle_url.putInt("rightShare", 1);
			// The provisions value from the policy is appended to RestClient.URL_NAME after a
			// slash, so it is used as a path relative to that base.
			bundle_url.putString("url", RestClient.URL_NAME + "/" + insuranceApp.getProvisions());
			bundle_url.putInt("eventId", BehaviorUtil.B_INSUREANCE_CLAUSES);
			intent.putExtra("bundle_obj", bundle_url);
			startActivity(intent);
			break;

		case R.id.consult_tel_value:

			// Starting ACTION_CALL can throw, for example a SecurityException when the call
			// permission is not granted; the exception is printed and the click does nothing more.
			try {
				Intent intentTel = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ consultTelView.getText().toString()));
				startActivity(intentTel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ensure_activate_success;
	}

	/**
	 * Reads both insuranceApp and imageOptions, so it must run after onCreate has set them.
	 */
	public void initViews() {
		setTitlebarText(R.string.titlebar_ensureactivatesuccess_text_2);

		findViewById(R.id.rl_insured_detail).setOnClickListener(new ClickHandler());

		consultTelView = (TextView) findViewById(R.id.consult_tel_value);
		consultTelView.setOnClickListener(new ClickHandler());

		agreeClauseView = (TextView) findViewById(R.id.agree_clause);
		String txt_agree_clause = agreeClauseView.getText().toString();
		TextUtils.setTextColor(agreeClauseView, txt_agree_clause, 2, txt_agree_clause.length(),
				getResources().getColor(R.color.insured_agree_clause));
		agreeClauseView.setOnClickListener(new ClickHandler());

		if (insuranceApp != null) {
			TextView insuredName = (TextView) findViewById(R.id.insured_name);
			String name = StringUtils.isNotEmpty(insuranceApp.getName()) ? insuranceApp.getName() : "";
			insuredName.setText(name);

			if (insuranceApp.getSumInsured() != null) {
				// Amounts whose decimal string has five or more characters are shown in units of
				// ten thousand: 50000 divides to 5 and reads 5万元, while 9999 stays 9999元. Dividing
				// by 10000 always gives a finite decimal, so BigDecimal.divide without a rounding
				// mode does not throw here.
				if (insuranceApp.getSumInsured().toString().length() >= 5) {
					BigDecimal divNum = new BigDecimal(10000);
					TextView ensurePeriodValue = ((TextView) findViewById(R.id.ensure_period_value));
					ensurePeriodValue.setText(getResources().getString(R.string.highestcanpay_text)
							+ insuranceApp.getSumInsured().divide(divNum).toString() + "万元");
				}
				else {
					TextView ensurePeriodValue = ((TextView) findViewById(R.id.ensure_period_value));
					ensurePeriodValue.setText(getResources().getString(R.string.highestcanpay_text)
							+ insuranceApp.getSumInsured().toString() + "元");
				}
			}

			companyLogo = (ImageView) findViewById(R.id.company_logo);
			String insuranceMinuteImage = insuranceApp.getInsuranceMinuteImage();
			if (StringUtils.isNotEmpty(insuranceMinuteImage)) {
				ImageLoader.getInstance().displayImage(
						RestClient.getDownloadFileUrl(insuranceMinuteImage),
						companyLogo, imageOptions, imageLoadingListener);
			}
			else {
				companyLogo.setImageResource(R.drawable.ic_empty_found_item);
			}

			// The stamp view is always made visible; its image depends on whether a policy number
			// exists and on how the effective date compares with today.
			findViewById(R.id.iv_chapter).setVisibility(View.VISIBLE);
			String insuranceNo = insuranceApp.getInsuranceNo();
			if (StringUtils.isNotEmpty(insuranceNo)) {
				// A result of zero or less from compareToToday selects ic_chapter_1, and a
				// positive result selects ic_chapter_2.
				if (DateUtils.compareToToday(DateUtils.toDateString(insuranceApp.getEffectiveDate()),
						"yyyy-MM-dd") <= 0) {
					((ImageView) findViewById(R.id.iv_chapter))
							.setImageResource(R.drawable.ic_chapter_1);
				}
				else {
					((ImageView) findViewById(R.id.iv_chapter))
							.setImageResource(R.drawable.ic_chapter_2);
				}
			}
			else {
				((ImageView) findViewById(R.id.iv_chapter)).setImageDrawable(null);
			}

			// A missing date becomes an empty string rather than being formatted.
			String effectiveDate = insuranceApp.getEffectiveDate() != null ? DateUtils
					.format(insuranceApp.getEffectiveDate(),
							"yyyy-MM-dd") : "";
			TextView effectiveTime = (TextView) findViewById(R.id.effective_time_value);
			effectiveTime.setText(effectiveDate);

			String failureDate = insuranceApp.getFailureDate() != null ? DateUtils
					.format(insuranceApp.getFailureDate(),
							"yyyy-MM-dd") : "";
			((TextView) findViewById(R.id.insured_no))
					.setText(StringUtils.isNotEmpty(insuranceNo)
							? "No." + insuranceNo
							: "正在审核...");
			((TextView) findViewById(R.id.failed_time_value)).setText(failureDate);

			consultTelView.setText(StringUtils.isNotEmpty(insuranceApp.getAdvisoryPhone())
					? insuranceApp.getAdvisoryPhone()
					: "");
		}
	}

	/**
	 * Only ibtn_left_menu is handled, and it behaves like the back key.
	 */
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
		insuranceApp = (InsuranceAppVo) getIntent().getSerializableExtra("obj_insurance_app_vo");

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

	@Override
	protected void onDestroy() {
		// Emptying the static list makes the logo fade in again the next time this screen is
		// created.
		loadedImageUrls.clear();
		super.onDestroy();
	}
}
