/*
 * Creates and upgrades the app's SQLite database through ORMLite's open helper. Android calls
 * onCreate when the database file does not exist yet, and onUpgrade when the stored version is
 * below DATABASE_VERSION. onCreate builds the four tables with upGradeInit, and onUpgrade reuses
 * it through upGrade1 when the old version is 1. Table errors are logged rather than thrown, so
 * the helper keeps running after a failed create or drop.
 */
package com.alrivex.app.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alrivex.app.entity.table.BehaviorLog;
import com.alrivex.app.entity.table.Customer;
import com.alrivex.app.entity.table.DownloadLog;
import com.alrivex.app.entity.table.NotificationInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // The database name
    final public static  String DATABASE_NAME = "alrivex_app.db";
    // 数据库版本号
    final public static  int DATABASE_VERSION = 1;

    /**
     * Passing DATABASE_VERSION here is what makes the platform compare it with the stored version
     * and call onUpgrade when it has risen.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public void upGradeInit(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // Tables are created in order inside one try block: if Customer fails, BehaviorLog and
            // DownloadLog already exist and NotificationInfo is not attempted.
            TableUtils.createTable(connectionSource, BehaviorLog.class);
            TableUtils.createTable(connectionSource, DownloadLog.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, NotificationInfo.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    /**
     *
     * @param db
     * @return true if success
     */
    public boolean dropHandler(SQLiteDatabase db,ConnectionSource connectionSource)
    {
        // Starts true and flips to false only when a drop throws; the true argument to dropTable
        // asks ORMLite to ignore errors from the DROP statement itself.
        boolean dropTablesFinished = true;
        try{
            TableUtils.dropTable(connectionSource, BehaviorLog.class, true);
            TableUtils.dropTable(connectionSource, DownloadLog.class, true);
            TableUtils.dropTable(connectionSource, Customer.class, true);
            TableUtils.dropTable(connectionSource, NotificationInfo.class, true);
        }catch (SQLException e) {
            dropTablesFinished = false;
            Log.e(DatabaseHelper.class.getName(), "Unable to drop datbases", e);
        }
        return dropTablesFinished;
    }
    public void upGrade1(SQLiteDatabase db, ConnectionSource connectionSource) {
        upGradeInit(db, connectionSource);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        upGradeInit(database, connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,
                          ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {

        if(!db.isOpen()){
            SQLiteDatabase.openDatabase("/data/data/com/alrivex/app/activity/databases/"+DATABASE_NAME, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        if (oldVersion == 1) {
            upGrade1(db,connectionSource);
        }
    }
}
