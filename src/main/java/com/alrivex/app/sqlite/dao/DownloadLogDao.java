/*
 * Records download progress for a download path as a map from thread id to downloaded length.
 */
package com.alrivex.app.sqlite.dao;

import java.util.Map;

public interface DownloadLogDao {

	public Map<Integer, Integer> getData(String downpath);
	
	public void save(String downpath, Map<Integer, Integer> map);
	
	public void update(String downpath,int threadId,int pos);
	
	public void delete(String downpath);
	
}
