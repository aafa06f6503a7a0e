/*
 * Background loop that uploads pending cropped pictures through FileUpload.uploadPictures about
 * every ten seconds, while the device has a network and a non-empty tokenKey is stored. Another
 * thread stops it by calling setQuit(true). The volatile flag is polled once a second, so the loop
 * ends within about a second.
 */
package com.alrivex.app.task;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.alrivex.app.util.FileUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.util.ViewUtils;

/**
 * 功能描述：照片自动上传服务
 */
public class FileUploadThread implements Runnable {

    //是否结束线程
    private volatile boolean quit;
    private String folderPath;  //要上传的文件夹路径
    private String uploadType;  //上传标记,根据文件名开头标记确定
    private Context context;

    public FileUploadThread() {

    }

    public FileUploadThread(Context context) {
        this.context = context;
    }

    public FileUploadThread(Context context, String folderPath, String uploadType) {
        this.context = context;
        this.folderPath = folderPath;
        this.uploadType = uploadType;
    }

    public boolean isQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Looper.prepare();
        }
        while (!isQuit()) {
            // Ten one-second sleeps are used instead of one long sleep so a quit request is
            // noticed quickly; an interrupt only cuts one sleep short and does not end the loop.
            int seconds = 10;
            for (int i = 0; i < seconds; i++) {
                if (isQuit()) {
                    break;
                }
                try {
                    //每隔1秒检查一次是否结束线程
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            if (isQuit()) {
                break;
            }
            if (ViewUtils.isNetwork(context)) {
                String tokenKey = SharedPrefsUtil.getString(context, "tokenKey");
                // Without a stored tokenKey, no upload is attempted in this round and the loop
                // waits for the next one.
                if (StringUtils.isNotEmpty(tokenKey)) {
                    FileUpload.uploadPictures(context, FileUtils.SDCARD_CROP_IMAGE_DIR, FileUpload.FILE_TYPE);
                }
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Looper.loop();
        }
    }
}
