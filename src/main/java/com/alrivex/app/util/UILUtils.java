/*
 * Shows images with Universal Image Loader, starting the shared loader on first use with a default
 * configuration. Every call uses the same options: the placeholder for loading, empty and failed
 * cases, memory and disk caching, EXIF rotation and RGB_565 bitmaps. A shared listener fades an
 * image in only the first time its URI completes in this process.
 */
package com.alrivex.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Universal Image Loader 辅助
 */
public class UILUtils {

	// 已显示过的图片地址，首次显示时淡入
	public static List<String> indexDisplayedImages = Collections.synchronizedList(new LinkedList<String>());

	private static final SimpleImageLoadingListener FIRST_DISPLAY_LISTENER = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The URI is recorded after animating, so later loads of it, including from cache,
			// show without a fade.
			if (loadedImage != null && view instanceof ImageView && !indexDisplayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
				indexDisplayedImages.add(imageUri);
			}
		}
	};

	public static void displayImage(Context context, String url, ImageView imageView, int defaultResId) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The shared loader is given the application context rather than the caller's
			// Activity.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		loader.displayImage(url, imageView, options, FIRST_DISPLAY_LISTENER);
	}
}
