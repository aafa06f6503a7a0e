/*
 * Screen that can be closed by a slide gesture and that plays a slide transition whenever it
 * starts another screen. onCreate attaches a SildingBackLayout whose finish callback closes the
 * activity. The start and back overrides add matching enter and exit animations.
 */
package com.alrivex.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Window;

import com.alrivex.app.activity.R;
import com.alrivex.app.view.widget.SildingBackLayout;

public class SildingBackBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate but before any content is set, which requestWindowFeature
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		sildingBackLayout = (SildingBackLayout) LayoutInflater.from(this)
				.inflate(R.layout.sildingback_base, null);
		sildingBackLayout
				.setOnSildingFinishListener(new SildingBackLayout.OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						SildingBackBaseActivity.this.finish();
					}
				});
		sildingBackLayout.attachToActivity(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// overridePendingTransition has to follow the start call directly, so the right-in and
		// remain animations apply to the transition just requested.
		overridePendingTransition(R.anim.slide_base_right_in,
				R.anim.slide_base_remain);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.slide_base_right_in,
				R.anim.slide_base_remain);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after the default back handling, which normally finishes the activity, so the
		// slide-out animation plays on that close.
		overridePendingTransition(0, R.anim.slide_base_right_out);
	}

	protected SildingBackLayout sildingBackLayout;
}
