/*
 * Reacts to connectivity broadcasts. When a network becomes connected and its SSID matches one of
 * the TWifi rows loaded from the "hzddt" database at construction, it runs portal authentication
 * through AuthWifi with the device MAC. AuthWifiCallback sends a successful result to
 * ConnectSuccess, which stores the quoted SSID on MyApplication, shows a notification and a toast,
 * and creates and uploads user info. The SSID field carries the last seen network name from one
 * broadcast to the next.
 */
package com.torvirix.hzwifi.reciver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.business.GatherUserInfo;
import com.torvirix.hzwifi.business.NetworkAuthManage;
import com.torvirix.hzwifi.util.AuthWifi;
import com.torvirix.hzwifi.util.TorvirixNotificationUtil;
import com.torvirix.hzwifi.util.ToastUtil;
import com.torvirix.hzwifi.util.WifiAdmin;
import com.torvirix.hzwifi.vo.TWifi;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 监听当前的Wifi是否连接
 */
public class ListenWifiReceiver extends BroadcastReceiver {
	private static String TAG = "ListenWifiReceiver";
	private Context context;
	private List<TWifi> wifis;
	private WifiAdmin wifiAdmin;
	private NetworkAuthManage nAuthManage;
	private String SSID;
	private MyApplication application;
	//显示通知窗口的Id
	private static int NOTIFY_ID = 1002;

	public ListenWifiReceiver(Context context) {
		this.context = context;
		FinalDb db = FinalDb.create(context, "hzddt");
		// The hotspot list is read only once here, so rows added to the database later are not
		// seen by this receiver instance.
		wifis = db.findAll(TWifi.class);
		wifiAdmin = new WifiAdmin(context);
		nAuthManage = new NetworkAuthManage(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "接收到广播" + intent.getAction());
		// Refreshed on every broadcast because ConnectSuccess, which runs later from the AuthWifi
		// callback, reads it.
		application=(MyApplication)context.getApplicationContext();
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					0);

			switch (wifiState) {

			case WifiManager.WIFI_STATE_DISABLED:

				break;
			}

		}

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

			WifiManager wifimanage = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo wifiinfo = wifimanage.getConnectionInfo();

			Log.e(TAG, "wifi网络连接,当前ip:" + wifiinfo.getIpAddress() + "，当前SSID"
					+ wifiinfo.getSSID()+",application 的热点："+application.getConnectWifiName());


			if (info.getState() == NetworkInfo.State.CONNECTED  ) {

				// checkVerify is given the SSID kept from the previous broadcast, which is null on
				// the first one. SSID is refreshed, and authentication attempted, only when that
				// check returns false.
				if(!nAuthManage.checkVerify(SSID)){
					SSID = wifiAdmin.getSSID();
					// 判断是否是我们所要连接的 wifi
					if (checkIsExistSsid(SSID)) {
						AuthWifi wifi =new AuthWifi(context);
						wifi.setCallfuc(new AuthWifiCallback());
						wifi.Connect(wifiAdmin.getMacAddress());
					}
					}


			} else {

				Log.e(TAG, "无网络连接");

			}

		}

	}

	/**
	 * Stored names are compared after being wrapped in quotes, against both SSID as given and a
	 * quoted SSID. For a stored Free, both "Free" and Free match. An empty list returns false.
	 */
	private boolean checkIsExistSsid(String SSID) {
		boolean flag = false;

		for (TWifi w : wifis) {
			if (("\"" + w.getSsid() + "\"").equals(SSID)
					   ||("\""+w.getSsid()+"\"").equals("\""+SSID+"\"")
					)
			    {
				return true;
			}

		}

		return flag;
	}
	/**
	 * 网络连接成功了，提示，收集数据，和更改连接热点名称
	 */
	@SuppressLint("ShowToast")
	private void ConnectSuccess(){
	    //更改application热点名称
		application.setConnectWifiName("\""+SSID+"\"");
		//提示通知
		TorvirixNotificationUtil.notificationNoClick(context, "贺州点点通提示", "免费wifi:" + SSID + "连接成功了", NOTIFY_ID);
		//创建用户信息和收集
		createUserInfo();
		ToastUtil.showLongToast(context,	"免费wifi:" + SSID + ",连接成功了");
	}

	class AuthWifiCallback implements AuthWifi.MyCallInterface
	{
		@Override
		public void success(String result) {
			Log.d(TAG,"认证成功");
			ConnectSuccess();
		}

		@Override
		public void failure(String result) {
			Log.d(TAG,"认证失败");
		}
	}
	/**
	 * 用户信息不存在时新建一行，然后上传收集的数据
	 */
	private void createUserInfo(){
		GatherUserInfo gather = new GatherUserInfo(context);
		// A user info row is created only when none exists, but the upload runs on every
		// successful connection.
		if (!gather.isExist()) {
			gather.createUserInfo();
		}
		gather.doUpload();
	}
}
