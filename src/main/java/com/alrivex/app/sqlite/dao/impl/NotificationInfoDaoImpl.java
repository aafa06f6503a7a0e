/*
 * Wraps an ORMLite DAO for NotificationInfo rows so callers can save, update, look up, page
 * through and delete notifications per login name. The context constructor fetches the DAO from
 * LocalDao once, and every method then goes through that shared field. Each method catches
 * SQLException, prints the stack trace and returns 0, null or nothing, so callers see a failure
 * only as a zero count or a null result, never as an exception. List queries sort by id
 * descending, and raw deletes build SQL from DbUtils fragments.
 */
package com.alrivex.app.sqlite.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrivex.app.entity.table.NotificationInfo;
import com.alrivex.app.sqlite.dao.LocalDao;
import com.alrivex.app.sqlite.dao.NotificationInfoDao;
import com.alrivex.app.sqlite.db.DbUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 通知dao
 */
public class NotificationInfoDaoImpl  implements NotificationInfoDao{

	/**
	 * Stays null until init runs; every data method dereferences it, so an instance built with the
	 * no-argument constructor cannot query.
	 */
	Dao<NotificationInfo, Integer>        notificationInfoDao    = null;
	Context context;

	public NotificationInfoDaoImpl() {
		super();
	}

	public NotificationInfoDaoImpl(Context context) {
		super();
		this.context = context;
		init();
	}
	public void init(){
		  notificationInfoDao = LocalDao.getDao(context,NotificationInfo.class);
	}

	@Override
	public int save(NotificationInfo notificationInfo) {
		int result = 0;
		try {
			// create returns the number of rows inserted, so 0 here means either nothing was
			// inserted or the insert threw.
			result = notificationInfoDao.create(notificationInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int update(NotificationInfo notificationInfo) {
		int result = 0;
		try {
			// update matches the row by its id field and returns how many rows changed; it is 0 if
			// no row has that id or the call threw.
			result = notificationInfoDao.update(notificationInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return  result;
	}

	@Override
	public NotificationInfo findNotificationInfoByNotificationId(String notificationId,String loginName) {
		NotificationInfo notificationInfo = null;
		try {
			QueryBuilder<NotificationInfo, Integer> queryBuilder = notificationInfoDao.queryBuilder();
			Where<NotificationInfo, Integer> where = queryBuilder.where();
			where.eq("notificationId", notificationId).and().eq ("loginName",loginName);
			// queryForFirst gives the first matching row, or null when none match; no ordering is
			// set here, so with duplicate matches the chosen row is not fixed.
			notificationInfo = notificationInfoDao.queryForFirst (queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return notificationInfo;
	}

	@Override
	public List<NotificationInfo> findNotificationInfoList() {
		List<NotificationInfo> list = null;
		try {
			// 新的在前
			list = notificationInfoDao.queryBuilder().orderBy("id", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public List<NotificationInfo> findNotificationInfosByLoginName(String loginName) {
		List<NotificationInfo> list = null;
		try {
			QueryBuilder<NotificationInfo, Integer> queryBuilder = notificationInfoDao.queryBuilder();
			Where<NotificationInfo, Integer> where = queryBuilder.where();
			where.eq("loginName", loginName);
			queryBuilder.orderBy("id",false);
			list = notificationInfoDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public NotificationInfo findNotificationInfoByLoginName(String loginName, int isRead) {
		NotificationInfo notificationInfo = null;
		try {
			QueryBuilder<NotificationInfo, Integer> queryBuilder = notificationInfoDao.queryBuilder();
			Where<NotificationInfo, Integer> where = queryBuilder.where();
			where.eq("loginName", loginName).and().eq("isRead", isRead);
			queryBuilder.orderBy("id",false);
			notificationInfo = notificationInfoDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return notificationInfo;
	}

	@Override
	public List<NotificationInfo> findNotificationInfosByLoginName(String loginName, long currentPage) {
		List<NotificationInfo> list = null;
		try {
			QueryBuilder<NotificationInfo, Integer> queryBuilder = notificationInfoDao.queryBuilder();
			Where<NotificationInfo, Integer> where = queryBuilder.where();
			where.eq("loginName", loginName);
			queryBuilder.orderBy("id",false);
			// Each page holds DbUtils.LIMIT_SIZE rows (20), and pages count from 0: currentPage 1
			// skips the first 20 rows.
			queryBuilder.limit(DbUtils.LIMIT_SIZE);
			// currentPage 2 gives offset 40, returning rows 41 to 60 of this login's list in
			// descending id order.
			queryBuilder.offset(currentPage * DbUtils.LIMIT_SIZE);
			list = notificationInfoDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void delete(String loginName,String notificationId) {
		try {
			// Builds "delete from notification_info where loginName=? and notificationId=?";
			// values are bound as parameters.
			String clearDataSql = DbUtils.DELETE_DATA + DbUtils.TABLE_NOTIFIICATION_INFO + DbUtils.WHERE
					+ "loginName=?"
					+ DbUtils.AND + "notificationId=?";
			// executeRaw binds loginName and then notificationId to the two placeholders in order,
			// so quotes in either value cannot change the statement.
			notificationInfoDao.executeRaw (clearDataSql, loginName, notificationId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(NotificationInfo notificationInfo) {
		try {
			// ORMLite deletes by the object's id field, so the other fields of notificationInfo
			// play no part.
			notificationInfoDao.delete (notificationInfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAll() {
		try {
			// With no WHERE clause this removes every notification for every login name.
			String clearDataSql = DbUtils.DELETE_DATA + DbUtils.TABLE_NOTIFIICATION_INFO;
			notificationInfoDao.executeRaw (clearDataSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
