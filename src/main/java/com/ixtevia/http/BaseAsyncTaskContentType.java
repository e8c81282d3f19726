/*
 * Sends the JSON body jsonStr to url through HttpUtilsContentType on a worker thread, then reports
 * back on the main thread to an HttpResult tagged with httptype, so one listener can tell several
 * requests apart. An optional progress dialog is shown before the request and dismissed after it.
 * A non-null body leads to Resule and then dataSuccess; a null one leads to a toast and dataError;
 * dataComplete follows in both cases and after cancellation too. Failure messages read the status
 * code that HttpUtilsContentType keeps in a static field.
 */
package com.ixtevia.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.utils.ConnectionUtil;
import com.ixtevia.utils.LogUtils;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

public class BaseAsyncTaskContentType extends AsyncTask<Void, Integer, String> {
    private String url;
    private String jsonStr;
    private boolean showprogress;
    private Context context;
    private MyProgressDialog dialog;
    /**
     * httptype is never read here except to be passed back unchanged in every HttpResult callback.
     */
    private HttpResult httpResult;
    private int httptype;
    private static BaseAsyncTaskContentType baseAsyncTask;

    protected BaseAsyncTaskContentType(Context context, String jsonStr, boolean showprogress, String url, int httptype,
                                       HttpResult httpResult) {
        this.context = context;
        this.url = url;
        this.jsonStr = jsonStr;
        this.showprogress = showprogress;
        this.httptype = httptype;
        this.httpResult = httpResult;
        // The static field holds only the most recently constructed task, until it ends. cancelTask
        // therefore cancels that one alone, and any earlier task keeps running.
        baseAsyncTask = this;
    }

    /**
     * 取消异步线程
     */
    public static void cancelTask() {
        // The isCancelled check skips a repeat cancel; cancel(true) may also interrupt the worker
        // thread while it waits on the network.
        if (baseAsyncTask != null && !baseAsyncTask.isCancelled()) {
            baseAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showprogress) {
            // The dialog is created on the main thread before the request starts, so it is visible
            // while doInBackground runs.
            if (dialog == null) dialog = new MyProgressDialog(context);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Log.e("jsonStr", StringUtils.getString(jsonStr));
            String result = HttpUtilsContentType.getString(url, jsonStr);
            // The client is closed only after a successful read. Any exception skips this and
            // returns null, which onPostExecute reports as a failure.
            HttpUtilsContentType.closeClient();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(String result) {
        super.onCancelled(result);
        // A cancelled request ends as a failed one, without a toast.
        if (baseAsyncTask == this) baseAsyncTask = null;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        if (httpResult != null) {
            httpResult.dataError(httptype);
            httpResult.dataComplete(httptype);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (baseAsyncTask == this) baseAsyncTask = null;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // For a null result the message is picked in order: no connectivity first; then status
        // code 0, meaning no HTTP response was recorded; otherwise the code is shown, so 500 gives
        // "服务器500错误！". A recorded 200 with a null body shows no toast.
        if (result == null) {
            if (!ConnectionUtil.hasInternet(context)) {
                ToastUtil.showToastError("无网络连接，请检查网络设置！");
            } else if (HttpUtilsContentType.statusCode == 0) {
                ToastUtil.showToastError("网络连接失败或服务器异常！");
            } else {
                if (HttpUtilsContentType.statusCode != 200)
                    ToastUtil.showToastError("服务器" + HttpUtilsContentType.statusCode + "错误！");
                // Resetting the code to 0 keeps a later failure from reusing this stale value.
                HttpUtilsContentType.statusCode = 0;
            }
            if (httpResult != null) httpResult.dataError(httptype);
        } else {
            LogUtils.LogAllMsg("result", result);
            if (httpResult != null) {
                // The raw response string goes to Resule before dataSuccess, so the listener has
                // the data by the time it is told the request succeeded.
                httpResult.Resule(result, httptype);
                httpResult.dataSuccess(httptype);
            }
        }
        // dataComplete runs on both the success and the failure branch, so the listener can end
        // any loading state here.
        if (httpResult != null) httpResult.dataComplete(httptype);
    }
}
