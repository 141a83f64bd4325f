/*
 * Launch screen that fades in, starts start-up work and, after three seconds, opens either the
 * guide or the main tab screen. init starts the forecast fetch, the token check and the user-info
 * upload. It then reads two first-run flags from FIRST_PREF to choose further work and the
 * destination. The choice reaches mHandler as a delayed message.
 */
package com.torvirix.hzwifi.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jpush.android.api.JPushInterface;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.activitys.MainTabActivity;
import com.torvirix.hzwifi.business.GatherUserInfo;
import com.torvirix.hzwifi.business.PhotoManage;
import com.torvirix.hzwifi.business.UpdateWifi;
import com.torvirix.hzwifi.util.PhoneInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SplashActivity extends Activity {

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final String TAG = "SplashActivity";
	boolean isFirstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.launcher, null);
		setContentView(view);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		init();
	}

	private void init() {
		new GetWeatherInfo().external(new GetWeatherInfo.MyCallInterface() {
			@Override
			public void success(String weatherInfo) {
				Log.i(TAG, "获取天气数据成功");
			}

			@Override
			public void failure() {
				Log.i(TAG, "获取天气数据失败");
			}
		});
		// 读取登录信息
		Autologin autologin = new Autologin(this);
		autologin.execute();
		// 每一次启动获取用户的基本信息并上传到服务器上
		GatherUserInfo userInfo = new GatherUserInfo(this);
		if (!userInfo.isExist()) {
			userInfo.createUserInfo();
		}
		userInfo.doUpload();
		SharedPreferences preferences = getSharedPreferences(SharedPreferencesManage.FIRST_PREF, Context.MODE_PRIVATE);
		// Both flags default to true when absent, so a fresh install takes the first-run path.
		isFirstIn = preferences.getBoolean(SharedPreferencesManage.FIRST_PREF_ISFIRSTIN, true);
		boolean isinstall = preferences.getBoolean(SharedPreferencesManage.FIRST_PREF_ISINSTALL, true);
		// Taken on launches after the install setup has written ISINSTALL false: ad photos and the
		// wifi list are refreshed straight away.
		if (!isinstall) {
			PhotoManage adphoto = new PhotoManage(this);
			adphoto.savePhoto();
			UpdateWifi updateWifi = new UpdateWifi(this);
			updateWifi.getWifi();
		}
		// Example: a fresh install reads true/true, runs the setup and shows the guide. A later
		// launch with isFirstIn still true and isinstall false refreshes photos and wifi above and
		// shows the guide again. isFirstIn false goes home. This class never writes isFirstIn.
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			if (isinstall) {
				final FirstStart firstStart = new FirstStart(this);
				firstStart.setSharedPreferences();
				firstStart.createAppFloder();
				firstStart.initShareImg();
				FinalHttp fh = new FinalHttp();
				// A GET of the server root acts as a connectivity probe: on failure, local photos
				// and wifi data are set up; on success, they are downloaded.
				fh.get(PhoneInfo.getServerUrl(), new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Log.e(TAG, "初始化时，未连接上服务器");
						Log.d(TAG, "第一次安装无网络");
						// initPhoto gets its own thread; initWifi runs on the callback's thread.
						new Thread() {
							public void run() {
								firstStart.initPhoto();
							}
						}.start();
						UpdateWifi updateWifi = new UpdateWifi(SplashActivity.this);
						updateWifi.initWifi();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						Log.e(TAG, "始化时，成功连接上服务器");
						PhotoManage adphoto = new PhotoManage(SplashActivity.this);
						adphoto.savePhoto();
						UpdateWifi updateWifi = new UpdateWifi(SplashActivity.this);
						updateWifi.getWifi();
					}
				});
				// Written right after the probe is sent, not inside its callbacks, so the install
				// setup runs once even if the reply never arrives.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(SharedPreferencesManage.FIRST_PREF_ISINSTALL, false);
				editor.commit();
			}
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * Bound to the main looper because the activity creates it; it acts only on GO_HOME and
	 * GO_GUIDE.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GO_HOME:
					goHome();
					break;
				case GO_GUIDE:
					goGuide();
					break;
			}
			super.handleMessage(msg);
		}
	};

	private void goHome() {
		Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
		startActivity(intent);
		// finish takes the splash off the back stack, so Back does not return to it.
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Left before the delay ended (back pressed): the next screen is not opened.
		mHandler.removeMessages(GO_HOME);
		mHandler.removeMessages(GO_GUIDE);
		super.onDestroy();
	}
}
