/*
 * Fetches a URL with GET and returns the whole body decoded as UTF-8, with 10-second connect and
 * read timeouts.
 */
package com.torvirix.hzwifi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpForAndroid {
	/**
	 * GET请求，返回UTF-8内容，失败时抛出异常
	 */
	public static String sendGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		int status = conn.getResponseCode();
		// Any status outside 200 to 299 becomes an IOException that names the status and URL, and
		// the body is not read.
		if (status < 200 || status > 299) {
			throw new IOException("HTTP " + status + " " + url);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
