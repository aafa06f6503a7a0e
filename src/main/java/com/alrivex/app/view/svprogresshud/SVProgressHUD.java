/*
 * Keeps at most one loading dialog per Activity in a static map. showWithStatus closes and
 * replaces any dialog already stored for that context. dismiss removes the entry and closes the
 * dialog if it is showing. Non-Activity contexts and finishing Activities are ignored on show.
 */
package com.alrivex.app.view.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alrivex.app.R;
import com.alrivex.app.view.widget.MyProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 全局加载提示：每个 Context 最多一个加载框
 */
public class SVProgressHUD {

    private static final Map<Context, Dialog> DIALOGS = new WeakHashMap<Context, Dialog>();

    public static void showWithStatus(Context context, String status) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // The previous dialog is closed first, so the map entry never points at an orphaned dialog
        // that is still showing.
        dismiss(context);
        Dialog dialog = new MyProgressDialog(context, status, R.style.dlg_Dialog);
        DIALOGS.put(context, dialog);
        dialog.show();
    }

    public static void dismiss(Context context) {
        // The entry is removed even when the dialog is not showing, so a stale dialog is never
        // reused.
        Dialog dialog = DIALOGS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            try {
                // The catch covers a dialog whose window has already been detached.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 窗口已随 Activity 销毁
            }
        }
    }
}
