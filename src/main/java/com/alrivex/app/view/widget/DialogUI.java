/*
 * Offers static helpers for short and long toasts and for two fixed alert dialogs. Toasts are
 * skipped for a null context, and the dialogs are skipped for a null or finishing Activity. Each
 * dialog is built and shown at once. Its buttons dismiss it, may start another screen, and may
 * finish the calling Activity depending on the flags.
 */
package com.alrivex.app.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.alrivex.app.R;
import com.alrivex.app.activity.LoginActivity;

/**
 * 全局的提示：Toast 与几个固定的对话框
 */
public class DialogUI {

    public static void showToastShort(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastLong(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 无网络时提示去系统设置；finishOnCancel 为 true 时点取消会关闭当前页面
     */
    public static void showSettingNetwork(final Activity activity, String message, final boolean finishOnCancel) {
        // Showing a dialog on a finishing Activity can fail because its window is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.dlg_tip).setMessage(message)
                .setPositiveButton(R.string.dlg_set_network, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the system wireless settings; the current page stays open
                        // underneath.
                        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishOnCancel) {
                            // Only the cancel button finishes the page; closing with the back key
                            // sets no listener, so the page stays.
                            activity.finish();
                        }
                    }
                }).show();
    }

    /**
     * 登录失效：确定后打开登录页（带上 activity_class = 调用方类名）。
     * finishActivity 为 true 时同时关闭当前页面；cancelable 为 true 时多一个取消按钮、可按返回键关闭。
     */
    public static void reLoginDialog(final Activity activity, final String callerClassName, String message,
                                     final boolean finishActivity, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_relogin_title)
                .setMessage(message != null && message.length() > 0 ? message
                        : activity.getString(R.string.dlg_relogin_message))
                .setCancelable(cancelable)
                .setPositiveButton(R.string.dlg_relogin, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("activity_class", callerClassName);
                        // The login screen is started before finish, so with finishActivity false
                        // the caller stays below it in the back stack.
                        activity.startActivity(intent);
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
        if (cancelable) {
            // A null listener makes the cancel button simply close the dialog.
            builder.setNegativeButton(R.string.dlg_cancel, null);
        }
        builder.show();
    }
}
