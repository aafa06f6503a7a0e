/*
 * Callback whose single method, onDownloadSize, receives an int size value.
 */
package com.alrivex.app.server.download;

/**
 * 下载监听：实现类中使用
 * 
 * 
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
