/*
 * Shows a one-time guide screen. onCreate adds the activity to App.stackActivity, builds four
 * images in code, and places one in the top container and three in the bottom container. A tap on
 * either container closes the screen and stores 0 under is_first_guide. The back key is swallowed,
 * so a tap is the only way out.
 */
package com.alrivex.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrivex.app.activity.App;
import com.alrivex.app.R;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.ViewUtils;

/**
 * 引导页
 * 
 */
public class GuideIndexActivity extends Activity implements View.OnClickListener{

	private RelativeLayout mainll;
	private RelativeLayout mainbottomll;
	private GuideIndexActivity mActivity;
	
	RelativeLayout.LayoutParams lp_top;
	RelativeLayout.LayoutParams lp_bottom1;
	RelativeLayout.LayoutParams lp_bottom2;
	RelativeLayout.LayoutParams lp_bottom3;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		// The activity is added to the shared App.stackActivity list even before super.onCreate
		// runs.
		App.stackActivity.add(this);
		// hideTitle is called before setContentView and before super.onCreate.
		ViewUtils.hideTitle(mActivity);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guideindex);
		mainll = (RelativeLayout)findViewById(R.id.main);
		mainll.setOnClickListener(this);
		mainbottomll = (RelativeLayout)findViewById(R.id.mainbottom_ll);
		mainbottomll.setOnClickListener(this);
		
		// Top image is 165 x 117 dp, aligned to the parent's right with a 60 dp right margin;
		// sizes go through dip2px before use.
		lp_top = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mActivity, 165), ViewUtils.dip2px(mActivity, 117));
		lp_top.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_top.setMargins(0, ViewUtils.dip2px(mActivity, 0), ViewUtils.dip2px(mActivity, 60), 0);
		ImageView imageView = new ImageView(mActivity);
		imageView.setLayoutParams(lp_top);
		imageView.setBackgroundResource(R.drawable.ic_guide_top);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// First bottom image is 99 x 135 dp, left-aligned with a 5 dp left margin.
		lp_bottom1 = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mActivity, 99), ViewUtils.dip2px(mActivity, 135));
		lp_bottom1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_bottom1.setMargins(ViewUtils.dip2px(mActivity, 5), 0, 0, 0);
		ImageView imageView_1 = new ImageView(mActivity);
		imageView_1.setLayoutParams(lp_bottom1);
		imageView_1.setBackgroundResource(R.drawable.ic_guide_bottom_1);
		imageView_1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// Second bottom image has the same size, also left-aligned but with a 160 dp left margin,
		// which places it 61 dp past the first image's right edge.
		lp_bottom2 = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mActivity, 99), ViewUtils.dip2px(mActivity, 135));
		lp_bottom2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_bottom2.setMargins(ViewUtils.dip2px(mActivity, 160), 0, 0, 0);
		ImageView imageView_2 = new ImageView(mActivity);
		imageView_2.setLayoutParams(lp_bottom2);
		imageView_2.setBackgroundResource(R.drawable.ic_guide_bottom_2);
		imageView_2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		// Third bottom image has the same size, right-aligned with a 5 dp right margin.
		lp_bottom3 = new RelativeLayout.LayoutParams(ViewUtils.dip2px(mActivity, 99), ViewUtils.dip2px(mActivity, 135));
		lp_bottom3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_bottom3.setMargins(0, 0, ViewUtils.dip2px(mActivity, 5), 0);
		ImageView imageView_3 = new ImageView(mActivity);
		imageView_3.setLayoutParams(lp_bottom3);
		imageView_3.setBackgroundResource(R.drawable.ic_guide_bottom_3);
		imageView_3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		mainll.addView(imageView);
		mainbottomll.addView(imageView_1);
		mainbottomll.addView(imageView_2);
		mainbottomll.addView(imageView_3);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both containers fall through to the same handling, so a tap anywhere on either one
		// dismisses the guide.
		case R.id.main:
			case R.id.mainbottom_ll:
				finish();
				// The flag is written after finish(), which only schedules the close, so the write
				// still happens during this call.
				SharedPrefsUtil.putInt(mActivity,"is_first_guide",0);
				break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default back handling from running, so
		// the back key does not leave the guide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
