/*
 * Shows a web page inside a dialog with one OK button. setLoadUrl loads the page into the embedded
 * WebView, and an OK click calls the listener, if any, then dismisses.
 */
package com.ixtevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixtevia.hebei.main.R;

/**
 * 显示网页的提示框，"我知道了"回调 onOK（可为 null）并关闭
 */
public class DialogHtml extends Dialog implements View.OnClickListener {
    private WebView webView;
    private Button btn_ok;
    private DialogOKListener listener;

    public DialogHtml(Context context, DialogOKListener listener) {
        super(context, R.style.dialog_alert);
        this.listener = listener;
        View v = getLayoutInflater().inflate(R.layout.dialog_html, null);
        setContentView(v);
        webView = v.findViewById(R.id.webView);
        btn_ok = v.findViewById(R.id.btn_ok);
        // 链接在框内打开
        webView.setWebViewClient(new WebViewClient());
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onOK();
        }
        dismiss();
    }

    public void setLoadUrl(String url) {
        // Loads into the same WebView each time; this can be called before or after show().
        webView.loadUrl(url);
    }
}
