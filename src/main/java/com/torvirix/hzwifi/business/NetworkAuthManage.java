/*
 * Decides whether the current Wi-Fi is one of the hotspots the app can authenticate against. The
 * constructor loads the stored TWifi list once from the "hzddt" database and keeps the application
 * object. The connected Wi-Fi name held there is shared with the rest of the app through the
 * getter and setter in this class. Most SSID checks strip double quotes before comparing, since
 * Android can report SSIDs wrapped in quotes.
 */
package com.torvirix.hzwifi.business;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.Log;

import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.util.ScanWifi;
import com.torvirix.hzwifi.util.WifiAdmin;
import com.torvirix.hzwifi.vo.TWifi;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class NetworkAuthManage {
	private static final String TAG = "NetworkAuthManage";
	private  Context context;
	private WifiAdmin wAdmin;
	private FinalDb db;
	private List<TWifi> wifis;
	private MyApplication application;
	public NetworkAuthManage(Context context) {
		this.context =context;
		wAdmin = new WifiAdmin(context);
		db = FinalDb.create(context, "hzddt");
		// The list is read once here, so later changes to the table are not seen by this instance.
		wifis = db.findAll(TWifi.class);
		Log.d(TAG, "wifi热点长度"+wifis.size());
		application = (MyApplication) context.getApplicationContext();
	}

	/**
	 * 判断是否存在可以认证的wifi
	 * 
	 * @return true:存在，false不存在
	 */
	public boolean checkVerify(String SSID) {
		// Returns true only when SSID is non-empty, Wi-Fi is enabled, and SSID equals the name
		// stored in the application object. For example, SSID "A" with stored "A" gives true,
		// while an empty stored name gives false.
		if (!"".equals(SSID)) {
			String wifiname  = application.getConnectWifiName();
			if (wAdmin.checkisWifiEnabled()) {
				if ("".equals(wifiname)) {
					return false;
				} else {
					// No quotes are stripped in this check, so both names must be in the same
					// form.
					if (!wifiname.equals(SSID)) {
						return false;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 从本地数据库拿到，wifi热点
	 * 
	 * @return
	 */
	public String[] getWifiStrings() {
		String[] s = new String[wifis.size()];
		for (int i = 0; i < wifis.size(); i++) {
			// Stored names are returned unquoted, in database order.
			s[i] = wifis.get(i).getSsid().replace("\"", "");
		}
		return s;
	}

	/**
	 * 判断是否存在的热点
	 */
	public boolean checkIsExistSsid(String SSID) {
		boolean flag = false;
		// The argument is unquoted too, so a quoted "Net" matches a stored Net.
		SSID = SSID.replace("\"", "");
		String[] wifis = getWifiStrings();
		for (int i = 0; i < wifis.length; i++) {
			if (SSID.equals(wifis[i])) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * 异步扫描热点wifi方法，通过回调处理其他逻辑，逻辑完成后会相应调用callfuc
	 * 
	 * @param callfuc
	 */
	@SuppressWarnings("unused")
	public void scanWifi(final ScanWifi.ScanWifiCallInterface callfuc) {
		// The scan is driven by ScanWifi; this method only hands callfuc to it.
		ScanWifi scanWifi = new ScanWifi(context, wAdmin);
		scanWifi.setCallfuc(callfuc);
	}

	/**
	 * 查询当前搜索热点wifi中，是否包含了当前已经认证过的wifi用户
	 */
	public boolean queryScanResult(String SSID,List<ScanResult> mWifiList){
		Log.d(TAG, "搜索的wifil列表长度"+(mWifiList == null ? 0 : mWifiList.size()));
		if(mWifiList!=null){
			for(int i = 0;i<mWifiList.size();i++){
				// A null list gives false. SSID is compared as given, so it must already be
				// unquoted.
				String ssidString = mWifiList.get(i).SSID.replace("\"", "");	
				if(SSID.equals(ssidString)){//如果搜索列表当中有已经认证的热点
					return true;
				}
			}
		}
		return false;
	}
	/*
	 * 程序间通讯事件，保存连接过的wifi名称
	 */
	public void setConnectWifiName(String ssid) {
		application.setConnectWifiName(ssid);
	}
	/*
	 * 程序间通讯事件，获取连接过的wifi名称
	 */
	public String getConnectWifiName() {
		return application.getConnectWifiName();
	}
	public MyApplication getMyApplication(){
 		return application;
	}
}
