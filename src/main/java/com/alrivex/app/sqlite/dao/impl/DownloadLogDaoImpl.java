/*
 * Persists per-thread download progress in the download_log table, keyed by download path and
 * thread id. save writes one row per thread in one transaction, update rewrites one thread's
 * length and only touches rows that save created, getData reads the rows back as a map, and delete
 * drops all rows of a path.
 */
package com.alrivex.app.sqlite.dao.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alrivex.app.entity.table.DownloadLog;
import com.alrivex.app.sqlite.dao.DownloadLogDao;
import com.alrivex.app.sqlite.dao.LocalDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class DownloadLogDaoImpl implements DownloadLogDao {

	Dao<DownloadLog, Integer> downloadLogDao = null;
	Context context = null;
	int index = 1;

	public DownloadLogDaoImpl() {
	}

	public DownloadLogDaoImpl(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		downloadLogDao = LocalDao.getDao(context, DownloadLog.class);
	}
	
	@Override
	public Map<Integer, Integer> getData(String path) {
		Map<Integer, Integer> map = null;
		try {
			QueryBuilder<DownloadLog, Integer> queryBuilder = downloadLogDao
					.queryBuilder();
			queryBuilder.where().eq("downpath", path);
			List<DownloadLog> downoadLogList = downloadLogDao.query(queryBuilder
					.prepare());
			// Returns null, not an empty map, when the path has no rows or the query throws. Rows
			// (1, 500) and (2, 300) give {1=500, 2=300}, and a repeated thread id keeps the length
			// of its last row.
			if (downoadLogList != null && downoadLogList.size() > 0) {
				map = new HashMap<Integer, Integer>();
				for (DownloadLog downloadLog : downoadLogList) {
					map.put(downloadLog.getThreadid(),downloadLog.getDownlength());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return map;
	}

	@Override
	public void save(final String path, final Map<Integer, Integer> map) {
		try {
			TransactionManager.callInTransaction(LocalDao.connectionSource,
					new Callable<Object>() {
						@Override
						public Object call() throws Exception {
							Set<Map.Entry<Integer, Integer>> entrys = map.entrySet();
							for (Map.Entry<Integer, Integer> entry : entrys) {
								// A create failure escapes call, so the transaction rolls back and
								// no row of this batch is kept.
								DownloadLog downloadLog = new DownloadLog(entry.getKey(),entry.getValue(), path);
								downloadLogDao.create(downloadLog);
							}
							return null;
						}
					});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(String path, int threadId, int pos) {
		try {
			// Only the path is bound; threadId and pos are ints joined into the text, so threadId
			// 2 and pos 1024 give downlength=1024 and threadid=2. The row count is ignored, and no
			// row is added when none matches.
			String sql = "update download_log set downlength=" + pos + " where downpath=? and threadid="+ threadId;
			downloadLogDao.updateRaw(sql, path);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(String path) {
		try {
			// Removes the rows of every thread for this path.
			String sql = "delete from download_log where downpath=?";
			downloadLogDao.executeRaw(sql, path);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
