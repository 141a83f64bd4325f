/*
 * Stand-in for afinal's FinalHttp (afinal is not served by any registry): GET, form POST
 * and download on a background thread with HttpURLConnection; the callback runs on the
 * main looper, onFailure on an exception or a status outside 2xx.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private int timeout = 15000;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send(url, null, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(url, params == null ? "" : params.toString(), null, callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(url, null, new File(target), callBack);
	}

	private <T> void send(final String url, final String form, final File target,
			final AjaxCallBack<T> callBack) {
		// Every request gets its own new thread here, with no limit; afinal's FinalHttp runs its
		// requests on a fixed-size thread pool.
		new Thread() {
			public void run() {
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if (form != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes("UTF-8"));
						out.close();
					}
					status = conn.getResponseCode();
					if (status < 200 || status > 299) {
						throw new IOException("HTTP " + status);
					}
					InputStream in = conn.getInputStream();
					OutputStream out = target == null ? new ByteArrayOutputStream()
							: new FileOutputStream(target);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					Object result = target == null
							? new String(((ByteArrayOutputStream) out).toByteArray(), "UTF-8") : target;
					deliver(callBack, result, null, 0);
				} catch (Exception e) {
					deliver(callBack, null, e, status);
				}
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private <T> void deliver(final AjaxCallBack<T> callBack, final Object result,
			final Throwable error, final int status) {
		handler.post(new Runnable() {
			public void run() {
				if (error == null) {
					callBack.onSuccess((T) result);
				} else {
					callBack.onFailure(error, status, String.valueOf(error.getMessage()));
				}
			}
		});
	}
}
