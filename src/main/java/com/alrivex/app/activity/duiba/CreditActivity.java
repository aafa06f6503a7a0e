/*
 * Shows a web page in a WebView under its own title bar, reading the url, bar color and title
 * color from intent extras. JavaScript is enabled, links load in the same WebView, the title of
 * each finished page replaces the bar text, and back walks the WebView history before closing the
 * activity.
 */
package com.alrivex.app.activity.duiba;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrivex.app.activity.R;

/**
 * 积分商城（兑吧）页面：自带标题栏，url/navColor/titleColor 由调用方传入
 */
public class CreditActivity extends Activity {

    private WebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit);
        String url = getIntent().getStringExtra("url");
        String navColor = getIntent().getStringExtra("navColor");
        String titleColor = getIntent().getStringExtra("titleColor");

        mTitle = (TextView) findViewById(R.id.tv_credit_title);
        if (navColor != null) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for any other string.
            findViewById(R.id.rl_credit_bar).setBackgroundColor(Color.parseColor(navColor));
        }
        if (titleColor != null) {
            mTitle.setTextColor(Color.parseColor(titleColor));
        }
        findViewById(R.id.ibtn_credit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebView = (WebView) findViewById(R.id.wv_credit);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内跳转留在本 WebView，加载完成后用网页标题
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A null title leaves the current bar text as it is.
                if (view.getTitle() != null) {
                    mTitle.setText(view.getTitle());
                }
            }
        });
        // Without a url extra the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes only when the WebView has no earlier page to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
