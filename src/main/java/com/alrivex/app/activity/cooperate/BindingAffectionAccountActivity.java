/*
 * Shows the family members that can be bound to the cooperating account whose cooperate_id comes
 * from the intent's "bundle_obj" bundle, split into members not yet joined and members already
 * joined. FamilyAsyncTask fetches the list and splits it by isHasJoined. It then hands each part
 * to initUnJoin or initJoin to inflate rows, and checkbox clicks collect picks in notCommitBeans.
 * Submitting sends those picks through BindingAsyncTask with ADD_COOPERATE, and an exit tap on a
 * joined row sends EXIT_COOPERATE. A successful reply to either, or a 101 result from the
 * add-family screen, runs refreshUI, which clears every list and fetches again.
 */
package com.alrivex.app.activity.cooperate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.FamilyAddActivity;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.entity.javabean.FamilyBean;
import com.alrivex.app.entity.javabean.FamilyJoinBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:BindingAffectionAccountActivity
 * @Description: 家庭账户（绑定亲情账户）
 */
public class BindingAffectionAccountActivity extends TitleBarBaseActivity {

    /**
     * Context reference used by the row listeners, the inner tasks and the dialogs.
     */
    private BindingAffectionAccountActivity mActivity;

    /**
     * Replaced by each fetch and split into list_join and list_unjoin. Those two are only emptied
     * by refreshUI, so a fetch started without it would add every row a second time.
     */
    private List<FamilyBean> list = new ArrayList<FamilyBean>();
    private List<FamilyBean> list_unjoin = new ArrayList<FamilyBean>();
    private List<FamilyBean> list_join = new ArrayList<FamilyBean>();
    /**
     * Members whose checkbox has been clicked, toggled on each click. It holds the same FamilyBean
     * objects as list_unjoin, and ADD_COOPERATE turns it into the request body.
     */
    private List<FamilyBean> notCommitBeans = new ArrayList<FamilyBean>();//用于记录提交家庭的合作托管账户

    /**
     * Request payload; BindingAsyncTask clears and refills it on the background thread before each
     * add request.
     */
    private List<FamilyJoinBean> joinBeans = new ArrayList<FamilyJoinBean>();

    private LinearLayout ll_cooperate_unjoin;
    private LinearLayout ll_cooperate_condition;
    private LinearLayout ll_cooperate_join;

    LayoutInflater mInflater;
    private int FAMILY_LIST = 1;
    /**
     * Option codes given to BindingAsyncTask; they choose which request doInBackground sends and
     * which branch onPostExecute takes.
     */
    private int EXIT_COOPERATE = 2;
    private int ADD_COOPERATE = 3;

    private Bundle bundle = null;
    private String cooperateId;
    private CheckBox check1;
    private CheckBox check2;
    /**
     * Static, so it is shared by every instance. It is set in onCreate and cleared after the first
     * family reply, so only the first load shows the loading HUD and refreshes reload without it.
     */
    private static boolean isShow=false;
    /**
     * Lets only one exit request start per build of the joined rows: a tap clears it, and initJoin
     * sets it again when refreshUI rebuilds the rows.
     */
    boolean exitEnabled = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mInflater = LayoutInflater.from(mActivity);
        // The launching intent must carry this bundle with "cooperate_id"; without it the next
        // line throws a NullPointerException.
        bundle = getIntent().getBundleExtra("bundle_obj");
        cooperateId = bundle.getString("cooperate_id");

