/*
 * Wraps the system WifiManager to turn Wi-Fi on, scan, read the current connection, build network
 * configurations and add and enable them. Each connection getter fetches fresh details through
 * info(). info() also overwrites the public mWifiInfo field, so that field holds only the most
 * recent read.
 */
package com.torvirix.hzwifi.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WIFI管理类，连接信息每次读取时刷新
 */
public class WifiAdmin {
	public WifiManager mWifiManager;
	public WifiInfo mWifiInfo;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	private WifiInfo info() {
		mWifiInfo = mWifiManager.getConnectionInfo();
		return mWifiInfo;
	}

	public boolean checkisWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		// Results arrive later; getWifiList returns whatever the system last stored, which may
		// predate this scan.
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	public String getSSID() {
		return info().getSSID();
	}

	public String getMacAddress() {
		return info().getMacAddress();
	}

	public int getNetworkId() {
		return info().getNetworkId();
	}

	public int getRssi() {
		return info().getRssi();
	}

	public void disconnectWifi(int netId) {
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	/**
	 * @param type 1不加密，2 WEP，3 WPA
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// The platform expects the SSID and text keys in double quotes, so Cafe is stored as
		// "Cafe" with the quotes.
		config.SSID = "\"" + SSID + "\"";
		// Any type other than 1, 2 or 3 returns a configuration with only the SSID set.
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * 添加并启用网络，系统拒绝时返回false
	 */
	public boolean addNetwork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork gives -1 when the system rejects the configuration; passing true to
		// enableNetwork also disables the other saved networks so the device tries this one.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
