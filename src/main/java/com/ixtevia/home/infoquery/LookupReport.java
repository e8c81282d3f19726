/*
 * Takes a report code typed by the user and opens the matching report page in a web view. The
 * address is built as Urls.LookupReportUrl, then the code, then Urls.LookupReportUrl_End.
 */
package com.ixtevia.home.infoquery;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.Urls;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.webview.WebViewActivity;

/**
 * 查体报告查询
 */
public class LookupReport extends BaseTitleActivity implements View.OnClickListener {

    private EditText et_code;
    private Button btn_submit;

    public static void startLookupReport(Activity activity) {
        activity.startActivity(new Intent(activity, LookupReport.class));
    }

    @Override
    public int getMainLayout() {
        return R.layout.lookupreport;
    }

    @Override
    public void initView() {
        setTitle("查体报告查询");
        updateSuccessView();

        et_code = getViewById(R.id.et_code);
        btn_submit = getViewById(R.id.btn_submit);
    }

    /**
     * Nothing to load; the page only needs the input field and the button.
     */
    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String code = StringUtils.getEditText(et_code);
                // An empty code does nothing and shows no message; any other text is placed into
                // the address exactly as StringUtils.getEditText returns it.
                if (!TextUtils.isEmpty(code)) {
                    WebViewActivity.startWebViewActivity(LookupReport.this, Urls.LookupReportUrl + code + Urls.LookupReportUrl_End);
                }
                break;
        }
    }

}
