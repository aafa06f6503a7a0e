/*
 * Shows one linked family account passed in by the caller and lets the user unlink it. The
 * UserInfoBean arrives as the "obj_customer" extra. initView turns its relation code into the same
 * icon index and label used when adding, and masks the name and ID card. The submit button opens a
 * confirmation dialog whose okListener starts DeleteFamilyAccountAsyncTask, which sends only the
 * account id to REMOVE_FAMILY_URL and closes the screen when the response has no "error" field.
 */
package com.alrivex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.UserInfoBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.BitmapUtil;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.DialogUI;

public class FamilyDetailActivity extends TitleBarBaseActivity {
    private FamilyDetailActivity mActivity;
    private UserInfoBean userInfoBean;
    private ImageView  relationHeader;
    
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // May be null; every path that reads it checks for null first, so the views keep their
        // layout contents and submit does nothing.
        userInfoBean = (UserInfoBean) getIntent().getSerializableExtra("obj_customer");
        initView();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	SiteMapTask.onPageStart(this, "profile-family-edit");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	SiteMapTask.onPageEnd(this, "profile-family-edit");
    }
    
    
	private void initView() {
		setTitlebarText("亲情账户");
		setRightMenuVisibility(View.INVISIBLE);
		setRightCommitVisibility(View.GONE);
		relationHeader = (ImageView) findViewById(R.id.relation_header);
		
		findViewById(R.id.btn_submit).setOnClickListener(new MyOnClickEffectiveListener());
		String relationStr = null;

		if (userInfoBean != null) {
			// Codes map to icon indices 0 to 4 in the order FamilyAddActivity assigns them. A code
			// matching none leaves the layout's header image in place and sets the label to null.
			if(userInfoBean.getRelation().toUpperCase().equals("SON")){
				relationHeader.setImageResource(BitmapUtil.getIconResId("relation_", 0, mActivity));
				relationStr = "儿子";
			}else if(userInfoBean.getRelation().equals("DAUGHTER")){
				relationHeader.setImageResource(BitmapUtil.getIconResId("relation_", 1, mActivity));
				relationStr = "女儿";
			}else if(userInfoBean.getRelation().equals("LOVER")){
				relationHeader.setImageResource(BitmapUtil.getIconResId("relation_", 2, mActivity));
				relationStr = "爱人";
			}else if(userInfoBean.getRelation().equals("FATHER")){
				relationHeader.setImageResource(BitmapUtil.getIconResId("relation_", 3, mActivity));
				relationStr = "父亲";
			}else if(userInfoBean.getRelation().equals("MOTHER")){
				relationHeader.setImageResource(BitmapUtil.getIconResId("relation_", 4, mActivity));
				relationStr = "母亲";
			}
			
			((TextView)findViewById(R.id.tv_relation_value)).setText(relationStr);
			// Only the name's last character is shown, after two asterisks; a three-character name
			// shows as "**" followed by its third character.
			String cust = userInfoBean.getRealName();
			((TextView)findViewById(R.id.fullname_value)).setText(StringUtils.isNotEmpty(cust)?("**"+cust.substring(cust.length() - 1)):"");
			
			// The ID card keeps its first 6 and last 4 characters around eight asterisks, so an
			// 18-character number still displays 6 + 8 + 4 = 18 characters. The substrings need a
			// value of at least six characters.
			String idCard = userInfoBean.getIdCard();
			((TextView)findViewById(R.id.idcard_value)).setText(StringUtils.isNotEmpty(idCard)?(idCard.substring(0, 6) +"********"+ idCard.substring(idCard.length()-4)):"");

		}

	}
	/**
	 * Only the title bar's left button is handled; the right menu is hidden in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void clickEffective(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Without a bean there is no id to remove, so no dialog is shown.
			if(userInfoBean != null ){
				CustomDialog.Builder ibuilder = new CustomDialog.Builder(mActivity);
				ibuilder.setTitle("温馨提示");
				ibuilder.setMessage(getResources().getString(R.string.comfirm_remove_relation_hint));
				ibuilder.setPositiveButton(R.string.confirm, okListener);
				ibuilder.setNegativeButton(R.string.cancel, null);
				ibuilder.create().show();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
    protected int getLayoutId() {
        return R.layout.activity_family_detail;
    }
	
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
		}
	}
	
	/**
	 * 确认事件
	 */
	private DialogInterface.OnClickListener okListener=new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
		   // Records the analytics event and starts the request before dismissing; the task shows
		   // its own progress overlay on the activity, not on the dialog.
		   SiteMapTask.removeFamilyAccEvent(mActivity);
		   new DeleteFamilyAccountAsyncTask().execute();
		   dialogInterface.dismiss();
		}
	};
	
    /**
     * 解除亲情账户异步请求处理
     */
    private class DeleteFamilyAccountAsyncTask extends AsyncTask<String, Void, String> {
		Context context = MainActivity.mActivity;

		@Override
		protected void onPreExecute() {
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The request body carries only the id, copied into an otherwise empty bean.
			UserInfoBean customer = new UserInfoBean();
			customer.setId(userInfoBean.getId());
			return HttpService.executeNewApi(Urls.REMOVE_FAMILY_URL, GsonUtils.toJson(customer));
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			if (StringUtils.isNotEmpty(result)) {
				// As in the add screen, an "error" substring anywhere in the body is treated as a
				// failure and handed to HttpService.showError.
				if(result.trim().indexOf("\"error\"")!=-1){
					HttpService.showError(result, mActivity);
				}else{
					DialogUI.showToastShort(mActivity, "解除成功");
					ViewUtils.closeKeyBoard(mActivity);
					// When this screen was opened from FamilyListActivity, returning runs its
					// onResume, which reloads the list without the removed entry.
					onBackPressed();
				}
			} else {
				DialogUI.showToastShort(mActivity, "解除失败");
			}
		}
	}
}
