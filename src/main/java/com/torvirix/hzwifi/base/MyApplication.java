/*
 * Holds process-wide state: the app folder on external storage and the name of the connected free
 * hotspot; at startup it hands the application context to DbHelp and PhoneInfo and registers a
 * receiver for Wi-Fi state and connectivity changes.
 */
package com.torvirix.hzwifi.base;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.torvirix.hzwifi.reciver.ListenWifiReceiver;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.util.PhoneInfo;

/**
 * 全局Application：应用目录、已连接的免费热点名称，启动时注册WIFI监听
 */
public class MyApplication extends Application {
	public String APP_FLODER_PATH = Environment.getExternalStorageDirectory()
			+ "/com.torvirix.hzwifi/";
	/**
	 * Empty until setConnectWifiName is called, so readers get "" rather than null before then.
	 */
	private String connectWifiName = "";

	@Override
	public void onCreate() {
		super.onCreate();
		DbHelp.setContext(this);
		PhoneInfo.setContext(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(new ListenWifiReceiver(this), filter);
	}

	public String getConnectWifiName() {
		return connectWifiName;
	}

	public void setConnectWifiName(String connectWifiName) {
		this.connectWifiName = connectWifiName;
	}
}
