/*
 * Process-wide holder for one DatabaseHelper and its DAOs. getDao opens the helper lazily, reopens
 * it when given a different application Context, and caches one Dao per entity class so that
 * repeated calls share it.
 */
package com.alrivex.app.sqlite.dao;

import android.content.Context;

import com.alrivex.app.sqlite.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite 入口：一个 DatabaseHelper，按表缓存 Dao
 */
public class LocalDao {

	public static ConnectionSource connectionSource;

	private static DatabaseHelper helper;
	private static Context appContext;
	private static final Map<Class<?>, Dao<?, Integer>> daos = new HashMap<Class<?>, Dao<?, Integer>>();

	/**
	 * Synchronized because helper, appContext and the cache are shared statics.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> Dao<T, Integer> getDao(Context context, Class<T> clazz) {
		// Prefers the application Context so the helper is not tied to a short-lived one, and
		// falls back to the given Context when that is null.
		Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// 应用（Context）变了就重新打开数据库
		if (helper == null || ctx != appContext) {
			if (helper != null) {
				helper.close();
			}
			// Cached DAOs belong to the old helper's connection, so they are dropped along with
			// it.
			daos.clear();
			appContext = ctx;
			helper = new DatabaseHelper(ctx);
			connectionSource = helper.getConnectionSource();
		}
		Dao<T, Integer> dao = (Dao<T, Integer>) daos.get(clazz);
		if (dao == null) {
			try {
				dao = helper.getDao(clazz);
			} catch (SQLException e) {
				// Wraps the checked SQLException, so callers need no try block.
				throw new IllegalStateException("cannot create dao for " + clazz.getName(), e);
			}
			daos.put(clazz, dao);
		}
		return dao;
	}
}
