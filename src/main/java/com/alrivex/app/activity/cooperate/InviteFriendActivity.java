/*
 * Shows the friends invited to one cooperation, whose id arrives as "cooperate_id" in the
 * "bundle_obj" intent bundle. onCreate reads that id, loads a share bean cached in shared
 * preferences for it, sets up the views and starts InviteListAsyncTask. The task fetches the
 * invite list in the background, then on the main thread either fills the count header and list or
 * shows an empty view. The empty view's text is a click target that opens a bottom share popup
 * built from the cached share bean, and page start and end are reported to SiteMapTask on resume
 * and pause.
 */
package com.alrivex.app.activity.cooperate;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alrivex.app.activity.OnClickEffectiveListener;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.adapter.InviteFriendAdapter;
import com.alrivex.app.entity.javabean.CommunityShareBean;
import com.alrivex.app.entity.javabean.InviteFriendBean;
import com.alrivex.app.entity.javabean.ShareBean;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.HttpService;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.SelectBottomPopupWindow;
import com.alrivex.app.view.xlistview.XListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InviteFriendActivity extends TitleBarBaseActivity {
    private TextView inviteNum;
    private LinearLayout descriptLl;

    private XListView listView;
    private InviteFriendAdapter adapter;
    private InviteFriendActivity mActivity;
    /**
     * Starts as an empty list and is replaced only by the parse in onPostExecute, so it stays
     * empty if parsing throws.
     */
    private List<InviteFriendBean> list = new ArrayList<InviteFriendBean>();
    private Bundle bundle = null;
    private String cooperateId;

    // 分享相关
    private SelectBottomPopupWindow selectBottomPopupWindow;
    CommunityShareBean communityShareBean = null; // 分享实体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = InviteFriendActivity.this;
        // The intent must carry a bundle under "bundle_obj"; the id read from it keys both the
        // cached share bean and the invite list URL.
        bundle = getIntent().getBundleExtra("bundle_obj");
        cooperateId = bundle.getString("cooperate_id");

        // The preference key is the prefix plus the id, so id "12" reads "cooperate_sharebean12";
        // the bean is parsed once here and reused by every share click.
        communityShareBean = GsonUtils.toObject(SharedPrefsUtil.getString(mActivity, "cooperate_sharebean" + cooperateId),
                CommunityShareBean.class);

        initView();
        initData();

        // Started after initView so the views that onPostExecute touches already exist.
        new InviteListAsyncTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SiteMapTask.onPageStart(this, "community-invitee");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "community-invitee");
    }

    private void initView() {
        inviteNum = (TextView) findViewById(R.id.tv_invitenum);
        descriptLl = (LinearLayout) findViewById(R.id.ll_descript);

        listView = (XListView) findViewById(R.id.xlistveiw);
        // No paging or pull-to-refresh; the whole invite list arrives in one response.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // progressbar is an inherited view, hidden here and later reused by setEmptyView as the
        // container for the clickable empty text.
        progressbar = findViewById(R.id.id_progressbar);
        // Item clicks are accepted but do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        progressbar.setVisibility(View.GONE);
    }

    private void initData() {
        setTitlebarText("邀请好友");
    }

    private void refreshListView() {
        if (list == null) {
            list = new ArrayList<InviteFriendBean>();
        }

        // With 3 invitees allStr is "已累计邀请3人"; the prefix holds no digits, so indexOf finds the
        // count at index 5 and the span enlarges just "3" to 50 px.
        String numStr = "" + list.size();
        String allStr = "已累计邀请" + numStr + "人";
        int indexOf = allStr.indexOf(numStr);
        if (indexOf != -1) {
            final SpannableString spanString = new SpannableString(allStr);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(50);
            spanString.setSpan(sizeSpan, indexOf, indexOf + numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Appends after whatever text the view already holds rather than replacing it.
            inviteNum.append(spanString);
        } else {
            inviteNum.setText(allStr);
        }

        // A fresh adapter is built over the current list on each call.
        adapter = new InviteFriendAdapter(mActivity, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.ibtn_left_menu:
            finish();
            break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invitefriend;
    }

    /**
     * Hides the count header and description, then shows the empty image and message plus a
     * clickable prompt to invite.
     */
    private void showEmpty() {
        inviteNum.setVisibility(View.GONE);
        descriptLl.setVisibility(View.GONE);
        showEmptyView(getResources().getString(R.string.cooperateinvite_text), R.drawable.i_empty_cooperainvite);
        setEmptyView(getResources().getString(R.string.go_community_invite_text));
    }

    /**
     * 动态设置点击跳转页面
     */
    public void setEmptyView(String str) {
        // Making the container visible reveals its text view, which gets the click-effective
        // listener that routes taps to clickEffective.
        progressbar.setVisibility(View.VISIBLE);
        TextView textView = (TextView) progressbar.findViewById(R.id.tv_empty_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(str);
        textView.setTextColor(this.getResources().getColor(R.color.whatsnew_new));
        textView.setTextSize(15);
        textView.setOnClickListener(new MyOnClickEffectiveListener());
    }

    /**
     * 单击跳转设置调
     */
    private void clickEffective(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.tv_empty_text:
            // The share event is logged with the cooperation id before the popup is built.
            SiteMapTask.shareComEvent(mActivity, cooperateId);

            ShareBean shareBean = new ShareBean();
            shareBean.setWeiboHide(false);
            shareBean.setQqZoneHide(false);
            shareBean.setWeixinHide(false);
            shareBean.setFriendHide(false);

            // The share fields come from the bean cached under "cooperate_sharebean" plus the id in
            // onCreate; it is read without a null check here.
            shareBean.setUrl(communityShareBean.getUrl());
            shareBean.setTitle(communityShareBean.getTitle());
            shareBean.setContent(communityShareBean.getDesc());
            shareBean.setImageUrl(communityShareBean.getIconImage());

            // One component name for each of the four platforms left visible above.
            String components[] = { "WeiboShare", "QZoneShare", "WeiXinShare", "WeiXinFriendShare" };
            shareBean.setComponent(components);

            selectBottomPopupWindow = new SelectBottomPopupWindow(mActivity, shareBean, null);
            // The popup uses the right title button only as its window anchor and sits at the
            // bottom centre with no offset.
            selectBottomPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.ibtn_right_menu),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            break;
        default:
            break;
        }
    }

    /**
     * Forwards each effective click to clickEffective, which acts only on the empty-view text.
     */
    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {

        @Override
        public void onClickEffective(View view) {
            clickEffective(view);
        }
    }

    /**
     * 获取合作邀请列表
     */
    private class InviteListAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute, which dismisses it first whatever
            // the result.
            showLoadingProgressDialog(mActivity, "加载中...", R.style.LoadingDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and returns the raw response body, which may be empty.
            return HttpService.executeNewApi(Urls.getInviteListUrl(cooperateId));
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();

            // An empty or missing response also leads to the empty view.
            if (StringUtils.isNotEmpty(result)) {
                // Any response holding an "error" field is treated as a failure.
                if (result.trim().indexOf("\"error\"") != -1) {
                    HttpService.showError(result, mActivity);
                    showEmpty();
                } else {
                    try {
                        Type type = new TypeToken<List<InviteFriendBean>>() {
                        }.getType();
                        // Whatever this call returns replaces the field; a null list counts as empty
                        // below, and refreshListView recreates it.
                        list = GsonUtils.toListByObject(result, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a parse failure list still holds its previous value, initially the
                        // empty list, so the size check below then shows the empty view.
                        DialogUI.showToastShort(mActivity, "json解析异常");
                    }

                    if (list == null || list.size() == 0) {
                        showEmpty();
                    } else {
                        refreshListView();
                    }
                }
            } else {
                showEmpty();
            }

        }
    }

}
