/*
 * Collects device details into one TUserdata row in the local "hzddt" database and uploads it to
 * the server until one upload succeeds. The constructor reuses the first stored row, or builds and
 * saves a new one. doUpload checks a preferences flag and the network, then asks an external
 * lookup for the phone number's region and carrier, and calls upload whatever the lookup's
 * outcome. upload posts the record as Gson JSON and sets the flag only on an "ok" reply, so a
 * failed attempt is repeated on the next doUpload.
 */
package com.torvirix.hzwifi.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.torvirix.hzwifi.util.JsonValidator;
import com.torvirix.hzwifi.util.NetworkDetector;
import com.torvirix.hzwifi.util.PhoneInfo;
import com.torvirix.hzwifi.util.ProcessingTime;
import com.torvirix.hzwifi.vo.TUserdata;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import java.util.Date;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜集用户信息的类，会自动判断用户信息是否是第一次，如果第一次则搜集此类搜集。此类的使用只需要知道isExist是否存在，
 * 然后调用doUpload()方法即可
 *
 */
public class GatherUserInfo {
	private static final String TAG = "GatherUserInfo";
	private Context context;
	private FinalDb db;
	private TUserdata userdata;
	SharedPreferences preferences;

	public GatherUserInfo(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(
				SharedPreferencesManage.FIRST_PREF,
				Context.MODE_PRIVATE);
		db = FinalDb.create(context, "hzddt");
		// Only the first stored row is used. With no rows, a new record is created, filled by
		// createUserInfo and saved, so later constructions reuse it instead of collecting again.
		if (db.findAll(TUserdata.class).size() > 0) {
			userdata = db.findAll(TUserdata.class).get(0);

		} else {
			userdata = new TUserdata();
			createUserInfo();
		}
	}

	public boolean isExist() {
		// Both constructor branches assign userdata before this can be called.
		return userdata != null;
	}

	/**
	 * 
	 * @return ture为已经上传过false为未上传
	 */
	private boolean isSubmit() {
		// Defaults to false, so a missing flag means the record has not been uploaded yet.
		return preferences
				.getBoolean(SharedPreferencesManage.FIRST_PREF_USERDATE_UPLOAD,
						false);
	}
	/**
	 * 执行上传用户信息的方法，如果判断应该不进行上传，会跳过推出方法，不进行上传，如果应该上传的话，会上传
	 */
	public void doUpload(){
		// Skipped when already uploaded or when NetworkDetector reports no connection. Nothing is
		// queued for a later try.
		if(!isSubmit()){
			if(NetworkDetector.detect(context)){
				// upload() runs once the region lookup has answered
				getmobileproductinfo();
			}
		}
	}

	/**
	 * 创建用户信息类,
	 */

	public void createUserInfo( ) {
		// An empty number is stored as a fixed unknown-number placeholder, which
		// getmobileproductinfo checks to skip the region lookup.
		userdata.setTel("".equals(PhoneInfo.getNativePhoneNumber()) ? "未知号码"
				: PhoneInfo.getNativePhoneNumber());
		userdata.setBrand(PhoneInfo.getBRAND());
		userdata.setInstalltime(ProcessingTime.YearToDates(new Date()));
		userdata.setMacaddress(PhoneInfo.getMacAddress());
		userdata.setPhonemodel(PhoneInfo.getMODEL());
		// A null carrier name is stored as a placeholder instead.
		userdata.setProviders(PhoneInfo.getProvidersName() == null?"未知":PhoneInfo.getProvidersName());
		userdata.setSystype("安卓" + PhoneInfo.getVERSIONRELEASE());
		db.save(userdata);
	}

	/**
	 * 解析分析手机号码所属的运营商与地区
	 */
	private void getmobileproductinfo() {
		Log.d(TAG, "获取手机品牌:"+userdata.getBrand()+",手机号码："+userdata.getTel());
			// Only a known number is looked up. Otherwise upload runs straight away with the data
			// collected at install.
			if (userdata.getTel() != null
					&& !"未知号码".equals(userdata.getTel())) {
				String getmobileproductinfourl = "http://virtual.paipai.com/extinfo/getmobileproductinfo?mobile="
						+ userdata.getTel()
						+ "&amount=10000&callname=getphonenuminfoextcallback";
				FinalHttp fh = new FinalHttp();
				fh.get(getmobileproductinfourl, new AjaxCallBack<Object>() {
					public void onSuccess(Object t) {
						String jsonString = t.toString();
						try {
							Log.d(TAG, "获得手机运营商与地区返回json"+jsonString);
							JSONObject json = new JSONObject(jsonString);
							// The reply nests the data as a JSON string under the callback key, so
							// it is parsed twice: first the outer object, then the inner string.
							String s = json.getString("getphonenuminfoextcallback");
							JSONObject province = new JSONObject(s);
							// Region is the province and city name joined with no separator. A
							// parse error leaves region and carrier as they were, but upload still
							// runs below.
							userdata.setRegion(province.getString("province")+ province.getString("cityname") );
							userdata.setProviders(province.getString("isp"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(t);
						upload();
					}
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						upload();
					}
				});
			} else {
				upload();
			}
	}
	/**
	 * 上传用户信息，在判断其保存有新的用户信息后，会进行上传，完成后会做出标记
	 */
	public void upload(){
		AjaxParams params=new AjaxParams();
		Gson gson=new Gson();

		// The id is zeroed before serialising, so the server receives 0 rather than the local
		// database id.
		userdata.setId(0);
		params.put("userData", gson.toJson(userdata));
		FinalHttp fh=new FinalHttp();
		String upload_Userdata_Url=PhoneInfo.getServerUrl()+"moblie/sendUserdata.html";
		fh.post(upload_Userdata_Url, params, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				try {
					JsonValidator jsonValidator = new JsonValidator();
					 boolean flag =jsonValidator.validate(t.toString());
					Log.d(TAG, "上传用户信息返回结果:"+t.toString());
					// Only a body that passes JsonValidator and has status "ok" sets the flag. Any
					// other reply leaves it false, so the next doUpload tries again.
					if (flag) 
					{ 	
						if("ok".equals(new JSONObject(t.toString()).getString("status"))){
							//判断上传成功后标注已经成功上传，只需要执行一次
							Log.d(TAG, "上传用户信息成功");
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean(SharedPreferencesManage.FIRST_PREF_USERDATE_UPLOAD, true);
							editor.commit();
						}
					} 
				}  catch (JSONException e) {
					e.printStackTrace();
				}  
				
			} 
			@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.d(TAG, "上传用户信息出错:"+strMsg);
				}
		});
	}

}
