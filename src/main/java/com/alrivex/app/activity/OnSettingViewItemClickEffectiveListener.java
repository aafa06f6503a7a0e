/*
 * Wraps a SettingView item click listener and passes a click on to onItemClickEffective only when
 * more than 1000 ms have passed since this instance last accepted one.
 */
package com.alrivex.app.activity;

import com.dtr.lib.SettingView;

import java.util.Calendar;

/**
 * @ClassName: OnSettingViewItemClickEffectiveListener
 * @Description: 忽略间隔不超过1秒的重复点击
 */
public abstract class OnSettingViewItemClickEffectiveListener implements SettingView.onSettingViewItemClickListener {
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onItemClick(int position) {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// E.g. after a click accepted at 5000 ms, clicks at 5800 and 6000 are dropped and one at
		// 6001 is accepted.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onItemClickEffective(position);
		}
	}

	public abstract void onItemClickEffective(int position);
}
