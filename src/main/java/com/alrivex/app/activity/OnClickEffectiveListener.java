/*
 * Passes a click on to onClickEffective only when more than 1000 ms have passed since the last
 * accepted click. A rejected click does not move lastClickTime, so a burst of fast taps goes
 * through once.
 */
package com.alrivex.app.activity;

import android.view.View;

/**
 * @ClassName: OnClickEffectiveListener
 * @Description: 忽略间隔不超过1秒的重复点击
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

	private static final int MIN_CLICK_DELAY_TIME = 1000;
	// 上一次被接受的点击时间；为 0 时第一次点击总能通过
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			onClickEffective(v);
		}
	}

	public abstract void onClickEffective(View v);
}
