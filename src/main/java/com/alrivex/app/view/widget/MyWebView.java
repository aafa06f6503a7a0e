/*
 * The constructor enables JavaScript and DOM storage and registers a JavaScriptObject bound to
 * this view. When the host is a QWebPageActivity, the object is also bound to that activity. An
 * optional progress view is shown on startLoad and on page start, and hidden on page finish. For
 * the title, an explicit title wins; otherwise the page's own title is used, or titleBarText when
 * the page has none. The chosen title is pushed to the host only when it is a NormalActivity.
 */
package com.alrivex.app.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrivex.app.activity.QWebPageActivity;
import com.alrivex.app.activity.base.NormalActivity;
import com.alrivex.app.entity.javabean.JavaScriptObject;

/**
 * 加载网页的 WebView：开启 JavaScript，以 "JavaScriptObject" 为名注册 JS 接口，加载时显示进度视图。
 */
public class MyWebView extends WebView {
    private static final String JS_INTERFACE_NAME = "JavaScriptObject";

    private final Context context;
    private final WebViewUtil webViewUtil = new WebViewUtil();
    private View progressbarView;
    private String title;
    private String titleBarText;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        JavaScriptObject jsObject = new JavaScriptObject();
        jsObject.setWebView(this);
        // Other hosts leave the object without an activity.
        if (context instanceof QWebPageActivity) {
            jsObject.setActivity((QWebPageActivity) context);
        }
        addJavascriptInterface(jsObject, JS_INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showProgress(false);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // 没有指定标题时用网页标题，网页也没有标题时保留原标题栏文字
                if (title == null || title.length() == 0) {
                    applyTitle(pageTitle != null && pageTitle.length() > 0 ? pageTitle : titleBarText);
                }
            }
        });
    }

    public void startLoad(String url) {
        // The progress view appears immediately, before onPageStarted fires.
        showProgress(true);
        loadUrl(url);
    }

    /** 指定的标题（为空时用网页标题） */
    public void setTitle(String title) {
        this.title = title;
        // An empty or null title changes nothing now, so the page title applies when it arrives.
        if (title != null && title.length() > 0) {
            applyTitle(title);
        }
    }

    /** 标题栏原来的文字 */
    public void setTitleBarText(String titleBarText) {
        // Used only as the fallback in onReceivedTitle, so it must be set before the page title
        // arrives.
        this.titleBarText = titleBarText;
    }

    public void setProgressbarView(View progressbarView) {
        this.progressbarView = progressbarView;
    }

    public WebViewUtil getWebViewUtil() {
        return webViewUtil;
    }

    private void showProgress(boolean show) {
        if (progressbarView != null) {
            progressbarView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void applyTitle(String text) {
        // A null text is ignored, so the bar keeps its text when titleBarText was never set; hosts
        // that are not NormalActivity get no title updates.
        if (text != null && context instanceof NormalActivity) {
            ((NormalActivity) context).setTitlebarText(text);
        }
    }
}
