/*
 * Runs the photo steps for a square avatar. openCamera has the camera app save a photo to a fixed
 * file; cropBigPhotoByCamera then passes that file, or startPhotoZoom passes a gallery Uri, to the
 * system crop activity. The crop writes a JPEG to a new timestamped file whose path is kept in
 * filePath, to be read with getFilePath once the crop result arrives.
 */
package com.alrivex.app.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照/相册图片裁剪（头像）
 */
public class ImageCropUtils {

	private static final int OUTPUT_SIZE = 300;

	private Activity activity;
	// 拍照的临时文件
	private File cameraFile;
	// 最近一次裁剪结果的路径
	private String filePath;

	public ImageCropUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 打开相机拍照，照片存到裁剪目录下的临时文件
	 */
	public void openCamera(int requestCode) {
		cameraFile = new File(FileUtils.createSDCardFolder(FileUtils.SDCARD_CROP_IMAGE_DIR), "camera.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪刚拍的照片
	 */
	public void cropBigPhotoByCamera(int requestCode) {
		// cameraFile is null when this instance did not open the camera, such as after the
		// activity was recreated; the rebuilt path is the same fixed camera.jpg.
		if (cameraFile == null) {
			cameraFile = new File(FileUtils.createSDCardFolder(FileUtils.SDCARD_CROP_IMAGE_DIR), "camera.jpg");
		}
		startPhotoZoom(Uri.fromFile(cameraFile), requestCode);
	}

	/**
	 * 调用系统裁剪（1:1），结果写到 getFilePath()
	 */
	public void startPhotoZoom(Uri uri, int requestCode) {
		// Each crop gets a new name from the current time, so an earlier result is kept; filePath
		// is set before launching so it is ready in onActivityResult.
		filePath = FileUtils.createSDCardFolder(FileUtils.SDCARD_CROP_IMAGE_DIR) + File.separator
				+ "header_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		// The crop is saved to EXTRA_OUTPUT instead of coming back as a bitmap in the result
		// Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
	}

	public String getFilePath() {
		return filePath;
	}
}
