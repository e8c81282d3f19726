/*
 * Uploads a chat message's parameters and optional files in the background and reports back with
 * the local message ID, so the caller can match the reply to the message it sent. onPreExecute may
 * show a progress dialog. doInBackground posts through HttpUtils.upload and returns null on any
 * exception. onPostExecute closes the dialog, calls dataError or dataSuccess, then calls
 * dataComplete in both cases.
 */
package com.ixtevia.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.utils.LogUtils;

import java.io.File;
import java.util.Map;

/**
 * 发送咨询信息异步类，imLocaId 为本地消息 ID，随结果回调给 HttpSendMsgResult；files 可为 null
 */
public class BaseSendMsgAsyncTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    private String url;
    private int imLocaId;
    private HttpSendMsgResult httpSendMsgResult;
    private Map<String, String> params;
    private Map<String, File> files;
    private boolean showprogress;
    private int httptype;
    private MyProgressDialog dialog;

    /**
     * tag1 and tag2 are accepted but not stored.
     */
    public BaseSendMsgAsyncTask(Context context, String url, int imLocaId, HttpSendMsgResult httpSendMsgResult,
                                Map<String, String> params, Map<String, File> files, Object tag1, Object tag2,
                                boolean showprogress, int httptype) {
        this.context = context;
        this.url = url;
        this.imLocaId = imLocaId;
        this.httpSendMsgResult = httpSendMsgResult;
        this.params = params;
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
            String body = HttpUtils.upload(url, params, files);
            HttpUtils.closeClient();
            return body;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String body) {
        super.onPostExecute(body);
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (body == null) {
            // This reuses the upload task's error toast so both tasks report network failures the
            // same way.
            BaseUpLoadeAsyncTask.showError(context);
            if (httpSendMsgResult != null)
                httpSendMsgResult.dataError(imLocaId, httptype);
        } else {
            LogUtils.LogAllMsg("result", body);
            if (httpSendMsgResult != null)
                httpSendMsgResult.dataSuccess(imLocaId, body, httptype);
        }
        // dataComplete takes the type first and the local ID second, the reverse of the order in
        // the other two callbacks.
        if (httpSendMsgResult != null)
            httpSendMsgResult.dataComplete(httptype, imLocaId);
    }
}
