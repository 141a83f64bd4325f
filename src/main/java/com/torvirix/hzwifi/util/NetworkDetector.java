/*
 * Reports whether the system has an active network that is connected; with no active network
 * getActiveNetworkInfo gives null and the answer is false.
 */
package com.torvirix.hzwifi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDetector {
	/**
	 * 是否有已连接的网络
	 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
