/*
 * Moves picture and attachment files from an SD-card folder to the file server through
 * FileUploadService. It also renames local pictures by prefixing a mark and '-' so later scans
 * skip them. uploadPictures sends only names without '-', renames each uploaded one with mark '1'
 * and records the new path in shared preferences; uploadAttachs deletes each file once its upload
 * succeeds. Per-file exceptions are caught so one bad file does not stop the rest of the folder.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.util.FileUtils;
import com.alrivex.app.util.SharedPrefsUtil;

import java.io.File;
import java.io.FileFilter;

/**
 * 功能描述：文件上传
 */
public class FileUpload {

    public static final String FILE_TYPE = ".jpg";     //文件类型
    public static final String FILE_NAME_SPLIT = "-";  //文件名分隔符

    /**
     * 上传文件夹中尚未标记的图片，上传成功后重命名并记录
     *
     * @param context
     * @param folderName
     * @param mark
     */
    public static void uploadPictures(final Context context, String folderName, final String mark) {
        File picDir = new File(FileUtils.createSDCardFolder(folderName));
        // Keeps only names ending with mark; FileUploadThread passes FILE_TYPE, so this selects
        // the .jpg files.
        File files[] = picDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getName();
                return path.endsWith(mark);
            }
        });

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                try {
                    File file = files[i];
                    String fileName[] = file.getName().split(FILE_NAME_SPLIT);
                    // A name with no '-' has not been renamed yet: for example 'p.jpg' is
                    // uploaded, while '1-p.jpg' splits into two parts and is skipped.
                    if (fileName.length == 1) {
                        String versionName = SharedPrefsUtil.getString(context, "sysversion_name");
                        String loginName = SharedPrefsUtil.getString(context, "loginname");
                        if (FileUploadService.uploadPicture(file)) {
                            String reFileName = renameUploadPic(file.toString(), folderName, "1");
                            // The renamed path is stored under a key equal to the current login
                            // name, so each later upload writes to that same key.
                            SharedPrefsUtil.putString(context, SharedPrefsUtil.getString(context, "loginname"), reFileName);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 将附件上传到文件服务器，上传成功后删除本地文件
     *
     * @param folderName
     * @param mark
     */
    public static void uploadAttachs(String folderName, final String mark) {
        File picDir = new File(FileUtils.createSDCardFolder(folderName));
        File files[] = picDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String path = pathname.getName();
                return path.endsWith(mark);
            }
        });

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                try {
                    File file = files[i];
                    String fileName = file.getName();
                    // The file is removed only when the upload reports success; failed files stay
                    // to be sent on a later call.
                    if (FileUploadService.uploadAttachs(file, fileName)) {
                        file.delete();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 文件重命名并在前面加上标记
     *
     * @param detailId
     * @param tempPicPath
     * @param folderName
     * @param mark
     */
    public static void renameUploadPics(Long detailId, String[] tempPicPath, String folderName, String mark) {
        for (int i = 0; i < tempPicPath.length; i++) {
            //创建要修改名字的文件
            String path = tempPicPath[i];
            File file = new File(path);
            if (file.exists()) {
                //修改文件名
                String oldName[] = file.getName().split("\\.");
                String reFileName = FileUtils.createSDCardFolder(folderName) + File.separator + mark + FILE_NAME_SPLIT + detailId
                        + FILE_NAME_SPLIT + oldName[0] + FILE_TYPE;
                file.renameTo(new File(reFileName));
            }
        }
    }

    /**
     * 文件重命名并在前面加上标记
     *
     * @param tempPicPath
     * @param folderName
     * @param mark
     * @return
     */
    public static String renameUploadPic(String tempPicPath, String folderName, String mark) {
        String reFileName;
        //创建要修改名字的文件
        File file = new File(tempPicPath);
        // A missing file is not renamed and its own path is returned, so the caller still gets a
        // path string back.
        if (file.exists()) {
            //修改文件名
            String oldName[] = file.getName().split("\\.");
            reFileName = FileUtils.createSDCardFolder(folderName) + File.separator + mark + FILE_NAME_SPLIT + oldName[0] + FILE_TYPE;
            file.renameTo(new File(reFileName));
        } else {
            reFileName = file.getPath();
        }
        return reFileName;
    }
}
