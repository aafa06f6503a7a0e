/*
 * File helpers: finding the external storage root, creating folders with a fallback to app-private
 * storage, testing for files, decoding images at reduced size, and appending text lines.
 */
package com.alrivex.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.alrivex.app.activity.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件工具
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	// SD 卡上的目录名
	public static final String SDCARD_FILE_DIR = "alrivex/files";
	public static final String SDCARD_CROP_IMAGE_DIR = "alrivex/crop";

	/**
	 * @return SD 卡根目录；未挂载时为 null
	 */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = Environment.getExternalStorageDirectory();
		return dir == null ? null : dir.getAbsolutePath();
	}

	/**
	 * 在 SD 卡（没有时在应用私有目录）下创建目录
	 *
	 * @return 目录的绝对路径
	 */
	public static String createSDCardFolder(String folderName) {
		String root = getSDPath();
		if (root == null) {
			// Used when external storage is not mounted, so callers always get a root path.
			root = App.getInstance().getFilesDir().getAbsolutePath();
		}
		File dir = new File(root, folderName);
		// A failed mkdirs is only logged and the path is returned anyway, so callers cannot assume
		// the folder exists.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "cannot create " + dir);
		}
		return dir.getAbsolutePath();
	}

	public static boolean isExistFile(String path) {
		// Directories count as missing; only regular files pass.
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/**
	 * 按 width x height 为上限采样解码图片，节省内存
	 */
	public static Bitmap compressPictureXYSmall(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubling stops before either side would drop below its target: 4000x3000 with a
			// target of 1000x750 gives sample 4 and a 1000x750 bitmap.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 追加一行文字到文件末尾
	 */
	public static void writeLine(String file, String line) {
		Writer writer = null;
		try {
			// The true argument opens the file in append mode, keeping its existing content.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			writer.write(line);
			writer.write("\n");
		} catch (IOException e) {
			// Errors are logged and swallowed, so callers get no sign that the write failed.
			Log.e(TAG, "writeLine " + file, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
