/*
 * Robolectric tests of the weather screen and the forecast fetch. A cached six-day forecast is
 * shown as today's fields plus the five following days. The refresh button keeps the cached row
 * when the stub server answers 500 and replaces it once the server answers normally. A reply that
 * is not JSON makes GetWeatherInfo.external report failure and store nothing.
 * WeatherUtil.calculateWeek is checked against Calendar. TestEnv starts activities, seeds the
 * cache, supplies the stub server and idles until a condition holds.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.util.WeatherUtil;
import com.torvirix.hzwifi.vo.TSixDayWeather;
import com.torvirix.hzwifi.welcome.GetWeatherInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {
	/**
	 * Path the stub server is scripted on through server.answer, so requests for the forecast get
	 * the scripted status and body instead of the default forecast.
	 */
	private static final String FORECAST = "m.weather.com.cn/atad/101300701.html";

	private WeatherActivity open() throws Exception {
		return TestEnv.start(new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class));
	}

	private String text(WeatherActivity weather, int id) {
		return ((TextView) weather.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts there is exactly one TSixDayWeather row, so a refresh that appended a second row
	 * instead of replacing the first fails here. Returns the raw stored text so the tests can
	 * compare it before and after a refresh.
	 */
	private String cached() {
		List<TSixDayWeather> rows = DbHelp.getDbInstance().findAll(TSixDayWeather.class);
		assertEquals(1, rows.size());
		return rows.get(0).getSixdayweatherinfo();
	}

	@Test
	public void showsCachedForecastWithNextFiveDays() throws Exception {
		// 27 February 2024 is a Tuesday, so the five following days are 28, 29 (leap day), 1, 2
		// and 3 March, Wednesday to Sunday, as expectedDays and expectedWeeks list them. Day
		// labels drop the month and any leading zero, giving "1日" rather than "01日".
		TestEnv.cacheForecast("2024年02月27日");
		WeatherActivity weather = open();
		assertEquals("1℃~21℃", text(weather, R.id.tv_weather_temp1));
		assertEquals("晴1", text(weather, R.id.tv_weather_weather1));
		assertEquals("北风1级", text(weather, R.id.tv_weather_wind1));
		// The cached date yyyy年MM月dd日 is expected back as yyyy-MM-dd. The view text is trimmed so
		// padding around the date does not fail the match.
		assertEquals("2024-02-27", text(weather, R.id.tv_weather_weatherdate).trim());
		assertNotNull(((ImageView) weather.findViewById(R.id.img_weather_dqtq)).getDrawable());
		int[] days = { R.id.tv_sixdayweather_tian1, R.id.tv_sixdayweather_tian2, R.id.tv_sixdayweather_tian3,
				R.id.tv_sixdayweather_tian4, R.id.tv_sixdayweather_tian5 };
		int[] weeks = { R.id.tv_sixdayweather_zhou1, R.id.tv_sixdayweather_zhou2, R.id.tv_sixdayweather_zhou3,
				R.id.tv_sixdayweather_zhou4, R.id.tv_sixdayweather_zhou5 };
		int[] icons = { R.id.tv_sixdayweather_tianqi1, R.id.tv_sixdayweather_tianqi2,
				R.id.tv_sixdayweather_tianqi3, R.id.tv_sixdayweather_tianqi4, R.id.tv_sixdayweather_tianqi5 };
		int[] lows = { R.id.tv_sixdayweather_wd1_1, R.id.tv_sixdayweather_wd1_2, R.id.tv_sixdayweather_wd1_3,
				R.id.tv_sixdayweather_wd1_4, R.id.tv_sixdayweather_wd1_5 };
		int[] highs = { R.id.tv_sixdayweather_wd2_1, R.id.tv_sixdayweather_wd2_2, R.id.tv_sixdayweather_wd2_3,
				R.id.tv_sixdayweather_wd2_4, R.id.tv_sixdayweather_wd2_5 };
		String[] expectedDays = { "28日", "29日", "1日", "2日", "3日" };
		String[] expectedWeeks = { "周三", "周四", "周五", "周六", "周日" };
		for (int i = 0; i < 5; i++) {
			assertEquals(expectedDays[i], text(weather, days[i]));
			assertEquals(expectedWeeks[i], text(weather, weeks[i]));
			assertNotNull(((ImageView) weather.findViewById(icons[i])).getDrawable());
			// Low and high temperatures are expected to rise by one degree a day, from 2℃ and 22℃
			// on the first following day (i = 0) to 6℃ and 26℃ on the fifth (i = 4).
			assertEquals((i + 2) + "℃", text(weather, lows[i]));
			assertEquals((i + 22) + "℃", text(weather, highs[i]));
		}
	}

	@Test
	public void refreshReplacesCacheOrKeepsItWhenHostFails() throws Exception {
		StubServer server = TestEnv.server();
		TestEnv.cacheForecast("2024年02月27日");
		String old = cached();
		// A 500 reply with body "busy" must end in the no-network toast and leave the stored
		// forecast text identical to old.
		server.answer(FORECAST, 500, "busy");
		WeatherActivity weather = open();
		weather.findViewById(R.id.btn_weather_refresh).performClick();
		// The fetch completes asynchronously, so the test idles until the toast text appears and
		// uses it as the signal that the refresh has finished.
		TestEnv.idleUntil(() -> "无法联网获取数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(old, cached());

		// With the scripted answer cleared, the server sends its default forecast. The refreshed
		// row must then hold today's date, and the screen must show that forecast's temperature,
		// weather and date.
		server.clearAnswers();
		weather.findViewById(R.id.btn_weather_refresh).performClick();
		TestEnv.idleUntil(() -> "更新数据成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cached().contains(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
		assertEquals("18℃~26℃", text(weather, R.id.tv_weather_temp1));
		assertEquals("多云", text(weather, R.id.tv_weather_weather1));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(weather, R.id.tv_weather_weatherdate).trim());
	}

	@Test
	public void replyThatIsNotJsonFailsAndCachesNothing() throws Exception {
		StubServer server = TestEnv.server();
		// Status 200 with an HTML body, so the failure has to come from parsing the body rather
		// than from the HTTP status.
		server.answer(FORECAST, 200, "<html>维护中</html>");
		// Each callback appends its name. Comparing the whole list with ["failure"] therefore also
		// shows that success was never called and that failure ran only once.
		List<String> calls = new ArrayList<String>();
		new GetWeatherInfo().external(new GetWeatherInfo.MyCallInterface() {
			public void success(String weatherInfo) {
				calls.add("success");
			}

			public void failure() {
				calls.add("failure");
			}
		});
		TestEnv.idleUntil(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("failure"), calls);
		assertTrue(DbHelp.getDbInstance().findAll(TSixDayWeather.class).isEmpty());
	}

	@Test
	public void calculateWeekMatchesCalendarAroundLeapDays() {
		// The dates span the leap days of 2024 and 2000. 1900 is a century year that is not a leap
		// year, so its 28 February is directly followed by 1 March.
		int[][] dates = { { 2024, 1, 1 }, { 2024, 2, 29 }, { 2024, 3, 1 }, { 2023, 1, 31 }, { 2023, 2, 28 },
				{ 2023, 3, 1 }, { 2000, 2, 29 }, { 1900, 2, 28 }, { 1900, 3, 1 } };
		for (int[] d : dates) {
			Calendar c = Calendar.getInstance();
			// clear() resets every field first, so only the date set next affects the result.
			// Calendar months are zero-based, hence d[1] - 1.
			c.clear();
			c.set(d[0], d[1] - 1, d[2]);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0–6
			// scale with Sunday as 0 that calculateWeek must match. For example, 2024-01-01 is a
			// Monday: DAY_OF_WEEK is 2, so 1 is expected. The message names the date that failed.
			assertEquals(d[0] + "-" + d[1] + "-" + d[2], c.get(Calendar.DAY_OF_WEEK) - 1,
					WeatherUtil.calculateWeek(c.getTime()));
		}
	}
}
