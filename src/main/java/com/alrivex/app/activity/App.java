/*
 * Keeps the running Application in a static field set in onCreate, holds a shared list for open
 * activities, and sets up the image loader with its default configuration at startup.
 */
package com.alrivex.app.activity;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，保存全局 Context 与已打开页面的栈
 */
public class App extends Application {

	private static App instance;
	// 已打开的页面
	public static List<Activity> stackActivity = new ArrayList<Activity>();

	public static App getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
