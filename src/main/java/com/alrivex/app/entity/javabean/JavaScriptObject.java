/*
 * Bridges a WebView page to the app. Page scripts call its @JavascriptInterface methods to share,
 * pick a date, open login, real-name and success screens, close pages, set a refresh flag and run
 * server requests. The host supplies the activity, WebView and bean through setters. doShare saves
 * share JSON that doShareForWeb later parses. getWebService sends a request through HttpAsyncTask
 * with this object as callback, and the success handler returns the result to the page's
 * postServiceData function.
 */
package com.alrivex.app.entity.javabean;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alrivex.app.activity.EnsureSuccessActivity;
import com.alrivex.app.activity.LoginActivity;
import com.alrivex.app.activity.MainActivity;
import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.R;
import com.alrivex.app.activity.RealNameSystemActivity;
import com.alrivex.app.server.base.Content;
import com.alrivex.app.server.base.ListContent;
import com.alrivex.app.server.base.MapContent;
import com.alrivex.app.server.http.HttpUtils;
import com.alrivex.app.server.http.RestClient;
import com.alrivex.app.server.request.Request;
import com.alrivex.app.server.response.Response;
import com.alrivex.app.task.HttpAsyncTask;
import com.alrivex.app.util.GsonUtils;
import com.alrivex.app.util.SharedPrefsUtil;
import com.alrivex.app.util.StringUtils;
import com.alrivex.app.view.widget.DialogUI;
import com.alrivex.app.view.widget.SelectBottomPopupWindow;

import java.util.Collection;
import java.util.Map;

public class JavaScriptObject implements HttpAsyncTask.Callback {

    /**
     * Set only through setBean, setActivity and setWebView and null until then; toLogin and
     * onResponseSuccess test for null, and the other methods use the fields directly.
     */
    private ObjectBean bean;
    private WebView webView;
    private QWebPageActivity activity;

    private SelectBottomPopupWindow selectBottomPopupWindow;

    /**
     * Saves the JSON for doShareForWeb and getShareJson and echoes it back to the script
     * unchanged.
     */
    @JavascriptInterface
    public String doShare(String share_json) {
        shareJson = share_json;
        return share_json;
    }

    private String shareJson;
    public String getShareJson() {
        return shareJson;
    }

    /**
     * Parses the JSON saved by doShare, so a page must call doShare first; the popup is anchored
     * to the c_block view at the bottom centre with no offset.
     */
    @JavascriptInterface
    public void doShareForWeb() {
        ShareBean shareBean = GsonUtils.toObject(shareJson, ShareBean.class);
        selectBottomPopupWindow = new SelectBottomPopupWindow(activity, shareBean, this);
        selectBottomPopupWindow.showAtLocation((View) activity.findViewById(R.id.c_block),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Bridge calls arrive off the UI thread, so the loadUrl back into the page is posted to the
     * WebView. For example, status 2 becomes javascript:doShareStatus('2'), passed as a quoted
     * string.
     */
    @JavascriptInterface
    public void doShareStatus(final int status)
    {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:doShareStatus('" + status + "')");
            }
        });
    }

    /**
     * Optional; when no listener is set, a page's selectDate call does nothing.
     */
    private SelectDateClickListener selectDateClickListener = null;
    @JavascriptInterface
    public void selectDate() {
        if (selectDateClickListener != null) {
            selectDateClickListener.selectDate();
        }
    }

    public void setSelectDateClickListener(SelectDateClickListener listener) {
        this.selectDateClickListener = listener;
    }

    @JavascriptInterface
    public String getBean() {
        return GsonUtils.toJson(bean);
    }

    public void setBean(ObjectBean bean) {
        this.bean = bean;
    }

    public void setActivity(QWebPageActivity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * Opens the same screen as doLogin but puts activity_class in through a Bundle; both leave the
     * same string extra on the intent.
     */
    @JavascriptInterface
    public void toLogin()
    {
        if(activity != null)
        {
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("activity_class", MainActivity.class.getName());
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void doLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("activity_class", MainActivity.class.getName());
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void doRealName() {
        Intent intent = new Intent(activity, RealNameSystemActivity.class);
        intent.putExtra("activity_class", MainActivity.class.getName());
        activity.startActivity(intent);
    }

    /**
     * Finishing after startActivity removes the web page, so going back from the success screen
     * does not return to it.
     */
    @JavascriptInterface
    public void postSuccess(String orderCode) {
        Intent intent = new Intent(activity, EnsureSuccessActivity.class);
        intent.putExtra("obj_activity", orderCode);
        Bundle bundle = new Bundle();// EnsureSuccessActivity 读 bundle_obj
        bundle.putString("title", "");
        intent.putExtra("bundle_obj", bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    @JavascriptInterface
    public void getToast(String str) {
        DialogUI.showToastShort(activity, str);
    }

    @JavascriptInterface
    public void closeSingle(){
        activity.finish();
    }

    /**
     * CLEAR_TASK with NEW_TASK empties the current task, leaving MainActivity as its only screen.
     */
    @JavascriptInterface
    public void closeAll(){
        Intent intent = new Intent(activity,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Only writes share_refresh = 1; nothing in this class clears it.
     */
    @JavascriptInterface
    public void doRefresh(){
        SharedPrefsUtil.putInt(activity,"share_refresh",1);
    }

    @JavascriptInterface
    public void getWebService(String json)
    {
        // Gson reads an untyped Map with JSON arrays as Lists and objects as Maps, and the content
        // check below relies on this.
        Map hashMap = GsonUtils.toObject(json, Map.class);
        String trans_code = (String) hashMap.get("transCode");
        String script_code = (String) hashMap.get("scriptCode");
        Object contentObj = hashMap.get("content");
        Content content;
        if(contentObj instanceof Collection) {
            content = new ListContent(Collection.class.cast(contentObj));
        }else if(contentObj instanceof Map){
            content = new MapContent(Map.class.cast(contentObj));
        }else{
            DialogUI.showToastShort(activity, "传人content数据类型错误.");
            return;
        }
        Request request = HttpUtils.getRequest(activity, trans_code, content);
        request.setScriptCode(script_code);

        Class<?> target_class = MapContent.class;
        // The response type defaults to MapContent; dataType ARRAY in any letter case, such as
        // "array", switches it to ListContent.
        if(hashMap.containsKey("dataType") && "ARRAY".equalsIgnoreCase(hashMap.get("dataType").toString())){
            target_class = ListContent.class;
        }
        // This object is the callback, so the outcome arrives in onResponseSuccess or
        // onResponseError.
        new HttpAsyncTask(activity, this, target_class)
                .setUrl(RestClient.URL)
                .setProgressEnum(HttpAsyncTask.ProgressEnum.P_VIEW)
                .execute(request);
    }

    @Override
    public void onResponseSuccess(Response response, String transCode) {
        if(webView != null)
        {
            String json = GsonUtils.toJson(response.getContent());
            // The content is turned into JSON and that string is encoded again, so the page gets
            // one quoted string argument: content {"a":1} becomes postServiceData("{\"a\":1}").
            webView.loadUrl("javascript:postServiceData(" + GsonUtils.toJson(json) + ")");
        }
    }

    @Override
    public void onResponseError(String response) {
        // A null or empty message shows nothing.
        if(StringUtils.isNotEmpty(response)){
            DialogUI.showToastShort(activity, response);
        }
    }

    /**
     * Host-side hook run when the page calls selectDate.
     */
    public interface SelectDateClickListener
    {
        void selectDate();
    }
}
