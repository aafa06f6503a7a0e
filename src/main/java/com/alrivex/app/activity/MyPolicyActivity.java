/*
 * Shows two policy tabs in one container. Both fragments are added once in onCreate and then
 * swapped by hide and show, so each keeps its views and state between switches. A click on either
 * tab label restyles both labels as selected or unselected and calls showTab, which records the
 * visible index in currentIndex.
 */
package com.alrivex.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.activity.frag.FragEnsureing;
import com.alrivex.app.activity.frag.FragEnsureingFamily;

/**
 * 我的保单：本人保单、家人保单两个标签（页面统计由两个 fragment 自己上报）
 */
public class MyPolicyActivity extends TitleBarBaseActivity {

	private TextView ownTv;
	private TextView familyTv;
	private Fragment[] fragments;
	private int currentIndex = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mypolicy;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlebarText("我的保单");
		ownTv = (TextView) findViewById(R.id.tv_own_policy);
		ownTv.setOnClickListener(this);
		familyTv = (TextView) findViewById(R.id.tv_family_policy);
		familyTv.setOnClickListener(this);

		// The array index is the tab index used by showTab; index 0 matches the starting
		// currentIndex of 0.
		fragments = new Fragment[] { new FragEnsureing(0), new FragEnsureingFamily(1) };
		// 两个 fragment 都加入容器，先显示本人保单
		getSupportFragmentManager().beginTransaction()
				.add(R.id.policy_container, fragments[0])
				.add(R.id.policy_container, fragments[1])
				.hide(fragments[1]).show(fragments[0]).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This title bar button works as back.
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		case R.id.tv_own_policy:
			ownTv.setTextColor(getResources().getColor(R.color.white));
			ownTv.setBackgroundResource(R.drawable.left_circle_blue_color_selected_bg);
			familyTv.setTextColor(getResources().getColor(R.color.title_blue_text));
			familyTv.setBackgroundResource(R.drawable.right_circle_white_color_normal_bg);
			showTab(0);
			break;
		case R.id.tv_family_policy:
			ownTv.setTextColor(getResources().getColor(R.color.title_blue_text));
			ownTv.setBackgroundResource(R.drawable.left_circle_white_color_normal_bg);
			familyTv.setTextColor(getResources().getColor(R.color.white));
			familyTv.setBackgroundResource(R.drawable.right_circle_blue_color_selected_bg);
			showTab(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换显示的 fragment
	 */
	private void showTab(int index) {
		// Clicking the tab that is already visible returns early, so no empty transaction is
		// committed.
		if (index == currentIndex) {
			return;
		}
		// commitAllowingStateLoss lets the switch run even after the activity state has been
		// saved; the change may then be lost if the activity is recreated.
		getSupportFragmentManager().beginTransaction()
				.hide(fragments[currentIndex]).show(fragments[index]).commitAllowingStateLoss();
		// Updated only after the transaction is built, so hide always targets the fragment that
		// was showing before.
		currentIndex = index;
	}
}
