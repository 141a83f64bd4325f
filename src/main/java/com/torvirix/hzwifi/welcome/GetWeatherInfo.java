/*
 * Fetches the six-day forecast on a background thread, caches it in the local database and reports
 * back through MyCallInterface. external stores the callback and starts the thread. The thread
 * validates the reply and posts a success or failure message to handler. handler then replaces the
 * cached row and calls the callback on the thread that built this object.
 */
package com.torvirix.hzwifi.welcome;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.util.JsonValidator;
import com.torvirix.hzwifi.util.WeatherApi;
import com.torvirix.hzwifi.vo.TSixDayWeather;

import java.util.Date;

import net.tsz.afinal.FinalDb;

/**
 * @ClassName: GetWeatherInfo
 * @Description: 获取缓存天气的类
 */

public class GetWeatherInfo {
	private static final String TAG = "GetWeatherInfo";

	private static int IS_SIX_DAY_WEATHER_SUCCESS = 1;// 六天天气获取成功
	private static int IS_SIX_DAY_WEATHER_FAILURE = 2;// 六天天气获取失败

	private FinalDb db;
	/**
	 * Set by external before the worker starts; execute is private, so every message is handled
	 * after this assignment.
	 */
	private MyCallInterface callInterface;

	public GetWeatherInfo() {
		db = DbHelp.getDbInstance();
	}

	public interface MyCallInterface {
		void success(String weatherInfo);

		void failure();
	};

	public void external(MyCallInterface callInterface) {
		this.callInterface = callInterface;
		execute();
	}

	private void execute() {
		new Thread() {
			@Override
			public void run() {
				String weatherinfo = WeatherApi.getSixDayWeatherInfo();
				JsonValidator js = new JsonValidator();
				// A reply that is empty or not one whole JSON object or array means failure.
				if (!js.validate(weatherinfo)) {
					Message msg = Message.obtain();
					msg.what = IS_SIX_DAY_WEATHER_FAILURE;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = IS_SIX_DAY_WEATHER_SUCCESS;
					msg.obj = weatherinfo;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Created during construction with the looper of the constructing thread, which therefore must
	 * have one, as the main thread does.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == IS_SIX_DAY_WEATHER_SUCCESS) {
				// 先清空原数据
				db.deleteAll(TSixDayWeather.class);
				// 保存天气信息
				TSixDayWeather data = new TSixDayWeather();
				data.setSavedate(new Date());
				data.setSixdayweatherinfo(msg.obj.toString());
				db.save(data);
				Log.d(TAG, "获取六天天气数据:" + msg.obj);
				callInterface.success(msg.obj.toString());
			} else if (msg.what == IS_SIX_DAY_WEATHER_FAILURE) {
				callInterface.failure();
				Log.d(TAG, "未获取到六天天气数据");
			}
		}
	};


}
