/*
 * Fetches raw weather text for one fixed city from two fixed URLs, a six-day forecast and current
 * conditions, through HttpForAndroid.sendGet; each getter returns an empty string if the request
 * throws.
 */
package com.torvirix.hzwifi.util;

public class WeatherApi {
	private static String sixDayApiUrl="http://m.weather.com.cn/atad/101300701.html";
	private static String realTimeApiUrl = "http://www.weather.com.cn/adat/cityinfo/101300701.html";
	public static String getSixDayWeatherInfo() {
		String weatherinfo = "";
		try {
			weatherinfo = HttpForAndroid.sendGet(sixDayApiUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return weatherinfo;
	}
	
	public static String getReadTimeWeatherInfo() {
		String weatherinfo = "";
		try {
			weatherinfo = HttpForAndroid.sendGet(realTimeApiUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return weatherinfo;
	}
}
