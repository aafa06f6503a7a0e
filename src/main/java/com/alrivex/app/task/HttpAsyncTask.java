/*
 * Runs one server request off the main thread and reports the outcome to a Callback on the main
 * thread. Callers configure it with the chainable setters (context, url and clazz are needed by
 * DXIService.execute), then call execute with a Request. onPreExecute may show an SVProgressHUD,
 * doInBackground records the request's transCode and sends it, and onPostExecute dismisses the HUD
 * and calls the callback. DXIService.execute returns a non-null Response on every path it takes,
 * so failures such as NETWORK_FAIL normally arrive through onResponseSuccess and callers must
 * check the status.
 */
package com.alrivex.app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.alrivex.app.activity.R;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.svprogresshud.SVProgressHUD;

/**
 * 功能描述：异步请求数据处理函数
 */
@SuppressWarnings("rawtypes")
public class HttpAsyncTask extends AsyncTask<Request, Integer, Response> {

    /**
     * Only checked for null in P_VIEW mode before showing the HUD; showEmptyView needs it set and
     * holding iv_logo, pb and tv_empty_tip.
     */
    public View progressView;   //进度视图
    private Context context;    //上下文
    private Class clazz;        //解析类
    private String url;         //请求地址
    private String loadingText; //进度条显示文字
    private Callback callback;  //回调接口
    /**
     * Written in doInBackground and read in onPostExecute so the callback can tell which interface
     * the response belongs to.
     */
    private String transCode;//接口编号
    /**
     * Null means no HUD is shown or dismissed.
     */
    private ProgressEnum progressEnum;

    public HttpAsyncTask() {

    }

    public HttpAsyncTask(Context context, Callback callback, Class clazz) {
        this.context = context;
        this.callback = callback;
        this.clazz = clazz;
    }

    /**
     * 设置上下文对象
     *
     * @param context
     */
    public HttpAsyncTask setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * 设置解析类
     *
     * @param clazz
     */
    public HttpAsyncTask setClazz(Class clazz) {
        this.clazz = clazz;
        return this;
    }

    /**
     * 设置请求地址
     *
     * @param url
     */
    public HttpAsyncTask setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 设置加载文字
     *
     * @param loadingText
     */
    public HttpAsyncTask setLoadingText(String loadingText) {
        this.loadingText = loadingText;
        return this;
    }

    /**
     * 设置回调接口
     *
     * @param callback
     */
    public HttpAsyncTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置进度条视图
     *
     * @param progressView
     */
    public HttpAsyncTask setProgressView(View progressView) {
        this.progressView = progressView;
        return this;
    }

    /**
     * 设置枚举进度
     *
     * @param progressEnum
     */
    public HttpAsyncTask setProgressEnum(ProgressEnum progressEnum) {
        this.progressEnum = progressEnum;
        return this;
    }

    /**
     * 显示进度框
     */
    @Override
    protected void onPreExecute() {
        // P_VIEW shows the HUD only when a progress view is set, P_DIALOG always shows it, and
        // P_NONE shows nothing; the default text is used when loadingText is empty.
        if (progressEnum != null) {
            if (progressEnum == ProgressEnum.P_VIEW) {
                boolean isShow = true;
                if (progressView == null) {
                    isShow = false;
                }

                if (isShow) {
                    SVProgressHUD.showWithStatus(context, StringUtils.isNotEmpty(loadingText) ? loadingText : "加载中...");
                }
            } else if (progressEnum == ProgressEnum.P_DIALOG) {
                SVProgressHUD.showWithStatus(context, StringUtils.isNotEmpty(loadingText) ? loadingText : "加载中...");
            }
        }
    }

    /**
     * 处理数据
     */
    @Override
    protected Response doInBackground(Request... request) {
        // Only the first Request is used; any extra arguments are ignored.
        transCode = request[0].getTransCode();
        return DXIService.execute(context, url, request[0], clazz);
    }

    /**
     * 处理结果
     */
    @Override
    protected void onPostExecute(Response result) {
        if (progressEnum != null) {
            // Dismissed for any non-null mode, including P_NONE, where nothing was shown.
            SVProgressHUD.dismiss(context);
        }
        if (result != null) {
            callback.onResponseSuccess(result, transCode);
        } else {
            callback.onResponseError("网络异常，请稍后再试！");
        }
    }

    /**
     * 显示空视图
     */
    public void showEmptyView() {
        progressView.setVisibility(View.VISIBLE);
        ImageView iv_logo = (ImageView) progressView.findViewById(R.id.iv_logo);
        iv_logo.setImageResource(R.drawable.ic_text_empty);
        ImageView pb = (ImageView) progressView.findViewById(R.id.pb);
        pb.clearAnimation();
        pb.setVisibility(View.GONE);

        View vTips = progressView.findViewById(R.id.tv_empty_tip);
        vTips.setVisibility(View.VISIBLE);
    }

    /**
     * 回调接口
     */
    public interface Callback {

        public void onResponseSuccess(Response response, String transCode);

        public void onResponseError(String message);
    }

    //进度模式(P_VIEW 视图模式、P_DIALOG 对话框模式、P_NONE 没有)
    public static enum ProgressEnum {
        P_VIEW, P_DIALOG, P_NONE
    }
}
