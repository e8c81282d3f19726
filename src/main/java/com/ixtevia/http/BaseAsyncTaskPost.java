/*
 * Works like the GET task but sends the pairs in map to url as a POST through HttpUtils. The
 * dialog, the callback order (Resule then dataSuccess, or dataError, then dataComplete) and the
 * handling of the static task field are the same. It shares HttpUtils.statusCode with the GET
 * task, so a failure message reads the code left by the most recent request.
 */
package com.ixtevia.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ixtevia.dialog.MyProgressDialog;
import com.ixtevia.utils.ConnectionUtil;
import com.ixtevia.utils.LogUtils;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 基础异步类
 *
 */
public class BaseAsyncTaskPost extends AsyncTask<Void, Integer, String> {

	private String url;
	/**
	 * It must not be null, since it is iterated outside the try in doInBackground.
	 */
	Map<String, String> map;
	private boolean showprogress;
	private Context context;
	private MyProgressDialog dialog;
	private HttpResult httpResult;
	private int httptype;
	/**
	 * Separate from the GET task's static field, so each class's cancelTask cancels only its own
	 * newest task.
	 */
	private static BaseAsyncTaskPost baseAsyncTask;

	protected BaseAsyncTaskPost(Context context, Map<String, String> map,
			boolean showprogress, String url, int httptype,
			HttpResult httpResult) {
		this.context = context;
		this.url = url;
		this.map = map;
		this.showprogress = showprogress;
		this.httptype = httptype;
		this.httpResult = httpResult;
        // Each new task replaces the one cancelTask would cancel.
        baseAsyncTask = this;
	}

    /**
     * 取消异步线程
     */
    public static void cancelTask() {
        if (baseAsyncTask != null && !baseAsyncTask.isCancelled())
            baseAsyncTask.cancel(true);
    }

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showprogress) {
			if (dialog == null)
				dialog = new MyProgressDialog(context);
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		// Each map entry becomes one form parameter; entry order follows the map's iteration
		// order.
		for (Entry<String, String> m : map.entrySet()) {
			list.add(new BasicNameValuePair(m.getKey(), m.getValue()));
			LogUtils.LogAllMsg(m.getKey(), StringUtils.getString(m.getValue()));
			LogUtils.LogAllMsg("TAG", "----------------------------");
		}
		try {
			// On an exception the close call is skipped and null is returned, which onPostExecute
			// reports as a failure.
			String result = HttpUtils.getString(url, list, HttpUtils.RequestMethod.POST);
			
			HttpUtils.closeClient();

			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		// A cancelled request ends as a failed one, without a toast.
		if (baseAsyncTask == this)
			baseAsyncTask = null;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (httpResult != null) {
			httpResult.dataError(httptype);
			httpResult.dataComplete(httptype);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The static field is cleared only when no newer POST task has replaced this one.
		if (baseAsyncTask == this)
			baseAsyncTask = null;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		// Same message choice as the GET task. No network comes first; then status code 0 for no
		// recorded response; otherwise a non-200 code such as 500, which reads "服务器500错误！".
		if (result == null) {
			if (!ConnectionUtil.hasInternet(context)) {
				ToastUtil.showToastError("无网络连接，请检查网络设置！");
			} else if (HttpUtils.statusCode == 0) {
				ToastUtil.showToastError("网络连接失败或服务器异常！");
			} else {
				if (HttpUtils.statusCode != 200)
					ToastUtil.showToastError("服务器" + HttpUtils.statusCode
							+ "错误！");
				// The shared HttpUtils status code is reset to 0, so a later GET or POST failure
				// does not report this stale code.
				HttpUtils.statusCode = 0;
			}
			if (httpResult != null) {
				httpResult.dataError(httptype);
			}
		} else {
			LogUtils.LogAllMsg("result", result);
			if (httpResult != null) {
				httpResult.Resule(result, httptype);
				httpResult.dataSuccess(httptype);
			}
		}
		// dataComplete follows dataSuccess or dataError, so it is the last callback for each
		// finished request.
		if (httpResult != null) {
			httpResult.dataComplete(httptype);
		}
	}
}
