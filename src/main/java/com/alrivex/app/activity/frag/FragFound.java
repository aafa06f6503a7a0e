/*
 * Hosts two child pages, recommend and activity, in a NoScrollViewPager set with
 * setNoScroll(true), so pages change through the two tab labels. Each tab tap restyles both labels
 * as selected or unselected pills and moves the pager. The fragment registers itself with the
 * QDataModule singleton in onCreateView and removes itself in onDestroy; its onChanged callback
 * switches to the activity tab. A top-right button opens SingInActivity.
 */
package com.alrivex.app.activity.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.activity.R;
import com.alrivex.app.activity.SingInActivity;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.view.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面
 */
public class FragFound extends BaseFragment implements View.OnClickListener,QDataModule.OnFragTabChangedListener {

	private View view;
	private ImageView signInIv;
	private NoScrollViewPager viewPager;
	private List<Fragment> fragments;
	private TextView recommendTv;
	private TextView activityTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root is inflated once; later calls return the cached view and skip listener
		// registration and pager setup.
		if (view != null)
			return view;

		view = inflater.inflate(R.layout.frag_found, container, false);

		// Registered only on first inflation and removed in onDestroy, so the listener lasts for
		// the whole fragment rather than just its view.
		QDataModule.getInstance().addFragTabChangeListener(this);
		initView(view);
		initViewPager(view);
		return view;
	}


	/**
	 * 初始化view控件
	 * @param view
	 */
	private void initView(View view) {
		recommendTv = (TextView) view.findViewById(R.id.tv_recommemd);
		recommendTv.setOnClickListener(this);
		activityTv = (TextView) view.findViewById(R.id.tv_activity);
		activityTv.setOnClickListener(this);
		// Starts with the recommend tab styled as selected, matching setCurrentItem(0) in
		// initViewPager.
		recommendTv.setTextColor(getResources().getColor(R.color.white));
		recommendTv.setBackgroundResource(R.drawable.left_circle_blue_color_selected_bg);
		activityTv.setTextColor(getResources().getColor(R.color.title_blue_text));
		activityTv.setBackgroundResource(R.drawable.right_circle_white_color_normal_bg);
		signInIv =(ImageView) view.findViewById(R.id.ibtn_right_menu);
		signInIv.setOnClickListener(this);
	}

	/**
	 * 实例化viewpager
	 * @param view
	 */
	private void initViewPager(View view) {
		viewPager = (NoScrollViewPager) view.findViewById(R.id.vPager);
		viewPager.setNoScroll(true);
		fragments = new ArrayList<Fragment>();
		// The order of adding sets the indexes used by setCurrentItem: 0 is recommend, 1 is
		// activity.
		Fragment recommendFragment = new FragChildRecommend();
		fragments.add(recommendFragment);
		Fragment activityFragment = new FragChildActivity();
		fragments.add(activityFragment);
		// The pager is built on the activity's support FragmentManager, not this fragment's child
		// manager.
		viewPager.setAdapter(new MyPagerAdapter(getActivity().getSupportFragmentManager(),fragments));
		viewPager.setCurrentItem(0);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		QDataModule.getInstance().removeFragTabChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	class MyPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment> fragmentList;

		public MyPagerAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int index) {
			// Returns null only for an empty list, where getCount is 0 so the pager asks for no
			// items.
			if(fragmentList != null && fragmentList.size() != 0){
				return fragmentList.get(index);
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position){

			// No titles are given; the tab labels are separate TextViews.
			return null;
		}
		@Override
		public int getCount() {
			return fragmentList==null?0:fragmentList.size();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/**触发奖与签到页面*/
			case R.id.ibtn_right_menu:
				Intent intent = new Intent(getActivity(),SingInActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_recommemd:
				recommendTv.setTextColor(getResources().getColor(R.color.white));
				recommendTv.setBackgroundResource(R.drawable.left_circle_blue_color_selected_bg);
				activityTv.setTextColor(getResources().getColor(R.color.title_blue_text));
				activityTv.setBackgroundResource(R.drawable.right_circle_white_color_normal_bg);
				// Index 0 is the recommend page added first in initViewPager.
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_activity:
				recommendTv.setTextColor(getResources().getColor(R.color.title_blue_text));
				recommendTv.setBackgroundResource(R.drawable.left_circle_white_color_normal_bg);
				activityTv.setTextColor(getResources().getColor(R.color.white));
				activityTv.setBackgroundResource(R.drawable.right_circle_blue_color_selected_bg);
				viewPager.setCurrentItem(1);
				break;

			default:
				break;
		}

	}

	@Override
	public void onChanged() {
		// Same styling and page change as a tap on tv_activity, but triggered through QDataModule
		// instead of a click.
		recommendTv.setTextColor(getResources().getColor(R.color.title_blue_text));
		recommendTv.setBackgroundResource(R.drawable.left_circle_white_color_normal_bg);
		activityTv.setTextColor(getResources().getColor(R.color.white));
		activityTv.setBackgroundResource(R.drawable.right_circle_blue_color_selected_bg);
		viewPager.setCurrentItem(1);
	}

}
