package com.torvirix.hzwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.vo.TSixDayWeather;

import java.util.Date;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the server stand-in once and points the app's settings at it. */
public final class TestEnv {
	/**
	 * Shared by every test in the JVM and created once, so the system properties set below keep
	 * pointing at one URL and proxy port.
	 */
	private static StubServer server;
	/**
	 * False after unreachable() stopped the server; the next server() call restarts the same
	 * object instead of creating a new one.
	 */
	private static boolean up;

	/** The server stand-in, listening, with the app's server and proxy settings pointing at it. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer();
			server.start();
			up = true;
			// These properties are set only on the first call, so a restart must listen on the
			// same URL and proxy port.
			System.setProperty("hzwifi.server", server.url());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.proxyPort()));
		} else if (!up) {
			server.start();
			up = true;
		}
		// Clears only the answers; requests and complaints keep earlier entries, so tests take
		// counts before acting.
		server.clearAnswers();
		return server;
	}

	/** Settings as above, but nothing listens on the server's port. */
	public static synchronized void unreachable() throws Exception {
		// Calls server() first so the properties are set even if no test has started the server
		// yet.
		server();
		server.stop();
		up = false;
	}

	/** Starts the activity the manifest names for MAIN/LAUNCHER, as the launcher would. */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		return start(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
	}

	/** Builds and shows the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The cast is unchecked, so a caller's T that doesn't match the component fails with
		// ClassCastException in the caller.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Caches a six-day forecast for the date given (yyyy年MM月dd日), as GetWeatherInfo would. */
	public static void cacheForecast(String dateY) {
		// Built by hand, so dateY is inserted unescaped and must not contain quotes.
		StringBuilder info = new StringBuilder("{\"weatherinfo\":{\"date_y\":\"" + dateY + "\"");
		// For example, day 1 gives temp1 "1℃~21℃", weather1 "晴1" and wind1 "北风1级".
		for (int i = 1; i <= 6; i++) {
			info.append(",\"temp" + i + "\":\"" + i + "℃~" + (i + 20) + "℃\",\"weather" + i
					+ "\":\"晴" + i + "\",\"wind" + i + "\":\"北风" + i + "级\"");
		}
		for (int i = 1; i <= 12; i++) {
			info.append(",\"img" + i + "\":\"" + i + "\"");
		}
		TSixDayWeather weather = new TSixDayWeather();
		weather.setSixdayweatherinfo(info.append("}}").toString());
		weather.setSavedate(new Date());
		DbHelp.getDbInstance().save(weather);
	}

	/** Waits until the server stand-in has seen the request, then lets its reply run out. */
	public static void settleAfter(StubServer server, String request) throws Exception {
		idleUntil(() -> server.requests.contains(request));
		// Seeing the request doesn't mean the app has handled the reply, so this pause gives
		// background work time before the last idle.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, waiting for background work. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Idles the looper before every check so posted callbacks run, and fails after 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			Thread.sleep(20);
		}
	}
}
