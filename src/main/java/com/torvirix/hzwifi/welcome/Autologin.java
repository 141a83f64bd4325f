/*
 * Checks a saved login token with the server and records the result in the USER_PREF flag
 * USER_IS_LOGIN. execute first forces the flag to false. Only when a token is stored does it post
 * the token and username, and only a matching asynchronous reply sets the flag true, so the flag
 * reads false until then.
 */
package com.torvirix.hzwifi.welcome;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvirix.hzwifi.util.PhoneInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * @ClassName: Autologin
 * @Description: 自动登录类
 */
public class Autologin {
	private SharedPreferences preferences;
	/**
	 * Built once when the class loads, from the server URL PhoneInfo returns at that moment.
	 */
	private static String URL = PhoneInfo.getServerUrl() + "moblie/checkToken.html";
	public Autologin(Context context) {
		preferences = context.getSharedPreferences(SharedPreferencesManage.USER_PREF, Context.MODE_PRIVATE);
	}
	
	public void execute(){
		String token = preferences.getString(SharedPreferencesManage.USER_TOKEN, "");
		String username = preferences.getString(SharedPreferencesManage.USER_NAME, "");
		System.err.println("username" + username);
		SharedPreferences.Editor editor = preferences.edit();
		// Committed before the request, so a failed, unparsable or absent reply leaves the user
		// logged out.
		editor.putBoolean(SharedPreferencesManage.USER_IS_LOGIN, false);
		editor.commit();
		if (!"".equals(token)) {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("token", token);
			params.put("username", username);
			fh.post(URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						System.out.println("token请求" + t.toString());
						JSONObject jsonObject = new JSONObject(t.toString());
						// Both fields must match exactly, e.g. {"status":"SUCCESS","msg":"true"};
						// any other value, a missing key or bad JSON lands in the catch and leaves
						// the flag false.
						if ("SUCCESS".equals(jsonObject.getString("status"))
								&& "true".equals(jsonObject.getString("msg"))) {
							SharedPreferences.Editor editor = preferences
									.edit();
							editor.putBoolean(
									SharedPreferencesManage.USER_IS_LOGIN,
									true);
							editor.commit();
						} 
					} catch (Exception e) {
					}
				}
			});
		}
	}
}
