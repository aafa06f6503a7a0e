/*
 * Contact page with four tappable rows, each opening a different outside channel: a confirm dialog
 * that copies an account name and opens a messaging app, an email chooser, the website in a
 * browser, and a direct phone call. onCreate wires every row to clickEffective through
 * MyOnClickEffectiveListener, while the title bar's back button goes through onClick. onResume and
 * onPause report the start and end of the visit to SiteMapTask under one shared page key.
 */
package com.alrivex.app.activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alrivex.app.R;
import com.alrivex.app.activity.base.TitleBarBaseActivity;
import com.alrivex.app.task.SiteMapTask;
import com.alrivex.app.view.widget.CustomDialog;
import com.alrivex.app.view.widget.DialogUI;

public class ContactUsActivity extends TitleBarBaseActivity {
    private RelativeLayout rl_contactus;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_offical;
    private RelativeLayout rl_tel;
    /**
     * Self-reference so the anonymous okListener and the dialog builder can reach the activity as
     * a Context.
     */
    private ContactUsActivity mActivity;
    /**
     * Rebuilt on each tap of the account row, so no dialog state carries over from an earlier tap.
     */
    private CustomDialog.Builder ibuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setTitlebarText("联系我们");
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(new MyOnClickEffectiveListener());
        rl_contactus = (RelativeLayout) findViewById(R.id.rl_contactus);
        rl_contactus.setOnClickListener(new MyOnClickEffectiveListener());
        rl_offical = (RelativeLayout) findViewById(R.id.rl_offical);
        rl_offical.setOnClickListener(new MyOnClickEffectiveListener());
        rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
        rl_tel.setOnClickListener(new MyOnClickEffectiveListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The same page key is passed to onPageEnd in onPause, so the start and end of one visit
        // can be paired.
        SiteMapTask.onPageStart(this, "profile-contactus");
    }

    @Override
    protected void onPause() {
        super.onPause();
        SiteMapTask.onPageEnd(this, "profile-contactus");
    }


    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled here; the four contact rows go through
        // clickEffective instead.
        switch (v.getId()) {
            case R.id.ibtn_left_menu:
                onBackPressed();
                finish();
                break;
        }
    }

    private class MyOnClickEffectiveListener extends OnClickEffectiveListener {
        @Override
        public void onClickEffective(View view) {
            clickEffective(view);
        }
    }

    /**
     * Dispatches a contact-row tap by view id; each case builds its own intent or dialog and keeps
     * no state between taps.
     */
    private void clickEffective(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.rl_weixin:
                ibuilder = new CustomDialog.Builder(mActivity);
                ibuilder.setTitle("温馨提示");
                ibuilder.setMessage("已复制公众号，跳转至微信关注我们吧？");
                // The positive button runs okListener, which copies the account name and launches
                // the messaging app; cancelling does neither.
                ibuilder.setPositiveButton(R.string.attention,
                        okListener);
                ibuilder.setNegativeButton(R.string.cancel, null);
                ibuilder.create().show();
                break;
            case R.id.rl_contactus:
                // The mailto address is also placed in EXTRA_CC, so the same address appears as
                // both recipient and copy.
                String[] email = {"service@support.example"};
                Uri uri_contact = Uri.parse("mailto:service@support.example");
                // ACTION_SENDTO with a mailto URI narrows the handlers to email apps, and
                // createChooser asks the user to pick one on every tap.
                Intent intent_contact = new Intent(Intent.ACTION_SENDTO,uri_contact);
                intent_contact.putExtra(Intent.EXTRA_CC, email);
                intent_contact.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
                intent_contact.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
                startActivity(Intent.createChooser(intent_contact, "请选择邮件类应用"));
                break;
            case R.id.rl_offical:
                Uri uri = Uri.parse("http://www.portal.example/");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.rl_tel:
                try {
                    // ACTION_CALL places the call straight away instead of opening the dialer; any
                    // exception from starting it is caught and only logged, so the tap then has no
                    // visible effect.
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:4000000000"));
                    startActivity(phoneIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is copied before the launch is attempted, so it stays on the clipboard even
            // when the launch fails.
            clipboard.setText("publicaccount");
            try {
                Intent intent = new Intent();
                // An explicit component targets the launcher activity of package com.tencent.mm;
                // if it cannot be started, startActivity throws, the catch shows a toast, and the
                // dialog is dismissed on both paths.
                ComponentName cmp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK opens the other app in its own task rather than on top of this
                // activity's stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
                dialog.dismiss();
            } catch (Exception e) {
                DialogUI.showToastShort(mActivity,"目前您的微信版本过低或未安装微信，需要安装微信才能使用");
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    };}
