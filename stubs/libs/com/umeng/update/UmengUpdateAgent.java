// Stand-in for the Umeng update SDK: not served by any registry, so only the members the app
// calls are written here. It finds no newer version unless a test sets one, and downloads nothing.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    // 对话框按钮回报给监听器的状态码（AboutActivity 处理 5、6、7）
    private static final int STATUS_UPDATE = 5;
    private static final int STATUS_NOT_NOW = 6;
    private static final int STATUS_IGNORE = 7;

    /** 最新版本名；null = 没有新版本 */
    private static String sLatestVersion;
    private static UmengDialogButtonListener sDialogListener;

    /** 供测试设置"服务器上的最新版本" */
    public static void setLatestVersion(String versionName) {
        sLatestVersion = versionName;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        sDialogListener = listener;
    }

    public static void forceUpdate(Context context) {
        if (sLatestVersion == null) {
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("最新版本：" + sLatestVersion)
                .setCancelable(false)
                .setPositiveButton("立即更新", report(STATUS_UPDATE))
                .setNegativeButton("以后再说", report(STATUS_NOT_NOW))
                .setNeutralButton("忽略此版本", report(STATUS_IGNORE))
                .show();
    }

    // 点击时才读取监听器：应用在 forceUpdate 之后才设置它
    private static DialogInterface.OnClickListener report(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sDialogListener != null) {
                    sDialogListener.onClick(status);
                }
            }
        };
    }
}
