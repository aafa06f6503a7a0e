/*
 * Shows the user's credit balance and a list of credit tasks, and opens an exchange page on
 * request. Each resume starts two MyCreditAsyncTask runs, one for the task list and one for the
 * balance, and the exchange button starts a third kind. The option int passed to the constructor
 * picks the request. doInBackground chooses the URL by that option, and onPostExecute routes the
 * reply. Replies containing an "error" key go to HttpService.showError, and other replies are
 * parsed with GsonUtils into the list, the balance text, or a URL handed to CreditActivity.
 */
package com.alrivex.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.activity.duiba.CreditActivity;
import com.alrivex.app.adapter.EamCreditsListAdapter;
import com.alrivex.app.entity.javabean.CreditTaskBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.server.response.CreditsRespContent;
import com.alrivex.app.server.response.DuibaRespContent;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EamCreditsActivity extends TitleBarBaseActivity implements XListView.IXListViewListener {

    private XListView listView;
    private EamCreditsActivity mActivity;
    /**
     * Shared with the adapter; each list load replaces it wholesale, and refreshListView then
     * points the adapter's field at the new list.
     */
    private List<CreditTaskBean> dataList = new ArrayList<CreditTaskBean>();
    private EamCreditsListAdapter eamCreditsListAdapter;
    private Button exchangeButton;
    /**
     * Option codes compared in both doInBackground and onPostExecute, so each value must stay
     * distinct.
     */
    private final int DUIBA = 1;//意味着兑吧是1
    private final int TASK_LIST = 2;
    private final int MYCREDIT_ACTION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        initView();
    }

    private void initView() {
        setTitlebarText("赚互助金");
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(new MyOnClickEffectiveListener());

        findViewById(R.id.ll_credits_help).setOnClickListener(new MyOnClickEffectiveListener());

        listView = (XListView) findViewById(R.id.listview);
        // Both pull gestures are off, so onRefresh and onLoadMore stay empty and data reloads only
        // in onResume.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        eamCreditsListAdapter = new EamCreditsListAdapter(mActivity, dataList);
        listView.setAdapter(eamCreditsListAdapter);
    }

    public void refreshListView() {
        // A list load that parses to null is replaced by an empty list, so the adapter never
        // receives null.
        if (dataList == null) {
            dataList = new ArrayList<CreditTaskBean>();
        }
        eamCreditsListAdapter.dataList = dataList;
        eamCreditsListAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eamcredits;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two requests run independently and may finish in either order; each updates only its
        // own part of the screen.
        new MyCreditAsyncTask(TASK_LIST).execute();
        new MyCreditAsyncTask(MYCREDIT_ACTION).execute();
        SiteMapTask.onPageStart(this, "profile-wallet-task-list");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-wallet-task-list");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                break;

        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
        @Override
        public void onClickEffective(View view) {
            clickEffective(view);
        }
    }

    private void clickEffective(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_credits_help:
                // The help URL is wrapped in a Bundle stored under "bundle_obj" rather than put
                // directly as an extra.
                Intent intent = new Intent(mActivity, QWebPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Urls.APP_CREDITS_URL);
                intent.putExtra("bundle_obj", bundle);
                startActivity(intent);
                break;
            case R.id.btn_exchange:
                // The exchange URL is fetched again on every tap instead of being cached from an
                // earlier reply.
                new MyCreditAsyncTask(DUIBA).execute();
                break;
        }
    }

    /**
     * The execute() params are unused; the request is fixed by the option given to the
     * constructor.
     */
    private class MyCreditAsyncTask extends AsyncTask<String, Void, String> {
        private int option;

        private MyCreditAsyncTask(int option) {
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SVProgressHUD.showWithStatus(mActivity, "加载中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // An unrecognised option leaves the result null, and onPostExecute then matches no
            // branch and does nothing.
            String result = null;
            if (option == DUIBA) {
                result = HttpService.executeNewApi(Urls.DUIBA_URL);
            } else if (option == TASK_LIST) {
                result = HttpService.executeNewApi(Urls.TASK_LIST_URL);
            } else if (option == MYCREDIT_ACTION) {
                result = HttpService.executeNewApi(Urls.GET_CREDIT_URL);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The HUD is dismissed before any branch, so it closes even when the reply is empty or
            // fails to parse.
            SVProgressHUD.dismiss(mActivity);

            if (option == DUIBA) {
                if (StringUtils.isNotEmpty(result)) {
                    // Any reply holding an "error" field is treated as a server error and
                    // passed to showError instead of being parsed.
                    if (result.trim().indexOf("\"error\"") != -1) {
                        HttpService.showError(result, mActivity);
                    } else {
                        try {
                            DuibaRespContent respContent = GsonUtils.toObject(result, DuibaRespContent.class);
                            // A false flag means the exchange is not available and only a toast is
                            // shown; otherwise the returned URL opens CreditActivity with fixed
                            // bar and title colours.
                            if (!respContent.isFlag()) {
                                DialogUI.showToastShort(mActivity, "此功能暂未开放");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, CreditActivity.class);
                                intent.putExtra("navColor", "#212929");//设置导航条颜色
                                intent.putExtra("titleColor", "#ffffff");
                                intent.putExtra("url", respContent.getDuibaUrl());
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUI.showToastShort(mActivity, "json解析异常");
                        }
                    }
                }
            } else if (option == TASK_LIST) {
                if (StringUtils.isNotEmpty(result)) {
                    if (result.trim().indexOf("\"error\"") != -1) {
                        HttpService.showError(result, mActivity);
                    } else {
                        try {
                            Type listType = new TypeToken<List<CreditTaskBean>>() {
                            }.getType();
                            // If parsing throws, a toast is shown and dataList keeps its previous
                            // contents, but refreshListView still runs and redraws the old list.
                            dataList = GsonUtils.toListByObject(result, listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUI.showToastShort(mActivity, "json解析异常");
                        }
                        refreshListView();
                    }
                }
            } else if (option == MYCREDIT_ACTION) {
                if (StringUtils.isNotEmpty(result)) {
                    if (result.trim().indexOf("\"error\"") != -1) {
                        HttpService.showError(result, mActivity);
                    } else {
                        // Parsing here is not wrapped in try; a null result returns early and
                        // leaves the previous balance text on screen.
                        CreditsRespContent content = GsonUtils.toObject(result, CreditsRespContent.class);
                        // The credit is shown in hundredths: 1250 becomes 1250 / 100f = 12.5,
                        // displayed as "12.5元", while exactly 0 shows the fixed "0.00元".
                        if (content == null) return;
                        ((TextView) findViewById(R.id.credits_value))
                                .setText(content.getCredit() == 0f ? "0.00元" : (content.getCredit() / 100f) + "元");
                    }
                } else {
                    // Only the balance request reports an empty reply; empty replies for the other
                    // two options are dropped silently.
                    DialogUI.showToastShort(mActivity, "请求失败");
                }
            }
        }

    }


}
