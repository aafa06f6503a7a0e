/*
 * The lookups pair a notification id or a read flag with the login name, so entries that belong to
 * different logins stay apart.
 */
package com.alrivex.app.sqlite.dao;

import com.alrivex.app.entity.table.NotificationInfo;

import java.util.List;

/**
 * Local notification store, filtered by login name and, optionally, by page or read
 * state.
 */
public interface NotificationInfoDao {

	public int save(NotificationInfo notificationInfo);
	
	public List<NotificationInfo> findNotificationInfoList();
	
	public List<NotificationInfo> findNotificationInfosByLoginName(String loginName);
	
	/**
	 * currentPage is a long page number, not a row offset.
	 */
	public List<NotificationInfo> findNotificationInfosByLoginName(String loginName,long currentPage);
	
	public NotificationInfo findNotificationInfoByNotificationId(String notificationId,String loginName);
	
	/**
	 * Returns a single NotificationInfo for the given read state, not a list.
	 */
	public NotificationInfo findNotificationInfoByLoginName(String loginName,int isRead);
	
	public void delete(NotificationInfo notificationInfo);
	
	public void delete(String loginName,String notificationId);
	
	public void deleteAll();
	
	public int update(NotificationInfo notificationInfo);
	
}
