/*
 * Holds SQL fragments, table names and the page size used to build raw queries, plus a helper that
 * touches the User table once at startup.
 */
package com.alrivex.app.sqlite.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alrivex.app.entity.table.User;
import com.alrivex.app.sqlite.dao.LocalDao;

import java.sql.SQLException;

public class DbUtils {
    /**
     * The fragments carry their own surrounding spaces, so plain concatenation such as DELETE_DATA
     * + table + WHERE yields valid SQL.
     */
    public static final String WHERE = " where ";
    public static final String AND = " and ";
    public static final String SELECT_FROM = "select * from ";
    public static final String DELETE_DATA = "delete from ";
    public static final String TABLE_BEHAVIOR_LOG = "behavior_log";
    public static final String TABLE_DOWNLOAD_LOG = "download_log";
    public static final String TABLE_CUSTOMER = "customer";
    public static final String TABLE_NOTIFIICATION_INFO = "notification_info";
    public static final long LIMIT_SIZE = 20;
    public static final String TABLE_ENSURE = "ensure";
    public static final String TABLE_USER = "user";



    public static void initDbHelper(Context context) {
        // Results are discarded and a failure is only printed, so callers learn nothing of the
        // outcome.
        Dao<User, Integer> userDao = LocalDao.getDao(context,User.class);
        try {
            // 查询一次以完成数据库初始化
            userDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
