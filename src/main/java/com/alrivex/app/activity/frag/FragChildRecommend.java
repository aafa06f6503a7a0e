/*
 * Shows a list of recommendations under an advertisement banner. onCreateView inflates the layout
 * once, caches it and starts the advertisement request. Each onResume requests the recommendation
 * list, with a progress dialog only the first time. Both replies come back through
 * ChildRecommendAsyncTask.onPostExecute. The list branch replaces `list` and rebuilds the adapter.
 * The advertisement branch stores adverseList, shows one indicator per ad, builds the pager and
 * starts auto-scrolling. The pager maps 10000 pages onto the ads by modulo, and MyPagerListener
 * slides a cover image over the indicator of the selected ad.
 */
package com.alrivex.app.activity.frag;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.animation.ObjectAnimator;
import com.alrivex.app.activity.R;
import com.alrivex.app.adapter.ChildRecommendAdapter;
import com.alrivex.app.entity.javabean.AdvertisementBean;
import com.alrivex.app.entity.javabean.RecommendBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.RecommendRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.QDataModule;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.ListScrollUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.pulltorefresh.PullToRefreshBase;
import com.alrivex.app.view.pulltorefresh.PullToRefreshScrollView;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FragChildRecommend extends BaseFragment {
	
	private View view;
	/**
	 * Set by MyPagerListener from the pager's scroll state and true only while the user is
	 * dragging; the auto-scroll loop skips its page step while it is true.
	 */
	private boolean isDragging;
	private ChildRecommendAdapter adapter;
	/**
	 * Shared with the adapter built in initView, but the list reply replaces this reference with a
	 * new object, so refreshListView has to build a new adapter around whichever list is current.
	 */
	private List<RecommendBean> list = new ArrayList<>();
	private List<AdvertisementBean> adverseList = new ArrayList<>();
	/**
	 * Action codes that pick both the URL requested in doInBackground and the branch taken in
	 * onPostExecute.
	 */
	private static int RECOMMEND_LIST_ACTION = 1;
	private static int ADVERTISEMENT_LIST_ACTION = 2;
	private PullToRefreshScrollView mPtrScrollView;
	private ListView mListView;
	//加载图片
	public static List<String> indexDisplayedImages = Collections
            .synchronizedList(new LinkedList<String>());
	/**
	 * Lets only the first onResume show the progress dialog.
	 */
	private boolean isFirst = true;
	private ViewPager mPager;
	/**
	 * Last selected pager position, compared with the new one to find the slide direction; it
	 * starts at 0.
	 */
	private int mLastPos;
	private ImageView mImgCover;
	private LinearLayout LinearLayout1;
	private ImageView mImageView;
	private boolean isFoucusRight;
	/**
	 * Bound to the looper of the thread that constructs the fragment; it carries the auto-scroll
	 * loop, and onDestroy clears it.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Returning the cached view keeps the list and banner when the view is requested again,
		// and the advertisement request below runs only once per instance.
		if(view != null){
			return view;
		}
		view = inflater.inflate(R.layout.frag_childrecommend, container, false);

		initView(view);

		// 广告位接口
		new ChildRecommendAsyncTask(ADVERTISEMENT_LIST_ACTION,false).execute();
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SiteMapTask.onPageStart(getActivity(),"community-area");
		// The first resume shows a progress dialog; later resumes reload quietly.
		if (isFirst) {
			new ChildRecommendAsyncTask(RECOMMEND_LIST_ACTION, true).execute();
			isFirst = false;
		}else{
			new ChildRecommendAsyncTask(RECOMMEND_LIST_ACTION,false).execute();
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SiteMapTask.onPageEnd(getActivity(),"community-area");
		indexDisplayedImages.clear();
		// Removing every callback ends the auto-scroll loop, which would otherwise keep posting
		// itself and moving mPager after the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void initView(View view){
		mListView = (ListView) view.findViewById(R.id.listview);
		// The adapter starts on the empty list and is replaced later by refreshListView.
		adapter = new ChildRecommendAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		mPtrScrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptrScrollView_home);
		mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull only runs GetDataTask, which ends the refresh animation after a delay; no
				// data is requested again.
				new GetDataTask().execute();
			}
		});

		mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		// 广告位
		mImgCover = (ImageView) view.findViewById(R.id.img_cover);
		mImageView = (ImageView) view.findViewById(R.id.img_indicator01);

	}
	
	/**
	 * Called only once the advertisements are parsed. The adapter reads adverseList lazily in
	 * getItem, so it has to be filled first.
	 */
	private void initPager(View view) {
		mPager = (ViewPager) view.findViewById(R.id.pager_banner);
		FragmentManager fm = getChildFragmentManager();
		MyPagerAdapter adapter = new MyPagerAdapter(fm);
		mPager.setAdapter(adapter);
		// 从靠后的位置开始，使广告可以向两个方向滑动
		mPager.setCurrentItem(1000);
		mPager.setOnPageChangeListener(new MyPagerListener());
	}
	
	/**
	 * A FragmentStatePagerAdapter keeps fragments only for pages near the current one, so the
	 * 10000 pages cost little memory.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			FragRecommendBannerItem fragment01 = new FragRecommendBannerItem();
			// With no ads, the page fragment gets no bean.
			if(adverseList!= null && adverseList.size() > 0){
				// Pages cycle through the ads: with 3 ads, position 1003 gives index 1003 % 3 = 2.
				fragment01.setAdvertisementBean(adverseList.get(position % adverseList.size()));
			}
			
			return fragment01;
		}

		@Override
		public int getCount() {

			// A fixed large count lets the banner scroll on as if endless. Starting at 1000 leaves
			// about 9000 pages ahead, which auto-scroll takes about 7.5 hours to use up at one
			// page every 3 seconds.
			return 10000;
		}

	}

	private void autoScroll() {
		// Each run schedules itself again, so this loop runs every 3000 ms until onDestroy removes
		// it from mHandler; calling autoScroll twice starts two loops.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isDragging) {

					// One page to the right, which getItem's modulo turns into the next ad,
					// wrapping back to the first.
					mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				}
				isFoucusRight = !isFoucusRight;
				mHandler.postDelayed(this, 3000);
			}
		}, 3000);
	}
	
	class MyPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Skipping when there are no ads keeps the modulo below from dividing by zero.
			if (adverseList == null || adverseList.size() == 0) {
				return;
			}

			int width = mImgCover.getWidth();

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView
					.getLayoutParams();
			int rightMargin = layoutParams.rightMargin;
			// 做距离累加
			int startPos = 0;

			// Example: cover width 20, margin 10 and 3 ads; position 1001 gives index 2, so endPos
			// = 30 * 2 = 60.
			int endPos = (width + rightMargin) * (position % adverseList.size());

			// Moving right starts one step to the left of the target, and moving left starts one
			// step to the right. From 1000 to 1001, startPos is 30 * 1 = 30. Wrapping from index 2
			// to index 0 gives a startPos of -30.
			if (mLastPos < position) {
				// 原始位置向右挪动
				startPos = (width + rightMargin)* ((position % adverseList.size()) - 1);

			} else {
				// 原始位置向左挪动
				startPos = (width + rightMargin)* ((position % adverseList.size()) + 1);
			}

			ObjectAnimator.ofFloat(mImgCover, "translationX", startPos,endPos).setDuration(300).start();

			mLastPos = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only DRAGGING counts as user control; SETTLING and IDLE both clear the flag, so
			// auto-scroll can step again once the finger lifts.
			switch (state) {
			// 空闲状态
			case ViewPager.SCROLL_STATE_IDLE:
				isDragging = false;
				break;
			// 拖拽状态
			case ViewPager.SCROLL_STATE_DRAGGING:
				isDragging = true;
				break;
			// 滑动状态
			case ViewPager.SCROLL_STATE_SETTLING:
				isDragging = false;
				break;
			}
		}
	}
	/**
	 * 刷新数据
	 */
	public void refreshListView(){
		// The list reply can set `list` from the parsed content, so it is checked for null before
		// use.
		if (list == null) {
			list = new ArrayList<>();
		}
		adapter = new ChildRecommendAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		if (adapter != null) {
			// The empty view is shown exactly when the current list has no rows.
			if (list.size() != 0 ) {
				showEmptyView(view,false);
			}else {
				showEmptyView(view,true);
			}
		}
		adapter.notifyDataSetChanged();
		ListScrollUtil.setListViewHeightBasedOnChildren(mListView);
	}
	
	/**
	 * 显示或隐藏空视图
	 * @param view
	 * @param show
	 */
	private void showEmptyView(View view,boolean show) {
		// Looks up ll_emptyview under the given root on each call.
		if (show) {
			view.findViewById(R.id.ll_emptyview).setVisibility(View.VISIBLE);
		}else {
			view.findViewById(R.id.ll_emptyview).setVisibility(View.GONE);
		}
	}

	
	/**
	 * Returns null in every case; its only effect is to end the pull-to-refresh animation once the
	 * delay has passed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			mPtrScrollView.onRefreshComplete();

		}
	}

	/**
	 * 获取推荐列表和广告位数据
	 *
	 */

	private class ChildRecommendAsyncTask extends
			AsyncTask<String, Void, String> {

		/**
		 * One of the two action codes; any other value requests nothing, and onPostExecute then
		 * does nothing.
		 */
		private int option;
		/**
		 * Decides whether a progress dialog is shown in onPreExecute and dismissed in
		 * onPostExecute.
		 */
		private boolean isShow;

		private ChildRecommendAsyncTask(int option, boolean isShow) {
			this.option = option;
			this.isShow = isShow;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isShow){
				SVProgressHUD.showWithStatus(getActivity(), "加载中...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// Runs on a background thread; the null result is kept when option matches neither
			// code.
			if (option == RECOMMEND_LIST_ACTION) {
				result = HttpService.executeNewApi(Urls.RECOMMENDLIST_URL);
			} else if (option == ADVERTISEMENT_LIST_ACTION) {
				result = HttpService.executeNewApi(Urls.ADVERTISEMENTLIST_URL);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if(isShow){
				// Dismissed before any branch, so the dialog closes on errors and empty replies as
				// well.
				SVProgressHUD.dismiss(getActivity());
			}

			if (option == RECOMMEND_LIST_ACTION) {
				
				if (StringUtils.isNotEmpty(result)) {
					// Any response holding an "error" field is handled as a server
					// error, not parsed.
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result,getActivity());
					} else {

						try {
							RecommendRespContent content = GsonUtils.toObject(result, RecommendRespContent.class);
							// If parsing throws, `list` keeps its previous contents and is still
							// redrawn after the toast.
							list = content.getDataList();

						} catch (Exception e) {
							e.printStackTrace();
							DialogUI.showToastShort(getActivity(), "json解析异常");
						}
						if (list.size() == 0) {
							// An empty recommendation list notifies the tab listener held by
							// QDataModule.
							QDataModule.getInstance().notifyFragTabChangeListener();
						}
						refreshListView();
					}
				}else{

					refreshListView();
				}
			} else if (option == ADVERTISEMENT_LIST_ACTION) {
				// An empty advertisement reply builds no pager and starts no auto-scroll.
				if (StringUtils.isNotEmpty(result)) {
					if (result.trim().indexOf("\"error\"") != -1) {
						HttpService.showError(result,getActivity());
					} else {
						try {
							// The TypeToken keeps the element type of the generic List, which is
							// erased at runtime, so Gson can build AdvertisementBean items.
							Type listType = new TypeToken<List<AdvertisementBean>>() {}.getType();

							adverseList = GsonUtils.toListByObject(result, listType);
							// One indicator is made visible per ad, up to six; zero ads or seven
							// and more match no case and leave the indicators as they are.
							switch (adverseList.size()) {
                                case 1:
                                    view.findViewById(R.id.img_indicator01)
                                            .setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    view.findViewById(R.id.img_indicator01)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator02)
                                            .setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    view.findViewById(R.id.img_indicator01)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator02)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator03)
                                            .setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    view.findViewById(R.id.img_indicator01)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator02)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator03)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator04)
                                            .setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    view.findViewById(R.id.img_indicator01)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator02)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator03)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator04)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator05)
                                            .setVisibility(View.VISIBLE);
                                    break;
                                case 6:
                                    view.findViewById(R.id.img_indicator01)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator02)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator03)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator04)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator05)
                                            .setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.img_indicator06)
                                            .setVisibility(View.VISIBLE);
                                    break;
                            }
							// The pager is built only after adverseList is assigned, so getItem
							// sees the new ads.
							initPager(view);
							// A single ad needs no rotation, so the loop starts only for two or
							// more.
							if(adverseList.size() > 1){
								autoScroll();
							}

						} catch (Exception e) {
							e.printStackTrace();
							DialogUI.showToastShort(getActivity(), "json解析异常");
						}
					}
				}

				}
			}

	}

}
