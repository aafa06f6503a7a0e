/*
 * Uploads the behavior log rows stored under the current login name in one request and deletes
 * exactly those rows locally, but only when the server reports success. doInBackground reads the
 * login name from shared preferences, loads rows through BehaviorLogTask, sends them via
 * DXIService and returns the number deleted, which AsyncTask hands to onPostExecute.
 */
package com.alrivex.app.task;

import android.content.Context;
import android.os.AsyncTask;

import com.alrivex.app.entity.table.BehaviorLog;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.BehaviorLogReqContent;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.FlagRespContent;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StatusCode;

import java.util.List;

/**
 * 功能描述：将用户操作记录上传到服务器，上传成功后删除本地记录
 */
public class BehaviorLogAsyncTask extends AsyncTask<String, Void, Integer> {

    /**
     * Used for preferences, database access and the network check; set only by the one-argument
     * constructor.
     */
    private Context context;

    public BehaviorLogAsyncTask() {

    }

    public BehaviorLogAsyncTask(Context context) {

        this.context = context;
    }

    /**
     * 处理数据
     */
    @Override
    protected Integer doInBackground(String... arg0) {

        // Stays 0 when there are no rows, no request was sent, or the status is not
        // PROCESS_SUCCESS.
        int count = 0;
        // Unlike BehaviorLogTask.addBehaviorLog, there is no imei fallback here, so rows are
        // looked up by the stored login name only.
        String loginName = SharedPrefsUtil.getString(context, "loginname");

        List<BehaviorLog> behaviorLogList = BehaviorLogTask.findBehaviorLogList(context, loginName);
        Response response = null;
        if (behaviorLogList != null && behaviorLogList.size() > 0) {
            BehaviorLogReqContent reqContent = new BehaviorLogReqContent();
            reqContent.addAll(behaviorLogList);
            Request request = HttpUtils.getRequest(context, HttpUtils.TRANSCODE_BEHAVIOR_LOG, reqContent);
            response = DXIService.execute(context, RestClient.URL, request, FlagRespContent.class);
        }
        if (response != null && response.getStatus().equals(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode())) {
            // Deletes the list that was sent; rows saved after the query are not part of it and
            // wait for a later run.
            count = BehaviorLogTask.delete(context, behaviorLogList);
        }
        return count;
    }

    /**
     * 处理结果
     */
    @Override
    protected void onPostExecute(Integer result) {

        if (result > 0) {

        }
    }
}
