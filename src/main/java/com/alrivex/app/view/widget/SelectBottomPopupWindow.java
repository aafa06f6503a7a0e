/*
 * Builds a bottom share sheet whose four platform rows all do the same thing: copy the share text
 * to the clipboard, report status 200 to the page's JavaScript bridge if one was given, and close.
 * The ShareBean decides which rows are hidden and supplies the copied text. copyShare is also
 * reused by SharePopupWindow.
 */
package com.alrivex.app.view.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alrivex.app.R;
import com.alrivex.app.adapter.SelectInsuredPopupwindowTypeAdapter;
import com.alrivex.app.entity.javabean.JavaScriptObject;
import com.alrivex.app.entity.javabean.ShareBean;

/**
 * 底部分享弹窗：微博、QQ空间、微信、朋友圈（按 ShareBean 的 *Hide 隐藏）。
 * 没有接入分享 SDK，点任一平台都把分享内容复制到剪贴板。
 */
public class SelectBottomPopupWindow extends PopupWindow {

    /** 调用方会引用这个字段，这里不使用，可为 null */
    public SelectInsuredPopupwindowTypeAdapter selectInsuredPopupwindowTypeAdapter;

    public SelectBottomPopupWindow(final Activity activity, final ShareBean shareBean, final JavaScriptObject jsObject) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_select_bottom, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View view = getContentView();
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyShare(activity, shareBean);
                if (jsObject != null) {
                    jsObject.doShareStatus(200);// 告知发起分享的网页：分享完成
                }
                dismiss();
            }
        };
        // With no ShareBean, a new boolean[4] is all false, so every row shows. The order of these
        // flags must match the id order below: weibo, qzone, wechat, moments.
        boolean[] hides = shareBean == null ? new boolean[4] : new boolean[]{shareBean.isWeiboHide(),
                shareBean.isQqZoneHide(), shareBean.isWeixinHide(), shareBean.isFriendHide()};
        int[] ids = {R.id.dlg_share_weibo, R.id.dlg_share_qzone, R.id.dlg_share_wechat, R.id.dlg_share_moments};
        for (int i = 0; i < ids.length; i++) {
            View target = view.findViewById(ids[i]);
            target.setVisibility(hides[i] ? View.GONE : View.VISIBLE);
            // All four rows share one listener, so none of them knows which platform was chosen;
            // each gets the same copy, report and dismiss.
            target.setOnClickListener(shareListener);
        }
        view.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** 把标题、内容和链接复制到剪贴板并提示 */
    static void copyShare(Context context, ShareBean shareBean) {
        StringBuilder text = new StringBuilder();
        if (shareBean != null) {
            for (String part : new String[]{shareBean.getTitle(), shareBean.getContent(), shareBean.getUrl()}) {
                if (part != null && part.length() > 0) {
                    // Non-empty parts are joined by newlines with no leading one: title "A", null
                    // content and url "u" give A, a newline, then u.
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
        }
        // A null ShareBean still reaches here and copies an empty string, and the toast is shown
        // either way.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("share", text.toString()));
        DialogUI.showToastShort(context, context.getString(R.string.dlg_share_copied));
    }
}
