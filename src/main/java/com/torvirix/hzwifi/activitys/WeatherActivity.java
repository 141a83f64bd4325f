/*
 * Shows a weather forecast read from the local FinalDb table of TSixDayWeather rows, where each
 * row holds a JSON string, and fills one large panel for the base day plus five smaller rows for
 * the days after it. The refresh button starts GetWeatherInfo under a progress dialog, and on
 * success it calls initWeather again to re-read the stored data. initWeather parses the
 * "weatherinfo" object and passes each later day's image code and temperature range to
 * setFiveWeather. setFiveWeather works out the day of month and weekday from the base date plus an
 * offset.
 */
package com.torvirix.hzwifi.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.util.ToastUtil;
import com.torvirix.hzwifi.util.WeatherUtil;
import com.torvirix.hzwifi.vo.TSixDayWeather;
import com.torvirix.hzwifi.welcome.GetWeatherInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

//此界面显示天气详情。
// 1，提供之后五天的天气情况。
// 2，提供刷新按钮，更新最新的天气情况。
public class WeatherActivity extends Activity {
	private Button btn_weather_back;
	private Button btn_weather_refresh;
	/**
	 * Null until the first refresh click. Each click creates a new dialog, and both the success
	 * and failure callbacks dismiss it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * The one database handle, taken from DbHelp when the field is initialised and read only by
	 * initWeather.
	 */
	private FinalDb db = DbHelp.getDbInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before every findViewById here and in initWeather, or the lookups return null.
		setContentView(R.layout.weather);
		
