/*
 * Lists the community tasks of the cooperating account whose cooperate_id comes from the intent's
 * "bundle_obj" bundle. onCreate sets up Sina single sign-on on the share controller and reads the
 * share content saved in preferences for this id. It then starts CooperateTaskAsyncTask, whose
 * reply is parsed into list. refreshListView counts that list and hands it, with the share content
 * and the id, to a new CommunityTaskAdapter, while error or empty replies show the empty page.
 * onActivityResult passes results to the sign-on handler so that sign-on can complete.
 */
package com.alrivex.app.activity.cooperate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.CommunityTaskAdapter;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.CommunityTaskBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.xlistview.XListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:CommunityTaskActivity
 * @Description:社区任务
 */
public class CommunityTaskActivity extends TitleBarBaseActivity {
    private CommunityTaskActivity mActivity;
    private List<CommunityTaskBean> list = new ArrayList<CommunityTaskBean>();

    private TextView elseNumTv;

    private CommunityTaskAdapter adapter;
    private Bundle bundle = null;
    private String cooperateId;

    private XListView listView;

    /**
     * Its config holds the SSO handler that onActivityResult looks up by request code.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        //添加新浪SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSinaCallbackUrl("http://www.family-app.example/");

        // The launching intent must carry this bundle with "cooperate_id"; without it the next
        // line throws a NullPointerException.
        bundle = getIntent().getBundleExtra("bundle_obj");
        cooperateId = bundle.getString("cooperate_id");

        // Share content is read from preferences saved under "cooperate_sharebean" plus the id and
        // handed to each task row.
        communityShareBean = GsonUtils.toObject(SharedPrefsUtil.getString(mActivity, "cooperate_sharebean" + cooperateId), CommunityShareBean.class);

        initView();
        new CooperateTaskAsyncTask().execute();
    }

    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this, "community-task");//统计页面
    }

    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "community-task");//统计页面
    }

    private void initView() {
        setTitlebarText("社区任务");
        progressbar = findViewById(R.id.id_progressbar);
        // INVISIBLE keeps the container's layout space; showEmpty makes it visible.
        progressbar.setVisibility(View.INVISIBLE);

        elseNumTv = (TextView) findViewById(R.id.tv_elsenum);
        listView = (XListView) findViewById(R.id.xlistveiw);
        // Both pull gestures are off, so the list is loaded once, from onCreate.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    /**
     * Counts the unfinished tasks for the header; e.g. 5 tasks with 2 finished show
     * "您有3个未完成的社区任务". Each call builds a new adapter instead of updating the old one.
     */
    private void refreshListView() {
        if (list == null) {
            list = new ArrayList<CommunityTaskBean>();
        }
        // 只数未完成的任务
        int undone = 0;
        for (CommunityTaskBean task : list) {
            if (!task.isFinished()) undone++;
        }
        elseNumTv.setText("您有" + undone + "个未完成的社区任务");
        adapter = new CommunityTaskAdapter(mActivity, list, communityShareBean, cooperateId);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Set in onCreate before the fetch, so it is ready when refreshListView builds the adapter.
     */
    CommunityShareBean communityShareBean;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_communitytask;
    }

    /**
     * Hides the task count and shows the container that showEmptyView fills.
     */
    private void showEmpty() {
        elseNumTv.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        showEmptyView(getResources().getString(R.string.cooperatetask_text), R.drawable.i_empty_cooperatask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private class CooperateTaskAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed first thing in onPostExecute, on every reply.
            showLoadingProgressDialog(mActivity, "加载中...", R.style.LoadingDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpService.executeNewApi(Urls.getCommunityTaskListUrl(cooperateId));
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (StringUtils.isNotEmpty(result)) {
                // Any reply holding an "error" field is treated as a failure.
                if (result.trim().indexOf("\"error\"") != -1) {//有异常
                    showEmpty();
                    HttpService.showError(result, mActivity);
                } else {
                    try {
                        Type listType = new TypeToken<List<CommunityTaskBean>>() {
                        }.getType();
                        // If parsing throws, list keeps its initial empty contents and the size
                        // check shows the empty page.
                        list = GsonUtils.toListByObject(result, listType);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUI.showToastShort(mActivity, "json解析异常");
                    }
                    if (list.size() == 0) {
                        showEmpty();
                    } else {
                        refreshListView();
                    }
                }
            } else {
                // A null or empty reply also shows the empty page.
                showEmpty();
            }
        }
    }
}
