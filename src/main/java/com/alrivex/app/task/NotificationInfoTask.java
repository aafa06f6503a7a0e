/*
 * Static pass-through to NotificationInfoDao for the stored push notification records. Every
 * method builds a new NotificationInfoDaoImpl from the given context, makes one call on it and
 * returns that result unchanged. Nothing is cached or shared between calls, so the order of calls
 * matters only through what the DAO stores.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.entity.table.NotificationInfo;
import com.alrivex.app.sqlite.dao.NotificationInfoDao;
import com.alrivex.app.sqlite.dao.impl.NotificationInfoDaoImpl;

import java.util.List;

/**
 * Holds no state, and every member is static.
 */
public class NotificationInfoTask {

	/**
	 * 保存通知消息
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static int save(Context context, NotificationInfo info) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// The int returned is whatever the DAO's save returns.
		return notificationInfoDao.save(info);
	}

	/**
	 * 更新通知消息
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static int update(Context context, NotificationInfo info) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// The int returned is whatever the DAO's update returns.
		return notificationInfoDao.update(info);
	}

	/**
	 * 查找被保存过的通知消息
	 */
	public static NotificationInfo findNotificationInfoByNotificationId(Context context,
			String notificationId, String loginName) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// Both the notification id and the login name go to the DAO lookup.
		return notificationInfoDao.findNotificationInfoByNotificationId(notificationId, loginName);
	}

	/**
	 * 查找数据库中通知消息的集合
	 * 
	 * @param context
	 * @return
	 */
	public static List<NotificationInfo> findNotificationInfoList(Context context) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// Asks the DAO for its full list with no login name filter.
		return notificationInfoDao.findNotificationInfoList();
	}

	/**
	 * 根据登录用户名找出所有推送消息
	 * 
	 * @param context
	 * @param loginName
	 * @return
	 */
	public static List<NotificationInfo> findNotificationInfosByLoginName(Context context,
			String loginName) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// This overload takes no page. The overload with currentPage asks the DAO for one page
		// instead.
		return notificationInfoDao.findNotificationInfosByLoginName(loginName);
	}

	/**
	 * 根据登录用户名和已读状态查询单条数据
	 * 
	 * @param context
	 * @param loginName
	 * @param isRead
	 * @return
	 */
	public static NotificationInfo findNotificationInfoByLoginName(Context context, String loginName,
			int isRead) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// isRead is passed to the DAO as an int flag together with the login name.
		return notificationInfoDao.findNotificationInfoByLoginName(loginName, isRead);
	}

	/**
	 * 根据登录用户名和页码分页查询所有消息
	 * 
	 * @param context
	 * @param loginName
	 * @return
	 */
	public static List<NotificationInfo> findNotificationInfosByLoginName(Context context,
			String loginName, long currentPage) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// currentPage is forwarded as a long with no range check here.
		return notificationInfoDao.findNotificationInfosByLoginName(loginName, currentPage);
	}

	/**
	 * 根据登录用户名删除消息
	 * 
	 * @param context
	 * @param loginName
	 */
	public static void delete(Context context, String loginName, String notificationId) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// Both loginName and notificationId are passed to the DAO's delete.
		notificationInfoDao.delete(loginName, notificationId);
	}

	/**
	 * 删除数据库中的NotificationInfo
	 * 
	 * @param context
	 * @param notificationInfo
	 */
	public static void delete(Context context, NotificationInfo notificationInfo) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// Deletes by the record object itself, unlike the overload that works from a login name
		// and an id.
		notificationInfoDao.delete(notificationInfo);
	}

	/**
	 * 删除所有消息
	 * 
	 * @param context
	 */
	public static void deleteAll(Context context) {
		NotificationInfoDao notificationInfoDao = new NotificationInfoDaoImpl(context);
		// Calls the DAO's deleteAll, which takes no user or id argument.
		notificationInfoDao.deleteAll();
	}

}
