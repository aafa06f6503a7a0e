/*
 * Full-screen pager of four guide fragments. The window is changed before and right after
 * super.onCreate, ahead of setContentView, and the pager adapter serves the fixed fragment array
 * in order.
 */
package com.alrivex.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.alrivex.app.activity.frag.guidefrag.welcome.WelcomeGuideFrag1;
import com.alrivex.app.activity.frag.guidefrag.welcome.WelcomeGuideFrag3;
import com.alrivex.app.activity.frag.guidefrag.welcome.WelcomeGuideFrag4;
import com.alrivex.app.activity.frag.guidefrag.welcome.WelcomeGuideFrag5;
import com.alrivex.app.util.ViewUtils;

/**
 * 欢迎引导页（关于页面可重新查看），页面上的跳过/立即体验按钮负责关闭
 */
public class WelcomeGuideActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ViewUtils.hideTitle(this);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcomeguide);

		// FragmentPagerAdapter calls getItem only when no fragment for that position is attached
		// yet, so these same instances are handed over once each.
		final Fragment[] pages = {new WelcomeGuideFrag1(), new WelcomeGuideFrag3(), new WelcomeGuideFrag4(), new WelcomeGuideFrag5()};
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_welcomeguide);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				// The page count follows the array length, four here.
				return pages.length;
			}
		});
	}
}