		btn_weather_back = (Button)findViewById(R.id.btn_weather_back);
		btn_weather_refresh = (Button)findViewById(R.id.btn_weather_refresh);
		btn_weather_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btn_weather_refresh.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// An indeterminate dialog that stays up until one of the callbacks below dismisses
				// it.
				progressDialog = ProgressDialog.show(WeatherActivity.this, "请稍等...","正在联网获取数据中...",true);
				//调用联网操作天气部分的工具类
				new GetWeatherInfo().external(new GetWeatherInfo.MyCallInterface() {
					@Override
					public void success(String msg) {
						// Reloads the panels from the database before the dialog closes, so the
						// user sees the new values at once.
						initWeather();
						progressDialog.dismiss();
						// 吐丝提示
						ToastUtil.showShortToast(WeatherActivity.this, "更新数据成功");
					}
					@Override
					public void failure() {
						progressDialog.dismiss();
						// 吐丝提示
						ToastUtil.showShortToast(WeatherActivity.this,"无法联网获取数据");
					}
				});
			}
		});
		//调用初始化天气信息
		initWeather();
	}

	/**
	 * 功能描述：初始化天气信息
	 */
	public void initWeather() {

		// Only the first row is used. A null or empty result returns early and leaves the layout's
		// default contents on screen.
		List<TSixDayWeather> list = db.findAll(TSixDayWeather.class);
		if (list == null || list.size() <= 0)
			return;
		String json = list.get(0).getSixdayweatherinfo();
		try {
			// Any missing key throws JSONException to the catch at the end. Views set before that
			// key keep their new values, and later ones keep their old values.
			JSONObject jObject = new JSONObject(json).getJSONObject("weatherinfo");

			// 大气的天气情况图片
			String imgNo = jObject.getString("img1");
			// The large icon variant is used only for the base day; the five following days use
			// WEATHERSMALL.
			Bitmap image = WeatherUtil.getWeatherImage(imgNo,WeatherUtil.WeatherType.WEATHERBIG, this);
			ImageView img_weather_dqtq = (ImageView) findViewById(R.id.img_weather_dqtq);
			img_weather_dqtq.setImageBitmap(image);

			// 大气气温
			String temp1 = jObject.getString("temp1");
			TextView tv_weather_temp1 = (TextView) findViewById(R.id.tv_weather_temp1);
			tv_weather_temp1.setText(temp1);
			// 大数天气
			String weather1 = jObject.getString("weather1");
			TextView tv_weather_weather1 = (TextView) findViewById(R.id.tv_weather_weather1);
			tv_weather_weather1.setText(weather1);

			// 风力
			String wind1 = jObject.getString("wind1");
			TextView tv_weather_wind1 = (TextView) findViewById(R.id.tv_weather_wind1);
			tv_weather_wind1.setText(wind1);

			// 当前日期
			String date_y = jObject.getString("date_y");

			// The parsed date is the base that setFiveWeather offsets for every later day.
			Date weatherdate = WeatherUtil.str2Date(date_y);

			// The pattern ends in a space, so the text shown is year-month-day followed by one
			// blank.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");

			TextView tv_weather_weatherdate = (TextView) findViewById(R.id.tv_weather_weatherdate);
			tv_weather_weatherdate.setText(sdf.format(weatherdate));

			// 之后五天
			String imgNO1 = jObject.getString("img3");
			String qiwen1 = jObject.getString("temp2");
			TextView tv_sixdayweather_tian1 = (TextView) findViewById(R.id.tv_sixdayweather_tian1);
			TextView tv_sixdayweather_zhou1 = (TextView) findViewById(R.id.tv_sixdayweather_zhou1);
			ImageView tv_sixdayweather_tianqi1 = (ImageView) findViewById(R.id.tv_sixdayweather_tianqi1);
			TextView tv_sixdayweather_wd1_1 = (TextView) findViewById(R.id.tv_sixdayweather_wd1_1);
			TextView tv_sixdayweather_wd2_1 = (TextView) findViewById(R.id.tv_sixdayweather_wd2_1);
			// The second argument is the offset in days from the base date, so 1 means the day
			// after date_y.
			setFiveWeather(weatherdate, 1, imgNO1, qiwen1, tv_sixdayweather_tian1, tv_sixdayweather_zhou1,
					tv_sixdayweather_tianqi1, tv_sixdayweather_wd1_1, tv_sixdayweather_wd2_1);

			String imgNO2 = jObject.getString("img5");
			String qiwen2 = jObject.getString("temp3");
			TextView tv_sixdayweather_tian2 = (TextView) findViewById(R.id.tv_sixdayweather_tian2);
			TextView tv_sixdayweather_zhou2 = (TextView) findViewById(R.id.tv_sixdayweather_zhou2);
			ImageView tv_sixdayweather_tianqi2 = (ImageView) findViewById(R.id.tv_sixdayweather_tianqi2);
			TextView tv_sixdayweather_wd1_2 = (TextView) findViewById(R.id.tv_sixdayweather_wd1_2);
			TextView tv_sixdayweather_wd2_2 = (TextView) findViewById(R.id.tv_sixdayweather_wd2_2);
			setFiveWeather(weatherdate, 2, imgNO2, qiwen2, tv_sixdayweather_tian2, tv_sixdayweather_zhou2,
					tv_sixdayweather_tianqi2, tv_sixdayweather_wd1_2, tv_sixdayweather_wd2_2);

			String imgNO3 = jObject.getString("img7");
			String qiwen3 = jObject.getString("temp4");
			TextView tv_sixdayweather_tian3 = (TextView) findViewById(R.id.tv_sixdayweather_tian3);
			TextView tv_sixdayweather_zhou3 = (TextView) findViewById(R.id.tv_sixdayweather_zhou3);
			ImageView tv_sixdayweather_tianqi3 = (ImageView) findViewById(R.id.tv_sixdayweather_tianqi3);
			TextView tv_sixdayweather_wd1_3 = (TextView) findViewById(R.id.tv_sixdayweather_wd1_3);
			TextView tv_sixdayweather_wd2_3 = (TextView) findViewById(R.id.tv_sixdayweather_wd2_3);
			setFiveWeather(weatherdate, 3, imgNO3, qiwen3, tv_sixdayweather_tian3, tv_sixdayweather_zhou3,
					tv_sixdayweather_tianqi3, tv_sixdayweather_wd1_3, tv_sixdayweather_wd2_3);

			String imgNO4 = jObject.getString("img9");
			String qiwen4 = jObject.getString("temp5");
			TextView tv_sixdayweather_tian4 = (TextView) findViewById(R.id.tv_sixdayweather_tian4);
			TextView tv_sixdayweather_zhou4 = (TextView) findViewById(R.id.tv_sixdayweather_zhou4);
			ImageView tv_sixdayweather_tianqi4 = (ImageView) findViewById(R.id.tv_sixdayweather_tianqi4);
			TextView tv_sixdayweather_wd1_4 = (TextView) findViewById(R.id.tv_sixdayweather_wd1_4);
			TextView tv_sixdayweather_wd2_4 = (TextView) findViewById(R.id.tv_sixdayweather_wd2_4);
			setFiveWeather(weatherdate, 4, imgNO4, qiwen4, tv_sixdayweather_tian4, tv_sixdayweather_zhou4,
					tv_sixdayweather_tianqi4, tv_sixdayweather_wd1_4, tv_sixdayweather_wd2_4);

			String imgNO5 = jObject.getString("img11");
			String qiwen5 = jObject.getString("temp6");
			TextView tv_sixdayweather_tian5 = (TextView) findViewById(R.id.tv_sixdayweather_tian5);
			TextView tv_sixdayweather_zhou5 = (TextView) findViewById(R.id.tv_sixdayweather_zhou5);
			ImageView tv_sixdayweather_tianqi5 = (ImageView) findViewById(R.id.tv_sixdayweather_tianqi5);
			TextView tv_sixdayweather_wd1_5 = (TextView) findViewById(R.id.tv_sixdayweather_wd1_5);
			TextView tv_sixdayweather_wd2_5 = (TextView) findViewById(R.id.tv_sixdayweather_wd2_5);
			setFiveWeather(weatherdate, 5, imgNO5, qiwen5, tv_sixdayweather_tian5, tv_sixdayweather_zhou5,
					tv_sixdayweather_tianqi5, tv_sixdayweather_wd1_5, tv_sixdayweather_wd2_5);

		} catch (JSONException e) {
			// The error is only printed, so the screen may be left partly updated.
			e.printStackTrace();
		}
	}

	/**
	 * 功能描述：调用处理天气信息。
	 */
	public void setFiveWeather(Date weatherdate, int nextday, String imgNO, String qiwen, TextView tvday,
			TextView tvweek, ImageView imgweather, TextView diwen, TextView gaowen) {
		// 1，处理时期。
		final String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

		// The target day is the base date moved forward by nextday days using WeatherUtil.days.
		Date date = WeatherUtil.days(weatherdate, nextday);

		SimpleDateFormat format = new SimpleDateFormat("dd");
		// Debug output to standard out only; it does not affect the views.
		System.out.println("----------------------dd--------" + Integer.parseInt(format.format(date)) + "日");

		// Going through parseInt drops the leading zero, so "05" becomes 5 and the text is "5日".
		String days = Integer.parseInt(new SimpleDateFormat("dd").format(date)) + "日";

		tvday.setText(days);

		int weekNo = WeatherUtil.calculateWeek(date);

		System.out.println("----------------------weekNo--------" + weekNo);

		// The weeks table starts with Sunday at index 0, so weekNo must lie in 0..6 with 0 meaning
		// Sunday.
		String week = weeks[weekNo];
		tvweek.setText(week);

		// 2，天气图片
		Bitmap image1 = WeatherUtil.getWeatherImage(imgNO, WeatherUtil.WeatherType.WEATHERSMALL, this);
		imgweather.setImageBitmap(image1);

		// 3，气温
		String[] qiwens = qiwen.split("~");
		// The range is expected to hold one "~". For example, "12℃~20℃" puts "12℃" into diwen and
		// "20℃" into gaowen.
		diwen.setText(qiwens[0]);
		gaowen.setText(qiwens[1]);

	}

}
