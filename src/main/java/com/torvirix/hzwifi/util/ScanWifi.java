/*
 * Runs one WiFi scan and hands the result list to a callback. The constructor registers a receiver
 * for scan-results broadcasts and starts the scan; the receiver passes the list to mc and then
 * unregisters itself. The callback must be set before the broadcast arrives, because onReceive
 * calls mc without a null check.
 */
package com.torvirix.hzwifi.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

/*
 * 扫描Wifi
 */
public class ScanWifi {

	private static final String TAG = "ScanWifi";
	private Context context;
	private WifiAdmin wAdmin;
	private List<ScanResult> wifiList;
	private boolean isUnregister;
	private WifiReceiver wifiReceiver;
	public ScanWifiCallInterface mc;

	public interface ScanWifiCallInterface {
		void success(List<ScanResult> wifiList);
	}

	// 设置各个接口函数
	public void setCallfuc(ScanWifiCallInterface mc) {

		this.mc = mc; // 这里就是将接口作为参数传了过来
	}

	public ScanWifi(Context context, WifiAdmin wAdmin) {
		this.context = context;
		this.wAdmin = wAdmin;
		startScan();
	}

	private void startScan() {
		Log.d(TAG, "开始扫描wifi热点");
		wifiReceiver = new WifiReceiver();
		context.registerReceiver(wifiReceiver, new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); // 注册被扫描到wifi广播
		wAdmin.startScan();

	}

	/**
	 * Can be called more than once: the isUnregister flag turns later calls into no-ops, so both
	 * the caller's callback and onReceive may call it.
	 */
	public void unregisterReceiver() {
		try {
			if (!isUnregister) {
				context.unregisterReceiver(wifiReceiver);
				isUnregister = true;
			}
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
				// Ignore this exception. This is exactly what is desired
			} else {
				// unexpected, re-throw
				throw e;
			}
		}
	}

	private final class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			wifiList = wAdmin.getWifiList();
			Log.d(TAG, "扫描wifi结束,扫描列表长度" + wifiList.size());
			// mc runs before this receiver unregisters; if mc already unregistered it, the call
			// after it does nothing.
			mc.success(wifiList);
			unregisterReceiver();
		}
	}
}
