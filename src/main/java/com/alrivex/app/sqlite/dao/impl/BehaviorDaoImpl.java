/*
 * Stores and reads BehaviorLog rows in the local database through an ORMLite Dao obtained from
 * LocalDao. Each method catches SQLException, prints it and returns a default instead: 0 for
 * writes and null for queries. Callers must therefore check for 0 or null, because no error
 * reaches them.
 */
package com.alrivex.app.sqlite.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrivex.app.entity.table.BehaviorLog;
import com.alrivex.app.sqlite.dao.BehaviorDao;
import com.alrivex.app.sqlite.dao.LocalDao;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户行为日志实现
 */
public class BehaviorDaoImpl implements BehaviorDao {

	Dao<BehaviorLog, Integer> behaviorDao = null;
	Context context = null;

	/**
	 * Leaves context and behaviorDao null; init must run with a context set before any other
	 * method, or every Dao call fails.
	 */
	public BehaviorDaoImpl() {
	}

	public BehaviorDaoImpl(Context context) {
		this.context = context;
		init();
	}
	
	public void init() {
		behaviorDao = LocalDao.getDao(context, BehaviorLog.class);
	}

	/**
	 * Returns the create count, 1 when the row is inserted, or 0 if the insert throws.
	 */
	@Override
	public int save(BehaviorLog behaviorLog) {
		int flag = 0;
		try {
			flag = behaviorDao.create(behaviorLog);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns the number of rows that ORMLite deleted for the given entities, or 0 on error.
	 */
	@Override
	public int delete(List<BehaviorLog> behaviorLogList) {
		int flag = 0;
		try {
			flag = behaviorDao.delete(behaviorLogList);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public List<BehaviorLog> findBehaviorLogList() {
		List<BehaviorLog> behaviorLogList = null;
		try {
			behaviorLogList = behaviorDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return behaviorLogList;
	}

	@Override
	public List<BehaviorLog> findBehaviorLogList(String loginName) {
		List<BehaviorLog> behaviorLogList = null;
		try {
			QueryBuilder<BehaviorLog, Integer> queryBuilder = behaviorDao
					.queryBuilder();
			// 未登录时按设备号查询
			if (!StringUtils.isNotEmpty(loginName)) {
				// The substitute comes from the shared preference key imei, and only the local
				// parameter is replaced.
				loginName = SharedPrefsUtil.getString(context, "imei");
			}
			queryBuilder.where().eq("loginName", loginName);
			behaviorLogList = behaviorDao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return behaviorLogList;
	}
}
