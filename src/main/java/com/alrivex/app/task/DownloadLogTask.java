/*
 * Instance wrapper over DownloadLogDao that keeps the records of a download keyed by its file
 * path. getData reads the Integer-to-Integer map for a path, save writes one, update passes one
 * thread id and position, and delete drops the path's records.
 */
package com.alrivex.app.task;

import android.content.Context;

import com.alrivex.app.sqlite.dao.DownloadLogDao;
import com.alrivex.app.sqlite.dao.impl.DownloadLogDaoImpl;

import java.util.Map;

/**
 * 功能描述：下载日志任务层
 */
public class DownloadLogTask {

    /**
     * Set only by the one-argument constructor; every method builds a new DAO from it.
     */
    private Context context;

    public DownloadLogTask() {

    }

    public DownloadLogTask(Context context) {
        this.context = context;
    }

    /**
     * 根据下载文件路径，获取下载日志
     *
     * @param path
     * @return
     */
    public Map<Integer, Integer> getData(String path) {

        DownloadLogDao downloadLogDao = new DownloadLogDaoImpl(context);
        return downloadLogDao.getData(path);
    }

    /**
     * 保存下载日志
     *
     * @param path
     * @param map
     */
    public void save(String path, Map<Integer, Integer> map) {

        DownloadLogDao downloadLogDao = new DownloadLogDaoImpl(context);
        downloadLogDao.save(path, map);
    }

    /**
     * 更新下载日志
     *
     * @param path
     * @param threadId
     * @param pos
     */
    public void update(String path, int threadId, int pos) {

        DownloadLogDao downloadLogDao = new DownloadLogDaoImpl(context);
        downloadLogDao.update(path, threadId, pos);
    }

    /**
     * 删除下载日志
     *
     * @param path
     */
    public void delete(String path) {

        DownloadLogDao downloadLogDao = new DownloadLogDaoImpl(context);
        downloadLogDao.delete(path);
    }
}
