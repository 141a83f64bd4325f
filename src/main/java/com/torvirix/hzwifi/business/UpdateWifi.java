/*
 * Maintains the local TWifi table of hotspot names in the "hzddt" database. initWifi seeds it with
 * a fixed set of names. getWifi, when a network is available, downloads the server's list and
 * replaces the whole table with it.
 */
package com.torvirix.hzwifi.business;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvirix.hzwifi.util.JsonValidator;
import com.torvirix.hzwifi.util.NetworkDetector;
import com.torvirix.hzwifi.util.PhoneInfo;
import com.torvirix.hzwifi.vo.TWifi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class UpdateWifi {
	private static String TAG = "UpdateWifi";
	private List<TWifi> wifis = new ArrayList<TWifi>();
	private FinalHttp fh = new FinalHttp();
	private String GET_SSID_URL = PhoneInfo.getServerUrl()
			+ "moblie/getSSID.html";
	private Context context;
	private FinalDb db ;
	public  UpdateWifi(Context context){
		this.context =context;
		db = FinalDb.create(context, "hzddt");
	}
	//初始化数据库wifi热点
	public void  initWifi(){
		
		// Rows are saved without checking what is already stored, so each call adds another copy
		// of every name.
		String[] wifis = {"GBCOM_AP","Yimi100","Yimi198","贺州点点通免费WIFI","贺州点点通WIFI"};
		
		for(String s :wifis){
			TWifi newwifi = new TWifi();
			newwifi.setSsid(s);
			db.save(newwifi);
		}
	}

	public void getWifi() {// 调用接口得到最新的wifi热点数据
		if (NetworkDetector.detect(context)) {
			fh.get(GET_SSID_URL, new AjaxCallBack<Object>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.e(TAG, "下载wifi热点出错");
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(Object t) {
					Log.d(TAG, "获取WiFi热点返回的json字符" + t.toString());
					JsonValidator jsonValidator = new JsonValidator();
					boolean flag = jsonValidator.validate(t.toString());
					// A body that fails JsonValidator leaves the table untouched.
					if (flag) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<List<TWifi>>() {}.getType();
							wifis = gson.fromJson(t.toString(), type);
							// The table is cleared only after parsing succeeds, so a parse failure
							// keeps the old rows. A failure while saving after the clear leaves
							// the table partly filled.
							db.deleteAll(TWifi.class);
							for(TWifi wifi:wifis){
								db.save(wifi);
							}
						} catch (Exception e) {
							Log.e(TAG, "保存wifi热点出错", e);
						}
					}
					super.onSuccess(t);
				}
			});
		}
	}

}
