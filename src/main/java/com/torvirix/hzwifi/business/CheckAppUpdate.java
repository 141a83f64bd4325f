/*
 * Checks the server for a newer app build and starts the update flow when one exists. execute
 * makes two chained GET requests. The first returns JSON whose versioncode is compared with the
 * installed versionCode. Only when the server's number is greater does the second request fetch
 * JSON whose path field goes to UpdateManager.checkUpdateInfo. Both requests use the static
 * FinalHttp, and each execute call assigns a new one, so pending callbacks pick up whichever
 * client was assigned last.
 */
package com.torvirix.hzwifi.business;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torvirix.hzwifi.util.PhoneInfo;
import com.torvirix.hzwifi.util.ToastUtil;
import com.torvirix.hzwifi.util.UpdateManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAppUpdate {
	
	static FinalHttp fh ;
	public static void execute(final Context context){
		fh = new FinalHttp();
		final int app_version = PhoneInfo.getAppInfo(context).versionCode;
		String serverUrl = PhoneInfo.getServerUrl();
		// Both URLs are built from the same server root, and the query pins the platform to
		// Android.
		String getAppVersionUrl = serverUrl + "moblie/getAppVersion.html" + "?platform=Android";
		final String apkUrl = serverUrl + "moblie/downApp.html" + "?platform=Android";
		 fh.get(getAppVersionUrl,new AjaxCallBack<Object>() {
	            @SuppressLint("ShowToast")
				@Override
	            public void onSuccess(Object t) {

	            		try {
							JSONObject	js = new JSONObject(t.toString());
							int versioncode = js.getInt("versioncode");
							// Equal or lower server versions end here silently. For example,
							// server 5 against installed 5 issues no second request.
							if(versioncode>app_version){
								fh.get(apkUrl,new AjaxCallBack<Object>() {
									@SuppressLint("ShowToast")
									@Override
									public void onSuccess(Object t) {
										try {
											JSONObject js = new JSONObject(t.toString());
											String apkUrl = js.getString("path");
											// An empty path shows a toast instead of starting the
											// update. A missing path key throws JSONException,
											// which is only printed.
											if (!apkUrl.equals("")) {
												UpdateManager up = new UpdateManager(context);
												up.checkUpdateInfo(apkUrl);
											} else {
                                                ToastUtil.showShortToast(context,"找不到文件");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        ToastUtil.showShortToast(context,"下载错误");
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            }
	            
	            /**
	                 * 访问失败调用
	                 */
	            @Override
	            public void onFailure(Throwable t, int errorNo, String strMsg) {
	                // A failed version check is only printed, and the user sees nothing.
	                System.out.println("错误" + strMsg);
	            }
	        });
	}
}
