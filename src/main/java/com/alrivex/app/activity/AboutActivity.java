/*
 * Shows the About screen: the stored version name, whether a newer release is flagged, and entries
 * for the service agreement, a Weibo prompt, the update check, the FAQ, feedback and the welcome
 * guide. onCreate reads the version from SharedPrefsUtil and then builds the view. Every content
 * row sends taps through MyOnClickEffectiveListener into clickEffective, which switches on the
 * view id. The share_new_version preference is shared state: initView reads it to style the
 * upgrade row, and the update dialog listener rewrites it and restyles the row. onResume and
 * onPause bracket page tracking under one page key.
 */
package com.alrivex.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.server.http.finals.Urls;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.SystemUtil;
import com.alrivex.app.view.widget.CustomDialog;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于主界面
 */
public class AboutActivity extends TitleBarBaseActivity {


    /**
     * Holds this activity so the inner and anonymous listener classes can pass it wherever a
     * Context is needed.
     */
    private AboutActivity mActivity;
    String localVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity in the app-wide activity stack kept on App.
        App.stackActivity.add(this);
        mActivity = this;
        // Read before initView, which shows it after a "V" prefix; a stored "2.1.0" is displayed
        // as "V2.1.0".
        localVersion = SharedPrefsUtil.getString(mActivity, "sysversion_name");
        // 没人保存过版本名时取安装包的版本名（否则显示 "Vnull"）
        if (localVersion == null) {
            localVersion = SystemUtil.getVersion();
        }
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls use the same page key, so SiteMapTask can pair each visit.
        SiteMapTask.onPageStart(this, "profile-aboutus");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-aboutus");
    }

    public void initView() {
        setTitlebarText(getResources().getString(R.string.titlebar_about_text_hint));
        /**1.当版本号*/
        ((TextView) findViewById(R.id.tv_version)).setText("V" + localVersion);

        /**2.版本更新提示*/
        if (!SharedPrefsUtil.getBoolean(mActivity, "share_new_version")) {
            ((TextView) findViewById(R.id.tv_upgrade_value)).setText(getString(R.string.about_upgrade_current_text));
            // With no newer version flagged, the row shows the current-version text and hides its
            // arrow; the else branch shows the arrow and colors the label red.
            findViewById(R.id.arrow_right_upgrade).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tv_upgrade_value)).setText(getString(R.string.about_upgrade_new_text));
            ((TextView) findViewById(R.id.tv_upgrade_value)).setTextColor(getResources().getColor(R.color.red));
            findViewById(R.id.arrow_right_upgrade).setVisibility(View.VISIBLE);
        }

        // Each row gets its own MyOnClickEffectiveListener, whose onClickEffective only forwards
        // to clickEffective, where the id switch picks the action.
        findViewById(R.id.tv_service_clause).setOnClickListener(new MyOnClickEffectiveListener());
        findViewById(R.id.tv_weibo).setOnClickListener(new MyOnClickEffectiveListener());
        findViewById(R.id.rl_upgrade).setOnClickListener(new MyOnClickEffectiveListener());
        findViewById(R.id.rl_notify).setOnClickListener(new MyOnClickEffectiveListener());
        findViewById(R.id.rl_commonproblem).setOnClickListener(new MyOnClickEffectiveListener());//常见问题
        findViewById(R.id.rl_feedback).setOnClickListener(new MyOnClickEffectiveListener());//意见反馈
        findViewById(R.id.rl_update).setOnClickListener(new MyOnClickEffectiveListener());//引导界面查看
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left button is handled here; the content rows go through
        // clickEffective instead.
        switch (view.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                break;

            default:
                break;
        }
    }


    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
        @Override
        public void onClickEffective(final View v) {
            clickEffective(v);
        }
    }

    /**
     * Dispatches on the tapped view's id; an id with no case falls to default and does nothing.
     */
    private void clickEffective(View v) {
        switch (v.getId()) {
            case R.id.tv_service_clause://服务协议
                // QWebPageActivity receives the address inside a Bundle stored under the
                // "bundle_obj" extra, keyed as "url".
                Intent intent = new Intent(mActivity, QWebPageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Urls.APP_SERVICE_URL);
                intent.putExtra("bundle_obj", bundle);
                startActivity(intent);
                break;

            case R.id.tv_weibo://新浪微博
                CustomDialog.Builder ibuilder = new CustomDialog.Builder(mActivity);
                ibuilder.setTitle("温馨提示");
                ibuilder.setMessage(getString(R.string.comfirm_fl_weibo_text_hint));
                ibuilder.setPositiveButton(R.string.attention, okListener);
                // A null negative listener means Cancel only closes the dialog; the positive
                // button goes to okListener.
                ibuilder.setNegativeButton(R.string.cancel, null);
                ibuilder.create().show();
                break;

            case R.id.rl_upgrade://版本更新
                // A forced update check runs only when a new version is flagged, and Wi-Fi-only
                // mode is switched off first so the check also runs on mobile data.
                if (SharedPrefsUtil.getBoolean(mActivity, "share_new_version")) {
                    UmengUpdateAgent.setUpdateOnlyWifi(false);
                    UmengUpdateAgent.forceUpdate(mActivity);
                }
                // The dialog listener is set on every tap of this row, after the check starts.
                // Status 5 clears the flag and resets the label to the current-version text in
                // gray with the arrow hidden. Statuses 6 and 7 set the flag to true and leave the
                // row as it is.
                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                    @Override
                    public void onClick(int status) {
                        switch (status) {
                            case 5:
                                SharedPrefsUtil.putBoolean(mActivity, "share_new_version", false);
                                ((TextView) findViewById(R.id.tv_upgrade_value)).setText(getString(R.string.about_upgrade_current_text));
                                ((TextView) findViewById(R.id.tv_upgrade_value)).setTextColor(getResources().getColor(R.color.gray_text_color));
                                findViewById(R.id.arrow_right_upgrade).setVisibility(View.GONE);
                                break;
                            case 6:
                            case 7:
                                SharedPrefsUtil.putBoolean(mActivity, "share_new_version", true);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;

            case R.id.rl_commonproblem://常见问题
                startActivity(new Intent(this, CommonQuesActivity.class));
                break;

            case R.id.rl_feedback://意见反馈
                startActivity(new Intent(this, FeedBackActivity.class));
                break;

            case R.id.rl_update://引导界面查询
                startActivity(new Intent(this, WelcomeGuideActivity.class));
                break;

            default:
                break;
        }
    }

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };

}
