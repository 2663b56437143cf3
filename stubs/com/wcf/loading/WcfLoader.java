// Stands in for the com.wcf.loading client library (the runner that calls the school's web service).
package com.wcf.loading;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wcf.loading.interf.Dialog;
import com.wcf.loading.interf.WcfTask;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 执行任务：在后台线程里 POST 到 服务地址+方法名，正文是按顺序的参数（每个转成字符串）组成的 JSON 数组；
 * 再回到主线程回调 onSuccess（HTTP 200 的应答文本）或 onError（其它任何情况）。
 */
public class WcfLoader {

	private static final String TAG = WcfLoader.class.getSimpleName();

	private static String serverUrl;

	public interface Callback {
		boolean onSuccess(String result, WcfTask task);

		void onError(WcfTask task);
	}

	/** 服务地址，来自应用的设置（字符串资源 server_url） */
	public static void init(String serverUrl) {
		WcfLoader.serverUrl = serverUrl;
	}

	public static void execute(final WcfTask task, final Callback callback) {
		final Dialog dialog = task.getDialog();
		if (dialog != null) {
			dialog.show();
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					result = post(task.getMethod(), task.getSendParams());
				} catch (Exception e) {
					Log.e(TAG, task.getMethod() + " 调用失败: " + e);
				}
				final String answer = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						// onSuccess 的返回值不影响这里
						if (answer == null) {
							callback.onError(task);
						} else {
							callback.onSuccess(answer, task);
						}
					}
				});
			}
		}).start();
	}

	private static String post(String method, Object[] params) throws IOException {
		JSONArray body = new JSONArray();
		for (Object param : params) {
			body.put(String.valueOf(param));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + method).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(60000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
