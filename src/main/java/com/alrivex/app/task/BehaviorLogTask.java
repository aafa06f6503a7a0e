/*
 * Static helpers around the behavior log table: each call builds a fresh BehaviorDaoImpl from the
 * given context and passes its result back unchanged, keeping no state between calls.
 * addBehaviorLog writes one row and the find overloads read all rows or one user's rows. delete
 * removes a given list, as BehaviorLogAsyncTask does after a successful upload.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.entity.table.BehaviorLog;
import com.alrivex.app.sqlite.dao.BehaviorDao;
import com.alrivex.app.sqlite.dao.impl.BehaviorDaoImpl;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;

import java.util.List;

/**
 * 功能描述：用户操作行为日志任务层
 * <p/>
 */
public class BehaviorLogTask {

    /**
     * 添加用户操作行为日志，未登录时以imei作为登录名
     *
     * @param context
     * @param eventId
     * @return
     */
    public static int addBehaviorLog(Context context, int eventId) {
        BehaviorLog behaviorLog = new BehaviorLog();
        String loginName = SharedPrefsUtil.getString(context, "loginname");
        // An empty or missing login name falls back to the stored imei, so each row still carries
        // an owner key.
        if (!StringUtils.isNotEmpty(loginName)) {
            loginName = SharedPrefsUtil.getString(context, "imei");
        }
        behaviorLog.setLoginName(loginName);
        behaviorLog.setEventId(eventId);

        BehaviorDao behaviorDao = new BehaviorDaoImpl(context);
        // The returned int is whatever BehaviorDao.save reports.
        return behaviorDao.save(behaviorLog);
    }

    /**
     * 删除已经上传记录
     *
     * @param context
     * @param behaviorLogs
     * @return
     */
    public static int delete(Context context, List<BehaviorLog> behaviorLogs) {
        BehaviorDao behaviorDao = new BehaviorDaoImpl(context);
        return behaviorDao.delete(behaviorLogs);
    }

    /**
     * 获取所有用户操作记录列表
     *
     * @param context
     * @return
     */
    public static List<BehaviorLog> findBehaviorLogList(Context context) {
        BehaviorDao behaviorDao = new BehaviorDaoImpl(context);
        return behaviorDao.findBehaviorLogList();
    }

    /**
     * 获取指定用户的操作记录列表
     *
     * @param context
     * @param loginName
     * @return
     */
    public static List<BehaviorLog> findBehaviorLogList(Context context, String loginName) {
        BehaviorDao behaviorDao = new BehaviorDaoImpl(context);
        return behaviorDao.findBehaviorLogList(loginName);
    }
}
