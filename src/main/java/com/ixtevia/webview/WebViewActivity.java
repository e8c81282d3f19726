/*
 * Loads the page named by the "url" extra in an in-app WebView and shows each page's title in the
 * title bar. startWebViewActivity sets that extra; the title stays blank until the page reports
 * its own.
 */
package com.ixtevia.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;

/**
 * 应用内打开网页，标题取网页标题
 */
public class WebViewActivity extends BaseTitleActivity {
    private WebView mWebView;

    public static void startWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The key must match the one read in initData, or the WebView receives a null URL.
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int getMainLayout() {
        return R.layout.webview_activity;
    }

    @Override
    public void initView() {
        setTitle("");
        updateSuccessView();
        mWebView = getViewById(R.id.mWebView);
    }

    @Override
    public void initData() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void setListener() {
        // 页面内的链接仍在本界面打开
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Each reported title replaces the bar title, so it follows navigation within the
                // page.
                setTitle(title);
            }
        });
    }
}
