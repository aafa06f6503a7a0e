/*
 * Shows a red-packet dialog for a list of rewards passed in through the launching Intent: first a
 * count of the packets, then, after "open", one row per reward and the total amount. The amounts
 * are stored in hundredths and divided by 100 for display. From the opened state the user can view
 * credits or share a link whose details were saved earlier in shared preferences under the
 * reward's cooperate id.
 */
package com.alrivex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.RewardBean;
import com.alrivex.app.entity.javabean.ShareBean;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.widget.SelectBottomPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
* @Description: 红包
 */
public class RewardActivity extends Activity implements View.OnClickListener {
	/**
	 * Key of the Bundle extra; it must carry the reward list and is also read for cooperate_id
	 * when sharing.
	 */
	public static final String BUNDLE_OBJ = "bundle_obj";
	public static final String COOPERATE_REWARDINFOS = "cooperate_rewardinfos";
	
	private RewardActivity mActivity;
	private Bundle bundle = null;
	private TextView rewardNumTv,cooperateNumTv;
	private RelativeLayout openRl,openedRl;
	private LinearLayout definedLl;
	private ImageView closeIv;
	
	//社区约定，互助金，多个红包
	private List<RewardBean> rewardBeans = new ArrayList<>();
	
	/**
	 * The Intent must carry the bundle and the list; there is no null check, so a missing one
	 * fails here or in initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		ViewUtils.hideTitle(mActivity);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		bundle = getIntent().getBundleExtra(BUNDLE_OBJ);
		rewardBeans = (List<RewardBean>) bundle.getSerializable(COOPERATE_REWARDINFOS);
		initView();
	}

	/**
	 * Starts in the unopened state, with rl_open shown and rl_opened gone; btn_open switches the
	 * two.
	 */
	private void initView() {
		openRl = (RelativeLayout) findViewById(R.id.rl_open);
		openRl.setVisibility(View.VISIBLE);
		openedRl = (RelativeLayout) findViewById(R.id.rl_opened);
		openedRl.setVisibility(View.GONE);
		definedLl = (LinearLayout) findViewById(R.id.ll_defined);
		findViewById(R.id.iv_close).setOnClickListener(this);
		//领取红包的数量
		rewardNumTv = (TextView) findViewById(R.id.tv_reward_num);
		rewardNumTv.setText("恭喜您获得"+rewardBeans.size()+"个红包");
		//互助金金额
		cooperateNumTv = (TextView) findViewById(R.id.tv_cooperate_value);
		
		findViewById(R.id.btn_open).setOnClickListener(this);
		findViewById(R.id.btn_seecooperate).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.iv_close2).setOnClickListener(this);
		// Amounts are summed in hundredths and divided at the end: 150 and 250 give 400, shown as
		// 4.0. An empty list shows 0 packets and 0.0.
		float cooperateNum = 0;
		for(int i = 0; i < rewardBeans.size(); i++){
			initDefined(rewardBeans.get(i));
			cooperateNum += rewardBeans.get(i).getAmount();
		}
		cooperateNumTv.setText(String.valueOf(cooperateNum/100)+"元互助金已放入红包");
	}
	
	/**
	 * Adds one row per reward; 150/100.0F shows as 1.5.
	 */
	private void initDefined(RewardBean rewardBean) {
		View definedView = LayoutInflater.from(mActivity).inflate(R.layout.reward_defined_item, null);
		TextView nameTv = (TextView) definedView.findViewById(R.id.tv_name);
		nameTv.setText(rewardBean.getName());
		TextView valueTv = (TextView) definedView.findViewById(R.id.tv_value);
		valueTv.setText(""+rewardBean.getAmount()/100.0F);
		definedLl.addView(definedView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
		case R.id.iv_close2:
			finish();
			break;
		case R.id.btn_open:
			openRl.setVisibility(View.GONE);
			openedRl.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_seecooperate:
			startActivity(new Intent(mActivity, MyCreditsActivity.class));
			overridePendingTransition(R.anim.slide_base_right_in,
					R.anim.slide_base_remain);
			finish();
			break;
		case R.id.btn_share:
			// Looks up the share data saved as JSON under a key built from the cooperate id; if
			// none is stored, the parsed bean is null and the tap does nothing.
			CommunityShareBean shareBean = GsonUtils.toObject(SharedPrefsUtil.getString(mActivity, "cooperate_sharebean" + bundle.getString("cooperate_id")),CommunityShareBean.class);
		    if(shareBean != null){
		    	ShareBean selectBean = new ShareBean();
		    	selectBean.setWeiboHide(false);
		    	selectBean.setQqZoneHide(false);
		    	selectBean.setWeixinHide(false);
		    	selectBean.setFriendHide(false);
		    	// Empty fields are replaced by empty strings before they reach the share bean.
		    	selectBean.setUrl(StringUtils.isNotEmpty(shareBean.getUrl())?shareBean.getUrl():"");
		    	selectBean.setTitle(StringUtils.isNotEmpty(shareBean.getTitle())?shareBean.getTitle():"");
		    	selectBean.setContent(StringUtils.isNotEmpty(shareBean.getDesc())?shareBean.getDesc():"");
		    	selectBean.setImageUrl(StringUtils.isNotEmpty(shareBean.getIconImage())?shareBean.getIconImage():"");
		    	
		    	String component[] = new String[]{"WeiboShare","QZoneShare","WeiXinShare","WeiXinFriendShare"};
		    	selectBean.setComponent(component);
		    	
		    	selectBottomPopupWindow = new SelectBottomPopupWindow(mActivity,selectBean,null);
		    	// The popup uses the close icon's view only to reach the window and shows at the
		    	// bottom centre.
		    	selectBottomPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.iv_close),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		    }
			
			break;
		default:
			break;
		}
	}
	
	private SelectBottomPopupWindow selectBottomPopupWindow;
}
