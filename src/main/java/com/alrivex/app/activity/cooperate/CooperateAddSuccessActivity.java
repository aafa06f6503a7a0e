/*
 * Shows a confirmation screen after joining a community, filled from a CooperateSuccessBean passed
 * in the launch extras. onCreate reads the bean and shows the community name, the number of family
 * accounts that joined, an optional reward tip and the waiting period. Clicks on the next button,
 * the tip link and the close icon all go through MyOnClickEffectiveListener to clickEffective.
 * That method opens the community page, opens the credits page or hides the tip. Both navigating
 * choices finish this screen, so pressing back afterwards does not return to it.
 */
package com.alrivex.app.activity.cooperate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrivex.app.activity.EamCreditsActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.CooperateSuccessBean;
import com.alrivex.app.util.ViewUtils;

public class CooperateAddSuccessActivity extends TitleBarBaseActivity implements View.OnClickListener {
	
	/**
	 * 加入成功页面
	 */
	
	private CooperateAddSuccessActivity mActivity;
	public static final String BUNDLE_OBJ = "bundle_obj";
	/**
	 * Holds the same string as BUNDLE_OBJ, so either constant names the extra that onCreate reads.
	 */
	public static final String COOPERATE_SUCCESS_BEAN = "bundle_obj";
	public static final String OBJ_ACTIVITY = "obj_activity";

	private TextView content_tv;
	private TextView messresult_tv;
	private TextView messTv;
	private TextView tvSee;
	private TextView taskName;
	private TextView taskValue;
	private RelativeLayout tipLayout;
	private TextView buttonNext;
	private CooperateSuccessBean bean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		// Every findViewById below runs after super.onCreate, so the layout named by getLayoutId
		// must be in place once it returns.
		super.onCreate(savedInstanceState);						
		// The bean is read directly from the launch extras, not from a nested Bundle as the
		// community page expects, so the starter must put a CooperateSuccessBean under
		// "bundle_obj".
		bean = (CooperateSuccessBean)getIntent().getExtras().getSerializable("bundle_obj");
		content_tv=(TextView)findViewById(R.id.content_tv);
		messTv=(TextView)findViewById(R.id.mess_tv);
		
		setTitlebarText("加入互助成功");
		content_tv.setText("加入成功");

		Drawable drawable=getResources().getDrawable(R.drawable.ic_success);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		content_tv.setCompoundDrawables(drawable, null, null, null);
		content_tv.setCompoundDrawablePadding(10);
		content_tv.setText(bean.getCommunityName()+"\n加入成功");
		messresult_tv=(TextView)findViewById(R.id.messresult_tv);
		// Zero joined family accounts hides the line entirely; otherwise a count of 2 produces
		// "2位亲情账户加入成功".
		if (bean.getNumFamilyJoined()==0){
			messresult_tv.setVisibility(View.GONE);
		}else {
			messresult_tv.setVisibility(View.VISIBLE);
			messresult_tv.setText(bean.getNumFamilyJoined()+"位亲情账户加入成功");
		}

		
		buttonNext = (TextView)findViewById(R.id.button_next);
		buttonNext.setText("进入社区");
		tipLayout = (RelativeLayout)findViewById(R.id.rl_tip);
		buttonNext.setOnClickListener(new MyOnClickEffectiveListener());
		// Only a null reward list hides the tip; a non-null but empty list still shows it.
		if(bean.getRewardInfos() != null){
			tipLayout.setVisibility(View.VISIBLE);
			taskName = (TextView)findViewById(R.id.tv_tip_name);
			taskName.setText("首次加入成功");
			taskValue = (TextView)findViewById(R.id.tv_tip_value);
			tvSee = (TextView)findViewById(R.id.tv_see);
			tvSee.setText("领取积分兑换礼品");
			tvSee.setOnClickListener(new MyOnClickEffectiveListener());
			findViewById(R.id.ib_close).setOnClickListener(new MyOnClickEffectiveListener());
		}else{
			tipLayout.setVisibility(View.GONE);
		}
		
		// With waitDays of 30 the text reads "次日开始计算等待期  30天".
		messTv.setText("次日开始计算等待期  "+bean.getWaitDays()+"天");
		

	}
	
		
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibtn_left_menu:
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			break;
		}
	}
	
	/**
	 * Forwards the base listener's onClickEffective callback to clickEffective, so one switch
	 * handles the next button, the tip link and the close icon.
	 */
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener{
		@Override
		public void onClickEffective(View v) {
			clickEffective(v);
		}
	}
	
	private void clickEffective(View v){
		Intent intent;
		switch(v.getId()) {
	    // Builds the nested Bundle that CooperateCommunityActivity unpacks in its onCreate,
	    // holding only the community id. No reward flag is set, so that page skips both of its
	    // reward branches.
	    case R.id.button_next:
	    	intent = new Intent(mActivity,CooperateCommunityActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(CooperateCommunityActivity.COOPERATE_ID, bean.getCommunityId());
			intent.putExtra(CooperateCommunityActivity.BUNDLE_OBJ, bundle);
			startActivity(intent);
			finish();
	        break;
	    case R.id.tv_see:
	    	startActivity(new Intent(this, EamCreditsActivity.class));
			finish();
	    	break;
	    case R.id.ib_close:
	    	tipLayout.setVisibility(View.GONE);
		    break;
	    }
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_ensuresuccess;
	}

	/**
	 * A released back key is consumed here and routed to onBackPressed, so super.onKeyUp never
	 * sees it.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.onBackPressed();
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