        initView();
        // Set before the first fetch so that FamilyAsyncTask.onPreExecute shows the loading HUD.
        isShow = true;
        new FamilyAsyncTask().execute();
    }

    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this, "community-family");//统计页面
    }

    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "community-family");//统计页面
    }

    private void initView() {
        setTitlebarText("绑定亲情账户");
        // The right menu button opens FamilyAddActivity (see onClick); adding a member there leads
        // back here with result 101.
        setRightMenuVisibility(View.VISIBLE);
        setRightMenuResource(R.drawable.button_add_family_selector);

        ll_cooperate_unjoin = (LinearLayout) findViewById(R.id.ll_cooperate_unjoin);
        ll_cooperate_condition = (LinearLayout) findViewById(R.id.ll_cooperate_condition);
        ll_cooperate_join = (LinearLayout) findViewById(R.id.ll_cooperate_join);
        findViewById(R.id.button_submit).setOnClickListener(this);
        check1 = (CheckBox) findViewById(R.id.check_1);
        // Both terms boxes start ticked; submit refuses to send unless both are still ticked.
        check1.setChecked(true);
        check1.setOnClickListener(this);
        check2 = (CheckBox) findViewById(R.id.check_2);
        check2.setChecked(true);
        check2.setOnClickListener(this);

        // The empty-page container. It stays hidden until setEmptyView shows it, and refreshUI
        // hides it again.
        progressbar = findViewById(R.id.id_progressbar);
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Inflates one row per member. The relation code is upper-cased and mapped to a Chinese label,
     * and any unknown code keeps the default "儿子". The name shows with its first character
     * replaced by "*" (e.g. "Abc" gives "*bc"), and an empty name shows "***".
     */
    private void initUnJoin(List<FamilyBean> list) {
        ll_cooperate_unjoin.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = mInflater.inflate(R.layout.cooperate_unjoin, null);
            TextView contact_name = (TextView) view.findViewById(R.id.contact_name);
            String relationStr = "儿子";
            // getRelation must not be null here, since toUpperCase is called on it.
            switch (list.get(i).getRelation().toUpperCase()) {
                case "SON":
                    relationStr = "儿子";
                    break;
                case "DAUGHTER":
                    relationStr = "女儿";
                    break;
                case "LOVER":
                    relationStr = "爱人";
                    break;
                case "FATHER":
                    relationStr = "父亲";
                    break;
                case "MOTHER":
                    relationStr = "母亲";
                    break;
                default:
                    break;
            }
            contact_name.setText(relationStr);
            TextView contact_name2 = (TextView) view.findViewById(R.id.contact_name2);
            contact_name2.setText(StringUtils.isNotEmpty(list.get(i).getRealName().toString()) ?
                    "*" + list.get(i).getRealName().toString().substring(1, list.get(i).getRealName().toString().length()) : "***");

            TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            CheckBox chk_selectone = (CheckBox) view.findViewById(R.id.chk_selectone);
            // Called only with list_unjoin, where isHasJoined is false for every member, so each
            // row takes this branch and shows a checkbox.
            if (!list.get(i).isHasJoined()) {//未入驻 显示选择框
                tv_tips.setVisibility(View.GONE);
                chk_selectone.setVisibility(View.VISIBLE);
            } else {//已入驻 隐藏选择框
                tv_tips.setVisibility(View.VISIBLE);
                chk_selectone.setVisibility(View.GONE);
            }

            final FamilyBean member = list.get(i);
            chk_selectone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the member is absent, and then it is added; so a
                    // second click on the same box takes it out again.
                    if (!notCommitBeans.remove(member)) {
                        notCommitBeans.add(member);
                    }
                }
            });
            ll_cooperate_unjoin.addView(view);
        }

    }

    /**
     * Rebuilds the joined rows and re-enables the exit button through exitEnabled.
     */
    private void initJoin(final List<FamilyBean> list) {
        exitEnabled = true;
        ll_cooperate_join.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = mInflater.inflate(R.layout.cooperate_join, null);
            LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            // Only the first joined row shows the section title.
            if (i == 0) ll_title.setVisibility(View.VISIBLE);
            TextView contact_name = (TextView) view.findViewById(R.id.contact_name);
            String relationStr = "儿子";
            switch (list.get(i).getRelation().toUpperCase()) {
                case "SON":
                    relationStr = "儿子";
                    break;
                case "DAUGHTER":
                    relationStr = "女儿";
                    break;
                case "LOVER":
                    relationStr = "爱人";
                    break;
                case "FATHER":
                    relationStr = "父亲";
                    break;
                case "MOTHER":
                    relationStr = "母亲";
                    break;
                default:
                    break;
            }
            contact_name.setText(relationStr);
            TextView contact_name2 = (TextView) view.findViewById(R.id.contact_name2);
            contact_name2.setText(StringUtils.isNotEmpty(list.get(i).getRealName().toString()) ?
                    "*" + list.get(i).getRealName().toString().substring(1, list.get(i).getRealName().toString().length()) : "***");

            TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            // Builds the waiting text from getWaitDays; e.g. 3 gives "还需3天成为正式会员".
            tv_tips.setText("还需" + list.get(i).getWaitDays() + "天成为正式会员");

            TextView tv_exit = (TextView) view.findViewById(R.id.tv_exit);
            // Captured so the listener reads this row's member; its id goes with cooperateId as
            // params[0] and params[1] of the exit request.
            final int position = i;
            tv_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitEnabled) {
                        exitEnabled = false;
                        SiteMapTask.familyAccLeavecomEvent(mActivity, cooperateId);//统计事件
                        new BindingAsyncTask(EXIT_COOPERATE).execute(cooperateId, list.get(position).getId());
                    }
                }
            });
            ll_cooperate_join.addView(view);
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                finish();
                break;
            case R.id.ibtn_right_menu://添加
                // Request code 100. onActivityResult looks only at the result code and refreshes
                // on 101.
                startActivityForResult(new Intent(this, FamilyAddActivity.class), 100);
                break;
            case R.id.button_submit:
                // Submit needs at least one picked member and then both terms boxes ticked. Any
                // failed check shows a toast and breaks out before the stats event and the
                // request.
                if (notCommitBeans.size() == 0) {
                    DialogUI.showToastShort(mActivity, "请选择需要绑定的亲情账户");
                    break;
                } else {
                    if (!check1.isChecked()) {
                        DialogUI.showToastShort(mActivity, "请选择条款");
                        break;
                    }
                    if (!check2.isChecked()) {
                        DialogUI.showToastShort(mActivity, "请选择条款");
                        break;
                    }
                }
                SiteMapTask.familyAccJoincomEvent(mActivity, cooperateId);//统计事件
                // Started with no params; ADD_COOPERATE reads notCommitBeans and cooperateId from
                // the activity.
                new BindingAsyncTask(ADD_COOPERATE).execute();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 triggers a refresh, whatever the request code.
        switch (resultCode) {
            case 101://更新
                refreshUI();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindingaffectionaccount;
    }

    /**
     * Hides all three sections and shows the empty page with a tappable explanation text. It is
     * used both for an empty list and for error replies.
     */
    private void showEmpty() {
        ll_cooperate_unjoin.setVisibility(View.GONE);
        ll_cooperate_condition.setVisibility(View.GONE);
        ll_cooperate_join.setVisibility(View.GONE);
        showEmptyView(getResources().getString(R.string.affectionaccount_text), R.drawable.i_empty_affectionaccount);
        setEmptyView(getResources().getString(R.string.what_affection_account_text));
    }

    /* *
     * 设置空页面可点击的说明文字
     *
     * @param str
     */
    public void setEmptyView(String str) {
        // Reuses the progressbar container as the empty page; its tv_empty_text becomes the link
        // that clickEffective handles.
        progressbar.setVisibility(View.VISIBLE);
        TextView textView = (TextView) progressbar.findViewById(R.id.tv_empty_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(str);
        textView.setTextColor(getResources().getColor(R.color.whatsnew_new));
        textView.setTextSize(15);
        textView.setOnClickListener(new MyOnClickEffectiveListener());
    }

    /**
     * Forwards clicks that pass OnClickEffectiveListener's own check to clickEffective.
     */
    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {

        @Override
        public void onClickEffective(View view) {
            clickEffective(view);
        }
    }

    private void clickEffective(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_empty_text:
                // Opens the explanation page in QWebPageActivity, passing the url in a
                // "bundle_obj" bundle.
                Intent i = new Intent(mActivity, QWebPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://wx.family-app.example/h5/static/terms/kinship-introductions.html");
                i.putExtra("bundle_obj", bundle);
                startActivity(i);
            default:break;
        }
    }

    /**
     * Clears every list and the selection and hides the empty page before fetching again. The
     * rows, the picks and the split lists are then rebuilt only from the new reply.
     */
    private void refreshUI() {
        list.clear();
        list_unjoin.clear();
        list_join.clear();
        notCommitBeans.clear();
        joinBeans.clear();
        progressbar.setVisibility(View.GONE);
        new FamilyAsyncTask().execute();
    }

    private class FamilyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the HUD only on the first load; see isShow.
            if(isShow){
                SVProgressHUD.showWithStatus(mActivity, "加载中...");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches the family members for this cooperateId on the background thread.
            return HttpService.executeNewApi(Urls.getFamillyAccountUnIncludeUrl(cooperateId));
        }

        @Override
        protected void onPostExecute(String result) {
            if(isShow){
                SVProgressHUD.dismiss(mActivity);
            }
            isShow=false;
            if (StringUtils.isNotEmpty(result)) {
                // Any reply holding an "error" field counts as a failure.
                if (result.trim().indexOf("\"error\"") != -1) {//有异常
                    showEmpty();
                    HttpService.showError(result, mActivity);
                } else {
                    try {
                        Type listType = new TypeToken<List<FamilyBean>>() {
                        }.getType();
                        // If parsing throws, list keeps its earlier contents, which are empty
                        // because it starts empty and refreshUI clears it; the page then falls
                        // through to showEmpty.
                        list = GsonUtils.toListByObject(result, listType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUI.showToastShort(mActivity, "json解析异常");
                    }

                    // Guards against a null result, so the size check below can run.
                    if (list == null) {
                        list = new ArrayList<FamilyBean>();
                    }
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        // Sorts each member into the joined or the unjoined list; the second test
                        // is just the negation of the first.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).isHasJoined()) {
                                list_join.add(list.get(i));
                            } else if (!list.get(i).isHasJoined()) {
                                list_unjoin.add(list.get(i));
                            }
                        }
                        // The terms section is shown only together with the unjoined rows it
                        // applies to.
                        if (list_unjoin.size() <= 0) {
                            ll_cooperate_unjoin.setVisibility(View.GONE);
                            ll_cooperate_condition.setVisibility(View.GONE);
                        } else {
                            initUnJoin(list_unjoin);
                            ll_cooperate_unjoin.setVisibility(View.VISIBLE);
                            ll_cooperate_condition.setVisibility(View.VISIBLE);
                        }
                        if (list_join.size() <= 0) {
                            ll_cooperate_join.setVisibility(View.GONE);
                        } else {
                            ll_cooperate_join.setVisibility(View.VISIBLE);
                            // Called after the section is made visible; initJoin also resets
                            // exitEnabled.
                            initJoin(list_join);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one change request per instance: option is fixed in the constructor and picks both the
     * request and the handling of its reply.
     */
    private class BindingAsyncTask extends AsyncTask<String, Void, String> {
        private int option = -1;

        private BindingAsyncTask(int option) {
            super();
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // EXIT_COOPERATE expects params[0] = cooperateId and params[1] = member id;
            // ADD_COOPERATE takes no params.
            if (option == EXIT_COOPERATE) {
                // Sent with a null body; the ids travel in the URL.
                result = HttpService.executeNewApi(Urls.postExitCooperateFamilyUrl(params[0], params[1]), null);
            } else if (option == ADD_COOPERATE) {
                // Each selected member becomes a join entry with join = true. All are sent in one
                // request, built afresh on each submit.
                joinBeans.clear();
                for (int i = 0; i < notCommitBeans.size(); i++) {
                    FamilyJoinBean familyJoinBean = new FamilyJoinBean();
                    familyJoinBean.setId(notCommitBeans.get(i).getId());
                    familyJoinBean.setJoin(true);
                    joinBeans.add(familyJoinBean);
                }

                // All picked members go in one body, serialized from joinBeans, to the add-all URL
                // for this cooperateId.
                result = HttpService.executeNewApi(Urls.postAddCooperateAllUrl(cooperateId), GsonUtils.toJson(joinBeans));
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            SVProgressHUD.dismiss(mActivity);
            // Both options share the same handling: an error reply shows the empty page and the
            // server message, success runs refreshUI, and an empty reply only dismisses the HUD.
            if (option == EXIT_COOPERATE) {
                if (StringUtils.isNotEmpty(result)) {
                    if (result.trim().indexOf("\"error\"") != -1) {//有异常
                        showEmpty();
                        HttpService.showError(result, mActivity);
                    } else {
                        refreshUI();
                    }
                }
            } else if (option == ADD_COOPERATE) {
                if (StringUtils.isNotEmpty(result)) {
                    if (result.trim().indexOf("\"error\"") != -1) {//有异常
                        showEmpty();
                        HttpService.showError(result, mActivity);
                    } else {
                        refreshUI();
                    }
                }
            }


        }
    }
}
