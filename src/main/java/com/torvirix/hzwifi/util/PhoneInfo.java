/*
 * Static accessors for device, SIM, Wi-Fi and package details. The Wi-Fi and telephony methods
 * read through a Context stored by setContext, so that call must come first. The Build getters,
 * getServerUrl and getAppInfo need no stored context.
 */
package com.torvirix.hzwifi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机与网络信息，Context由MyApplication在启动时传入
 */
public class PhoneInfo {
	private static Context cxt;

	public static void setContext(Context context) {
		cxt = context;
	}

	/**
	 * 服务器地址，取系统属性hzwifi.server，以/结尾
	 */
	public static String getServerUrl() {
		// The hzwifi.server system property overrides the built-in address; callers append paths
		// to it, so either value ends with a slash.
		return System.getProperty("hzwifi.server", "http://203.0.113.10/");
	}

	private static WifiManager wifiManager() {
		return (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
	}

	private static TelephonyManager telephonyManager() {
		return (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getNowIp() {
		// The int holds the IPv4 address with the first octet in its low byte, so bytes are read
		// from low to high: 0x0100A8C0 becomes 192.168.0.1.
		int ip = wifiManager().getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	public static String getNowSsid() {
		return wifiManager().getConnectionInfo().getSSID();
	}

	public static String getMacAddress() {
		return wifiManager().getConnectionInfo().getMacAddress();
	}

	/**
	 * 本机号码，未知时返回""
	 */
	public static String getNativePhoneNumber() {
		// A denied phone-state permission is treated the same as an unknown number.
		try {
			String number = telephonyManager().getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * 根据IMSI前缀判断运营商，无SIM卡时返回null
	 */
	public static String getProvidersName() {
		String imsi;
		try {
			imsi = telephonyManager().getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
		// Prefixes are checked in order; an unmatched prefix, a missing subscriber id and a denied
		// permission all give null, so callers must handle null.
		if (imsi == null) {
			return null;
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
			return "中国移动";
		} else if (imsi.startsWith("46001")) {
			return "中国联通";
		} else if (imsi.startsWith("46003")) {
			return "中国电信";
		}
		return null;
	}

	public static String getBRAND() {
		return Build.BRAND;
	}

	public static String getMODEL() {
		return Build.MODEL;
	}

	public static String getVERSIONRELEASE() {
		return Build.VERSION.RELEASE;
	}

	public static PackageInfo getAppInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
