/*
 * Checks the server for a newer app version, shows the matching dialog, downloads the APK with
 * progress in a status bar notification, and then opens it for install. isVersion runs
 * checkVersion on a worker thread and posts its result code to versionHandler, which picks the
 * dialog on the thread that built this object. The codes are 0 for up to date, 1 for an optional
 * update, 2 for a forced update and 3 for a failure. A download started by downLoadProgress
 * reports through handlerApk, which updates the notification and calls downloadFinished once the
 * received size equals the total. The appVersion field filled by checkVersion is read by the
 * download steps, so a successful check must come first.
 */
package com.alrivex.app.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.alrivex.app.activity.R;
import com.alrivex.app.entity.javabean.AppVersion;
import com.alrivex.app.server.base.RequestEmptyContent;
import com.alrivex.app.server.download.DownloadTask;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.server.response.VersionRespContent;
import com.alrivex.app.util.FileUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;
import com.alrivex.app.view.widget.DialogUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HttpDownLoader {

    private Activity act;
    /**
     * Filled by checkVersion from the server reply. download and downloadFinished read its version
     * string for the task and for the APK file name, so both need it non-null.
     */
    AppVersion appVersion = null;
    /**
     * The running download, kept so exit can stop it and handlerApk can read the total size from
     * its loader.
     */
    private DownloadTask task;
    private NotificationManager mManager;
    private RemoteViews mDownloadViews;
    /**
     * Copy of isVersion's isStartup. It is written on the worker thread before the result message
     * is sent, so versionHandler reads the flag for that same check.
     */
    private boolean isStartup_;
    private Notification mNotification;
    private String className;
    /**
     * One id is used for every post, update and cancel, so each progress update replaces the same
     * notification instead of adding a new one.
     */
    private final int NOTIFY_ID = 1151162563;
    /**
     * Set by isVersion. When true, a progress HUD is shown during the check and is dismissed by
     * versionHandler after any result.
     */
    boolean isDialog;

    public HttpDownLoader(Activity act, String className) {
        this.act = act;
        this.className = className;
    }

    public void isVersion(final boolean isStartup, boolean isDialog) {
        this.isDialog = isDialog;
        if (isDialog) {
            SVProgressHUD.showWithStatus(act, "检查中...");
        }
        // The blocking network call runs off the calling thread, and only the int result code
        // crosses back through versionHandler.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                int res = checkVersion();
                isStartup_ = isStartup;
                Message message = new Message();
                message.what = res;
                versionHandler.sendMessage(message);
                Looper.myLooper().quit();
            }
        }.start();
    }

    /**
     * Created in a field initializer with the no-argument Handler constructor, so it is bound to
     * the Looper of the thread that constructs HttpDownLoader, and its dialogs are shown on that
     * thread.
     */
    private Handler versionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 当前版本为最新版本
                    if (!isStartup_) {
                        DialogUI.showAlert(act, "提示", "当前已是最新版本");
                    }
                    break;
                case 1: // 发现新版本
                    if (isStartup_) {
                        // On a startup check the optional-update dialog is skipped once the stored
                        // not_upgrade_count reaches 3. A manual check always shows it.
                        if (SharedPrefsUtil.getInt(act, "not_upgrade_count") < 3) {
                            DialogUI.updateVerInfoDialog(act, HttpDownLoader.this, isStartup_, appVersion, false);
                        }
                    } else {
                        DialogUI.updateVerInfoDialog(act, HttpDownLoader.this, isStartup_, appVersion, false);
                    }
                    break;
                case 2: // 强制升级
                    // A forced update dialog is shown on both startup and manual checks.
                    DialogUI.forceUpdateVerInfoDialog(act, HttpDownLoader.this, appVersion);
                    break;
                case 3:
                    if (!isStartup_) {
                        DialogUI.showAlert(act, "提醒", "检查新版本失败！");
                    }
                    break;
                default:
                    break;
            }
            // Runs for every code, unknown ones included, so a HUD shown for this check does not
            // stay on screen.
            if (isDialog) {
                SVProgressHUD.dismiss(act);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns 3 when the reply status is not success. Otherwise it returns 0 for no content, an
     * empty version, or a version equal to the stored sysversion_name ignoring case; 2 when
     * isForce is 1; and 1 otherwise. Example: stored 1.2.0 and server 1.3.0 with isForce null
     * gives 1. It blocks on the network, which is why isVersion calls it from a worker thread.
     */
    public int checkVersion() {
        int res = 0;

        // 获取当前版本信息
        String sysVerName = SharedPrefsUtil.getString(act, "sysversion_name");
        String cmd = HttpUtils.TRANSCODE_CHECK_VERSION;

        Request request = HttpUtils.getRequest(act, cmd, new RequestEmptyContent());
        Response resp = DXIService.execute(act, RestClient.URL, request, VersionRespContent.class);
        if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(resp.getStatus())) {
            res = 3;
        } else {
            appVersion = (VersionRespContent) resp.getContent();
            if (appVersion != null) {
                // The server's version name is saved before any comparison, even when it is empty
                // or equal to the current one.
                SharedPrefsUtil.putString(act, "server_version_name", appVersion.getAppVersion());
                // The empty and equal branches leave res at 0, so both count as up to date.
                if (StringUtils.isEmpty(appVersion.getAppVersion())) {
                } else if (sysVerName.equalsIgnoreCase(appVersion.getAppVersion())) {
                } else if (appVersion.getIsForce() != null && appVersion.getIsForce() == 1) {
                    res = 2;
                } else {
                    res = 1;
                }
            }
        }
        return res;
    }

    public void downLoadProgress(String downloadUrl) {
        // The notification is posted first, so mNotification and mManager exist before any
        // progress message reaches handlerApk.
        showBoardCast();
        boolean result = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (result) {
            File savDir = new File(FileUtils.createSDCardFolder(FileUtils.SDCARD_FILE_DIR));
            // No progress bar is passed, so progress reaches the UI only through handlerApk
            // messages.
            download(downloadUrl, savDir, null, handlerApk);
        } else {
            DialogUI.showToastLong(act, "没有SD卡");
        }
    }

    private void download(String path, File savDir, ProgressBar mProgressBar, Handler handler) {
        // Dereferences appVersion, so a successful checkVersion must have run before any download.
        task = new DownloadTask(act, path, savDir, 1, mProgressBar, handler, appVersion.getAppVersion());
        new Thread(task).start();
    }

    /**
     * Does nothing if no download was started.
     */
    public void exit() {
        if (task != null) {
            task.exit();
        }
    }

    /**
     * Bound like versionHandler to the constructing thread's Looper. A message with what -1
     * cancels the notification and shows an error toast. A message with what 1 carries the bytes
     * received so far under the key size.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerApk = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    cleanBoardCast();
                    DialogUI.showToastLong(act, "下载出错");
                    break;
                case 1:
                    try {
                        Bundle bundle = msg.getData();
                        int size = bundle.getInt("size");
                        float downloadSize = task.loader.getFileSize();
                        // size is divided as a float. For example, 512000 of 2048000 bytes gives
                        // 0.25, which becomes pos 25 on the 0 to 100 bar.
                        int pos = Math.round((size / downloadSize) * 100);
                        mNotification.contentView.setProgressBar(R.id.progressBar, 100, pos, false);
                        mNotification.contentView.setTextViewText(R.id.progress, getFileSize(size) + "M" + "/"
                                + getFileSize(task.loader.getFileSize()) + "M");
                        mManager.notify(NOTIFY_ID, mNotification);
                        // Completion is detected only when the reported size equals the total
                        // exactly. Any exception in this branch is printed and that message is
                        // dropped.
                        if (size == task.loader.getFileSize()) {
                            downloadFinished(size);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void cleanBoardCast() {
        // Both fields are set only by showBoardCast, so an error before any notification was
        // posted cancels nothing.
        if (null != mNotification && null != mManager) {
            mManager.cancel(NOTIFY_ID);
        }
    }

    @SuppressWarnings("deprecation")
    private void showBoardCast() {
        int icon = R.drawable.ic_launcher;// 通知icon
        mNotification = new Notification(icon, "正在下载...", System.currentTimeMillis());
        mDownloadViews = new RemoteViews(act.getPackageName(), R.layout.download_boardcast);
        mDownloadViews.setProgressBar(R.id.progressBar, 100, 0, false);
        mDownloadViews.setTextViewText(R.id.text, "正在下载...");
        mNotification.contentView = mDownloadViews;

        PendingIntent contentItent = null;
        // Tapping the notification opens the activity named by className. If that class cannot be
        // loaded, the notification has no tap action.
        try {
            contentItent = PendingIntent.getActivity(act, 0, new Intent(act.getApplicationContext(),
                    Class.forName(className)), 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        mNotification.contentIntent = contentItent;
        mManager = (NotificationManager) act.getSystemService(act.NOTIFICATION_SERVICE);
        mManager.notify(NOTIFY_ID, mNotification);
    }

    /**
     * Builds a view intent typed as an Android package for the file's URI. The new-task flag lets
     * it start from a notification PendingIntent as well as from act.
     */
    protected Intent installApk(File f) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * Converts bytes to megabytes rounded up to two decimals; dividing by the extra 100 and later
     * by 100 after ceil cancels out. Example: 1500000 bytes gives 0.0143051, then 143.051, then
     * ceil 144, so the result is 1.44.
     */
    public float getFileSize(int length) {
        float size = length * 1f / (1024 * 1024 * 100);
        size = (float) Math.ceil(size * 10000) / 100;
        return size;
    }

    public void downloadFinished(int size) {
        // Rebuilds the expected APK path from the download folder and the version string. The size
        // argument is not used.
        String apkPath = FileUtils.createSDCardFolder(FileUtils.SDCARD_FILE_DIR) + File.separator + "qmbb"
                + "-" + appVersion.getAppVersion() + ".apk";

        File apkfile = new File(apkPath);
        // When the file exists, the notification is switched to open the installer on tap, and the
        // installer is also launched at once. Otherwise the error path of handlerApk runs through
        // a -1 message.
        if (apkfile.exists()) {
            Intent intent = installApk(apkfile);
            PendingIntent contentItent = PendingIntent.getActivity(act, 0, intent, 0);
            mNotification.contentIntent = contentItent;
            mNotification.contentView.setTextViewText(R.id.text, "下载成功点击安装");
            mManager.notify(NOTIFY_ID, mNotification);
            act.startActivity(intent);
        } else {
            Message msg = new Message();
            msg.what = -1;
            handlerApk.sendMessage(msg);
        }
    }

    //静默安装
    public String silentInstall(String apkAbsolutePath) {
        // 设置命令
        String[] args = {"pm", "install", "-r", apkAbsolutePath};
        // Stays empty if starting the process or reading fails, because the text is assigned only
        // after both streams have been read.
        String result = "";
        // Runs the package manager install with -r, so an installed app of the same package is
        // replaced.
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            int read = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            process = processBuilder.start();
            errIs = process.getErrorStream();
            // Error output is read to its end first, then a newline is added, then standard output
            // is read. The returned text holds both in that order.
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result = new String(data);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed and the process is destroyed whether or not reading
            // succeeded.
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // 销毁子进程
                process.destroy();
            }
        }
        return result;
    }
}
