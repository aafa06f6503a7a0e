/*
 * Shows one community's detail page, identified by an id passed inside a nested launch Bundle.
 * onCreate may first open a reward screen or show a "missed reward" dialog, depending on an
 * optional flag and reward list. It then builds the views and fetches the community's share data
 * once; onResume fetches the detail data on every resume. Both fetches run in
 * CooperateDetailAsyncTask. A successful detail result is parsed by initData into counters, the
 * membership state, a six-cell grid, claim totals and a banner, while share data is stored in
 * preferences. Taps open a "more" screen, whose result code 101 closes this page, or web pages
 * whose links come from the last loaded detail.
 */
package com.alrivex.app.activity.cooperate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.RewardActivity;
import com.alrivex.app.activity.base.AsyncActivity;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.CooperateCommuniyAdapter;
import com.alrivex.app.entity.javabean.CommunityDetailBean;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.RewardBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.MyGridView;
import com.alrivex.app.view.widget.MyProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CooperateCommunityActivity extends TitleBarBaseActivity{

    private CooperateCommunityActivity mActivity;
    private MyGridView gridview;
    private CooperateCommuniyAdapter adapter;
    /**
     * Holds exactly six counts whose order matches the grid cells. The adapter keeps this same
     * list, so it is changed in place and then notified, never replaced.
     */
    private List<Integer> gridData = new ArrayList<Integer>();
    private ImageView communityIv;
    private TextView weekcooperateTv;
    private TextView cooperateSumTv;
    private TextView remaindertobeTv;
    private TextView waitingPeriodTipsTv;
    private ImageView waitingperiodtipsIv;
    private TextView formulaTv;
    private TextView sumeventTv;
    private TextView summoneyTv;
    private DisplayImageOptions options;
    private List<RewardBean>	rewardBeans = new ArrayList<RewardBean>();
    private String isNeedReward;
    private Button ibtn_right_commit;

    private CustomDialog.Builder  ibuilder;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public static final String BUNDLE_OBJ = "bundle_obj";
    private Bundle bundle = null;
    private String cooperateId;
    CommunityShareBean shareBean;
    /**
     * SHARE_DETAIL and COOPERATE_DETAIL select which request a CooperateDetailAsyncTask sends and
     * how it handles the reply.
     */
    private int SHARE_DETAIL = 1;
    private int COOPERATE_DETAIL = 2;
    public static final String COOPERATE_ID = "cooperate_id";
    public static final String COOPERATE_ISHAVEREWARDINFOS = "cooperate_ishaverewardinfos";
    public static final String COOPERATE_REWARDINFOS = "cooperate_rewardinfos";
    public static final String COOPERATE_SHAREBEAN = "cooperate_sharebean";
    CommunityDetailBean communityDetailBean;
    /**
     * Only closes the dialog, leaving the user on this page.
     */
    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The launcher must supply a Bundle under BUNDLE_OBJ; without it getBundleExtra returns
        // null and the next line throws.
        bundle = getIntent().getBundleExtra(BUNDLE_OBJ);
        cooperateId = bundle.getString(COOPERATE_ID);
        isNeedReward = bundle.getString(COOPERATE_ISHAVEREWARDINFOS);
        // 启动方可能不传该标志
        if ("yes".equals(isNeedReward)) {
        	// The literal equals COOPERATE_REWARDINFOS. With the flag "yes", a list must be
        	// present under it, because size() is called on the result.
        	rewardBeans = (List<RewardBean>) bundle.getSerializable("cooperate_rewardinfos");
        	if (rewardBeans.size()>0) {
        		Intent intent = new Intent(this, RewardActivity.class);
				// This local Bundle shadows the bundle field; it forwards the reward list and the
				// community id to RewardActivity under the same keys this page reads.
				Bundle bundle = new Bundle();
				bundle.putSerializable(COOPERATE_REWARDINFOS, (Serializable)rewardBeans);
				bundle.putString(COOPERATE_ID, cooperateId);
				intent.putExtra(BUNDLE_OBJ, bundle);
				startActivity(intent);
			} else if (rewardBeans.size()==0) {
				ibuilder = new CustomDialog.Builder(mActivity);
				ibuilder.setTitle("加入成功");
				ibuilder.setMessage("真可惜!红包与您擦肩而过。");
				ibuilder.setPositiveButton("进入社区", okListener);
				ibuilder.createReward().show();
			}
			
		}else if("no".equals(isNeedReward)){
			
		}
        
        // initView has to run before any task is started, because initData writes into the views
        // and the grid adapter that initView sets up.
        initView();
        // Share data is fetched once per creation without a loading indicator; detail data is
        // fetched in onResume instead, so it also refreshes after returning from any screen opened
        // here.
        new CooperateDetailAsyncTask(SHARE_DETAIL, false).execute();
    }

    @Override
	protected void onResume() {
		super.onResume();
		new CooperateDetailAsyncTask(COOPERATE_DETAIL, true).execute();
		//添加统计次数。
		SiteMapTask.onPageStart(this, "community-index");
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		SiteMapTask.onPageEnd(this, "community-index");
	}
    
    @SuppressLint("NewApi")
	private void initView() {
        setRightMenuResource(R.drawable.button_more_selector);
        setRightMenuVisibility(View.VISIBLE);
        gridview=(MyGridView) findViewById(R.id.gridview);
        communityIv=(ImageView) findViewById(R.id.iv_community);
        weekcooperateTv=(TextView) findViewById(R.id.tv_weekcooperate);
        cooperateSumTv=(TextView) findViewById(R.id.tv_cooperate_sum);
        remaindertobeTv=(TextView) findViewById(R.id.tv_remaindertobe);
        waitingPeriodTipsTv=(TextView) findViewById(R.id.tv_waitingperiodtips);


        waitingperiodtipsIv=(ImageView) findViewById(R.id.iv_waitingperiodtips);
        // Passing this works because TitleBarBaseActivity must itself implement
        // View.OnClickListener; the taps arrive in the onClick override below.
        waitingperiodtipsIv.setOnClickListener(this);

        formulaTv=(TextView) findViewById(R.id.tv_formula);
        formulaTv.setOnClickListener(this);

        sumeventTv=(TextView) findViewById(R.id.tv_sumevent);
        summoneyTv=(TextView) findViewById(R.id.tv_summoney);

        findViewById(R.id.rl_ensuresum).setOnClickListener(this);

        // Six zero placeholders keep the grid filled until the first detail reply; initData
        // replaces them with six real counts in the same order.
        for(int i = 0 ; i < 6 ; i++){
            gridData.add(0);
        }
        adapter = new CooperateCommuniyAdapter(mActivity, gridData,cooperateId);
        gridview.setAdapter(adapter);
    }

    /**
     * Parses the detail JSON and refreshes every detail view. Each call rebuilds the grid data and
     * the image options, so repeated resumes simply overwrite the previous values.
     */
    private void initData(String json){
        communityDetailBean = GsonUtils.toObject(json, CommunityDetailBean.class);

        setTitlebarText(communityDetailBean.getName());
        weekcooperateTv.setText(communityDetailBean.getNewMemberWeekly()+"");
        cooperateSumTv.setText(communityDetailBean.getNewMemberTotal()+"");

        // WAITING shows the remaining days, for example 5 giving "还需5天成为正式会员", and the info icon.
        // APPROVED shows "正式会员", PENDING shows "审核中". EXIT and any other status leave the views as
        // the last load set them.
        if(communityDetailBean.getMemberStatus().toUpperCase().equals("WAITING")){
            remaindertobeTv.setText("还需"+communityDetailBean.getWaitDays()+"天成为正式会员");
            // INVISIBLE keeps the view's space in the layout, so neighbouring views do not shift
            // when the state changes.
            waitingPeriodTipsTv.setVisibility(View.INVISIBLE);
            waitingperiodtipsIv.setVisibility(View.VISIBLE);
        }else if(communityDetailBean.getMemberStatus().toUpperCase().equals("APPROVED")){
            waitingPeriodTipsTv.setText("正式会员");
            waitingPeriodTipsTv.setVisibility(View.VISIBLE);
            remaindertobeTv.setVisibility(View.INVISIBLE);
            waitingPeriodTipsTv.setClickable(false);
        }else if(communityDetailBean.getMemberStatus().toUpperCase().equals("PENDING")){
            remaindertobeTv.setText("审核中");
        }else if(communityDetailBean.getMemberStatus().toUpperCase().equals("EXIT")){

        }

        // Clears and refills the six counts in fixed order: family accounts, invites, tasks,
        // posts, claims, tickets. notifyDataSetChanged makes the grid redraw from the shared list.
        gridData.clear();
        gridData.add(communityDetailBean.getOtherInfo().getFamilyAccountCount());//亲情账户个数
        gridData.add(communityDetailBean.getOtherInfo().getInviteCount());//邀请个数
        gridData.add(communityDetailBean.getOtherInfo().getTaskCount());//任务个数
        gridData.add(communityDetailBean.getOtherInfo().getPostCount());//帖子个数
        gridData.add(communityDetailBean.getOtherInfo().getClaimCount());//理赔事件
        gridData.add(communityDetailBean.getOtherInfo().getTicketCount());//抽奖个数
        adapter.notifyDataSetChanged();
        sumeventTv.setText(communityDetailBean.getClaimCount()+"起");
        // The total is divided by 100 before formatting; for example 250000 becomes 2500 before
        // StringUtils.split3Number formats it and the 元 suffix is appended.
        summoneyTv.setText(StringUtils.split3Number(String.valueOf(communityDetailBean.getTotalClaimAmount()/100))+"元");

        // One placeholder drawable covers the loading, empty-URI and failed cases. RGB_565 stores
        // two bytes per pixel instead of four for ARGB_8888, and the banner is cached both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty_found_item)
                .showImageForEmptyUri(R.drawable.ic_empty_found_item)
                .showImageOnFail(R.drawable.ic_empty_found_item)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(communityDetailBean.getBannerImage(), communityIv,options,animateFirstListener); 
    }

    /**
     * Fades a loaded image in over 500 ms only the first time its URI is shown.
     * indexDisplayedImages is static, so later loads of the same banner in the process appear
     * without animation, even on a new instance of this page.
     */
    class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
    	
    	@Override
    	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    		if (loadedImage != null) {
    			ImageView imageView = (ImageView) view;
    			boolean firstDisplay = !indexDisplayedImages.contains(imageUri);
    			if (firstDisplay) {
    				FadeInBitmapDisplayer.animate(imageView, 500);
    				indexDisplayedImages.add(imageUri);
    			}
    		}
    	}
    }
    /**
     * A synchronized list shared by all instances and image callbacks; entries are only added here
     * and nothing in this class removes them.
     */
    public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
            	onBackPressed();
                break;
            case R.id.ibtn_right_menu:
            	Intent intent= new Intent(mActivity,CooperateMoreActivity.class);
            	Bundle bundle = new Bundle();
    			bundle.putString(COOPERATE_ID, cooperateId);
    			intent.putExtra(BUNDLE_OBJ, bundle);
    			// The result of this launch is handled in onActivityResult, which checks only
    			// resultCode.
    			startActivityForResult(intent, 100);
                break;
            case R.id.iv_waitingperiodtips:
                // Detail data arrives asynchronously, so until the first successful load this tap
                // does nothing. The same guard protects the other two link cases below.
                if(communityDetailBean!=null) {
                    Intent qwebIntent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle qBundle = new Bundle();
                    qBundle.putString("url", communityDetailBean.getWaitPeriodLink());
                    // QWebPageActivity receives the link as "url" inside a nested Bundle under
                    // "bundle_obj", the same nesting this page uses for its own input.
                    qwebIntent.putExtra("bundle_obj", qBundle);
                    startActivity(qwebIntent);
                }
                break;
            case R.id.tv_formula:
                if(communityDetailBean!=null) {
                    Intent qwebIntent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle qBundle = new Bundle();
                    qBundle.putString("url", communityDetailBean.getCalculationLink());
                    qwebIntent.putExtra("bundle_obj", qBundle);
                    startActivity(qwebIntent);
                }
                break;
            case R.id.rl_ensuresum:
                if(communityDetailBean!=null) {
                    Intent qwebIntent = new Intent(mActivity, QWebPageActivity.class);
                    Bundle qBundle = new Bundle();
                    qBundle.putString("url", communityDetailBean.getServiceAgreement());
                    qwebIntent.putExtra("bundle_obj", qBundle);
                    startActivity(qwebIntent);
                }
                break;

        }

    }

    /**
	 * 异步获取社区详情和分享数据 true 显示loading框，false不显示
	 * 
	 */
	private class CooperateDetailAsyncTask extends AsyncTask<String, Void, String> implements AsyncActivity {
		/**
		 * One of SHARE_DETAIL or COOPERATE_DETAIL; any other value makes doInBackground return
		 * null, and onPostExecute then does nothing.
		 */
		private int option;
		private MyProgressDialog progressDialog;
		/**
		 * When true, the progress HUD is shown in onPreExecute and dismissed in onPostExecute;
		 * only the onResume detail load sets it.
		 */
		private boolean showLoading;

		private CooperateDetailAsyncTask(int option, boolean showLoading) {
			this.option = option;
			this.showLoading = showLoading;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showLoading) {
				SVProgressHUD.showWithStatus(mActivity, "加载中...");
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (option == COOPERATE_DETAIL) {
				result = HttpService.executeNewApi(Urls.getCooperateDetailUrl(cooperateId));
			} else if (option == SHARE_DETAIL) {
				result = HttpService.executeNewApi(Urls.getCooperateShareUrl(cooperateId));
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The HUD is dismissed before the result is checked, so it also closes when the
			// request returns nothing or an error.
			if (showLoading) {
				SVProgressHUD.dismiss(mActivity);
			}
			if (option == COOPERATE_DETAIL) {
				// A null or empty reply is ignored silently, leaving the previous values on
				// screen.
				if(StringUtils.isNotEmpty(result)){
					// Any response holding an "error" field is shown as an error and not parsed.
					if (result.trim().indexOf("\"error\"")!=-1) {
						HttpService.showError(result,mActivity);
					}else{
						initData(result);
					}
				}
			}else if (option == SHARE_DETAIL) {
				// Share replies go through the same "error" check as detail replies; only a reply
				// without that field is stored.
				if(StringUtils.isNotEmpty(result)){
					if (result.trim().indexOf("\"error\"")!=-1) {
						HttpService.showError(result,mActivity);
					}else{
						// The share JSON is cached in preferences under COOPERATE_SHAREBEAN plus the
						// community id for other screens to read.
						SharedPrefsUtil.putString(mActivity, CooperateCommunityActivity.COOPERATE_SHAREBEAN + cooperateId, result);
					}
				}
			}
		}

		@Override
		public void showLoadingProgressDialog(Context context, String dialogText, int theme) {
			showProgressDialog(context, dialogText, theme);
		}

		/**
		 * Creates one MyProgressDialog on the first call and reuses it afterwards, always with the
		 * "加载中..." text and the LoadingDialog style.
		 */
		@Override
		public void showProgressDialog(Context context, CharSequence message, int theme) {
			if (progressDialog == null) {
				progressDialog = new MyProgressDialog(context, "加载中...", R.style.LoadingDialog);
			}
			progressDialog.show();
		}

		@Override
		public void dismissProgressDialog() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any started screen that returns 101
		// closes this page along with it.
		switch (resultCode) {
		case 101:
			finish();
			break;
		default:
			break;
		}
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cooperatecommunity;
    }

}
