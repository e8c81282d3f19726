/*
 * Uploads form parameters and files in the background and hands the server's reply to an
 * HttpResult. onPreExecute may show a progress dialog. When a reply arrives, onPostExecute
 * dismisses the dialog and calls Resule and then dataSuccess. On null it shows an error and calls
 * dataError. dataComplete is called last in both cases.
 */
package com.ixtevia.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.utils.ConnectionUtil;
import com.ixtevia.utils.LogUtils;
import com.ixtevia.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传异步类，参数与文件以 multipart/form-data 发送
 */
public class BaseUpLoadeAsyncTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    private String url;
    private HttpResult httpResult;
    private Map<String, String> params;
    private Map<String, File> files;
    private boolean showprogress;
    private int httptype;
    private MyProgressDialog dialog;

    /**
     * stringList 为附加的字符串参数，与 params 一起发送；tag 未使用
     */
    public BaseUpLoadeAsyncTask(Context context, String url, HttpResult httpResult, Map<String, String> params,
                                Map<String, File> files, Map<String, String> stringList, Object tag,
                                boolean showprogress, int httptype) {
        this.context = context;
        this.url = url;
        this.httpResult = httpResult;
        // params is copied into a new map, so the caller's map is not changed. A stringList key
        // overrides the same key in params. params must not be null because HashMap's copy
        // constructor receives it.
        this.params = new HashMap<String, String>(params);
        if (stringList != null)
            this.params.putAll(stringList);
        this.files = files;
        this.showprogress = showprogress;
        this.httptype = httptype;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showprogress) {
            dialog = new MyProgressDialog(context);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String result = HttpUtils.upload(url, params, files);
            HttpUtils.closeClient();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (result == null) {
            showError(context);
            if (httpResult != null)
                httpResult.dataError(httptype);
        } else {
            LogUtils.LogAllMsg("result", result);
            if (httpResult != null) {
                // Resule runs before dataSuccess, so the result has been handled by the time
                // success is signalled.
                httpResult.Resule(result, httptype);
                httpResult.dataSuccess(httptype);
            }
        }
        if (httpResult != null)
            httpResult.dataComplete(httptype);
    }

    /**
     * 与 BaseAsyncTaskPost 相同的错误提示
     */
    static void showError(Context context) {
        // Picks one message: no network is checked first, then status code 0 as a connection or
        // server failure, and otherwise the HTTP code itself. Example: statusCode 500 shows
        // 服务器500错误！ and is reset to 0; statusCode 200 shows nothing but is still reset, so a stale
        // code does not affect the next error.
        if (!ConnectionUtil.hasInternet(context)) {
            ToastUtil.showToastError("无网络连接，请检查网络设置！");
        } else if (HttpUtils.statusCode == 0) {
            ToastUtil.showToastError("网络连接失败或服务器异常！");
        } else {
            if (HttpUtils.statusCode != 200)
                ToastUtil.showToastError("服务器" + HttpUtils.statusCode + "错误！");
            HttpUtils.statusCode = 0;
        }
    }
}
