/*
 * Lets the user link a new family account by picking a relation from a single-choice dialog,
 * typing a full name and an ID card number, and submitting them. Confirming a dialog row stores
 * its index in selectPosition, fills the label and header icon, and sets relationStr to an
 * uppercase code. isValid then gates the submit, and FamilyAddAsyncTask sends the three values as
 * JSON to ADD_FAMILY_URL behind a progress overlay. A response without an "error" field closes the
 * screen with result code 101.
 */
package com.alrivex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.alrivex.app.view.multichoiceview.CustomChoiceDialog;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

public class FamilyAddActivity extends TitleBarBaseActivity{
	private FamilyAddActivity mActivity;
	private ImageView relationHeader;
	private TextView relationName;
	private EditText fullName, idcard;
	/**
	 * Index of the last confirmed relation, starting at the first row; it preselects that row when
	 * the dialog is reopened.
	 */
	private int selectPosition = 0;
	private CustomChoiceDialog.Builder multiChoiceDialogBuilder;
	/**
	 * Relation code sent to the server; it stays null until a row from 0 to 4 is confirmed in the
	 * dialog.
	 */
	private String relationStr;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initView();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	SiteMapTask.onPageStart(this, "profile-family-add");
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	SiteMapTask.onPageEnd(this, "profile-family-add");
    }
    
	private void initView() {
		setTitlebarText("添加亲情账户");
		setRightMenuVisibility(View.VISIBLE);
		setRightMenuResource(R.drawable.i_credits_help_normal);
		setRightCommitVisibility(View.GONE);
		
		relationHeader = (ImageView) findViewById(R.id.relation_header);
		relationName = (TextView) findViewById(R.id.tv_relation_value);
		fullName = (EditText) findViewById(R.id.fullname_value);
		idcard = (EditText) findViewById(R.id.idcard_value);
	    findViewById(R.id.ll_relation).setOnClickListener(new MyOnClickEffectiveListener());
		findViewById(R.id.btn_submit).setOnClickListener(new MyOnClickEffectiveListener());
	}
	/**
	 * Handles the title-bar buttons. The left one hides the keyboard and leaves. The right one
	 * opens the family help page in QWebPageActivity, passing the address under "url" inside a
	 * Bundle stored as "bundle_obj".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left_menu:
			fullName.setFocusable(false);
			ViewUtils.closeKeyBoard(mActivity);
			onBackPressed();
			break;
		case R.id.ibtn_right_menu:
			Intent i = new Intent(mActivity, QWebPageActivity.class);
			Bundle b = new Bundle();
			b.putString("url", Urls.APP_FAMILY_URL);
			i.putExtra("bundle_obj", b);
			startActivity(i);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Receives clicks on the relation row and the submit button, which MyOnClickEffectiveListener
	 * forwards from onClickEffective.
	 */
	private void clickEffective(View v) {
		switch (v.getId()) {
		case R.id.ll_relation:
			// A new builder is made on every tap, with no item listener, so the choice is read
			// only when the positive button reaches PositiveClickListener.
			multiChoiceDialogBuilder = new CustomChoiceDialog.Builder(this);
			CustomChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder			
					.setTitle("选择亲属人员")
					.setSingleChoiceItems(
							this.getResources().getStringArray(
									R.array.relation_texts),
							selectPosition,
							null)
					.setPositiveButton("确定", new PositiveClickListener())
					.setNegativeButton("取消", null).create();
			multiChoiceDialog.show();
			break;
		case R.id.btn_submit:
			if (isValid()) {
				SiteMapTask.addFamilyAccEvent(mActivity);
				new FamilyAddAsyncTask().execute();//异步提交
			}
			break;

		default:
			break;
		}
	}
	
	private class PositiveClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Acts only when `which` is not BUTTON_POSITIVE, and uses it as the row index into
			// relation_texts. For example, which = 3 shows the fourth label, loads the icon found
			// for prefix "relation_" and index 3, and sets relationStr to "FATHER".
			if (which != DialogInterface.BUTTON_POSITIVE) {
				selectPosition = which;
				String [] relationTexts = getResources().getStringArray(
						R.array.relation_texts);
				relationName.setText(relationTexts[which]);
				relationHeader.setImageResource(BitmapUtil.getIconResId("relation_", which, mActivity));
				// Row order must match relation_texts and the icon indices; FamilyDetailActivity
				// maps these same codes back to indices 0 to 4.
				switch (which) {
				case 0://Son
					relationStr = "SON";
					break;
				case 1://Daughter
					relationStr = "DAUGHTER";
					break;
				case 2://Lover
					relationStr = "LOVER";
					break;
				case 3://fa
					relationStr = "FATHER";
					break;
				case 4://mum
					relationStr = "MOTHER";
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Checks the relation label, then the full name, then the ID card, and stops at the first
	 * empty one with its toast, so only one message appears per tap.
	 */
	private boolean isValid(){
		boolean valid = false;
		if(StringUtils.isEmpty(relationName.getText().toString())){
			DialogUI.showToastShort(mActivity, getString(R.string.relation_empty_text));
		}else if(StringUtils.isEmpty(fullName.getText().toString())){
			DialogUI.showToastShort(mActivity, getString(R.string.fullname_empty_text));
		}else if(StringUtils.isEmpty(idcard.getText().toString())){
			DialogUI.showToastShort(mActivity, getString(R.string.identity_code_text));
		}else{
			valid = true;
		}
		return valid;
	}
	
	@Override
    protected int getLayoutId() {
        return R.layout.activity_family_add;
    }
	
	private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
		@Override
		public void onClickEffective(View view) {
			clickEffective(view);
		}
	}
	
    /**
     * 添加亲情账户异步请求处理
     */
    private class FamilyAddAsyncTask extends AsyncTask<String, Void, String> {
		Context context = MainActivity.mActivity;

		@Override
		protected void onPreExecute() {
			SVProgressHUD.showWithStatus(mActivity, "加载中...");
		}

		@Override
		protected String doInBackground(String... params) {
			// Copies the three inputs into a fresh UserInfoBean, serializes it with Gson and
			// returns the raw response text for onPostExecute.
			UserInfoBean userInfoBean = new UserInfoBean();
			userInfoBean.setIdCard(idcard.getText().toString());
			userInfoBean.setRealName(fullName.getText().toString());
			userInfoBean.setRelation(relationStr.toUpperCase());
			
			return HttpService.executeNewApi(Urls.ADD_FAMILY_URL, GsonUtils.toJson(userInfoBean));
		}

		@Override
		protected void onPostExecute(String result) {
			SVProgressHUD.dismiss(mActivity);
			if (StringUtils.isNotEmpty(result) ) {
				// Any response holding an "error" field is treated as a failure and passed to
				// HttpService.showError.
				if(result.trim().indexOf("\"error\"")!=-1){
					HttpService.showError(result, mActivity);
				}else{
					DialogUI.showToastShort(mActivity, "提交成功");
					// Code 101 with an empty Intent reaches a caller that started this screen for
					// a result; FamilyListActivity instead reloads in onResume.
					setResult(101, new Intent());
					ViewUtils.closeKeyBoard(mActivity);
					onBackPressed();
				}
			} else {
				// An empty result counts as a failed submit, and the screen stays open with the
				// input kept.
				DialogUI.showToastShort(mActivity, "提交失败");
			}
		}
	}
	
}
