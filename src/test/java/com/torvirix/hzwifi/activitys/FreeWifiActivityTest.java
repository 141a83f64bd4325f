/*
 * Walks the free-WiFi screens using Robolectric's shadow WifiManager. The open screen turns WiFi
 * on and leads through the connect screen to the connected screen. The connected screen shows SSID
 * and speed, offers sharing, and its off button disables the network and sends the user to
 * MainActivity. Its speed test downloads an image from the server. connect fakes the connection
 * before the connected screen is started, so the state is in place when that screen is created.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FreeWifiActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow WifiManager of the Robolectric application; state set through it is what the
	 * activities see.
	 */
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	private String next() {
		return TestEnv.nextStarted().getComponent().getClassName();
	}

	/**
	 * The config SSID is quoted, while the WifiInfo SSID is set without quotes; the screen must
	 * show 已连接:HZ_FREE_WIFI with no quotes. The returned id lets a test check that the network was
	 * disabled later.
	 */
	private int connect(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		int netId = wifi.addNetwork(config);
		wifi.enableNetwork(netId, true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// A link speed of 72 is what must appear as 当前连接速度:72Mbps.
		shadowOf(info).setLinkSpeed(72);
		shadowOf(info).setNetworkId(netId);
		shadowOf(wifi).setConnectionInfo(info);
		return netId;
	}

	private FreeWifiOkActivity ok() throws Exception {
		return TestEnv.start(new Intent(app, FreeWifiOkActivity.class));
	}

	@Test
	public void openWifiThenConnectLeadsToConnectedScreen() throws Exception {
		// WiFi starts off, so the assertion after the click shows that the button itself enabled
		// it.
		wifi.setWifiEnabled(false);
		FreeWifiOpenActivity open = TestEnv.start(new Intent(app, FreeWifiOpenActivity.class));
		open.findViewById(R.id.openwifi).performClick();
		assertTrue(wifi.isWifiEnabled());
		Intent connect = TestEnv.nextStarted();
		assertEquals(FreeWifiConnectActivity.class.getName(), connect.getComponent().getClassName());
		TestEnv.start(connect).findViewById(R.id.connectwifi).performClick();
		assertEquals(FreeWifiOkActivity.class.getName(), next());
	}

	@Test
	public void connectedScreenShowsWifiAndWifiOffGoesHome() throws Exception {
		wifi.setWifiEnabled(true);
		int netId = connect("HZ_FREE_WIFI");
		FreeWifiOkActivity ok = ok();
		assertEquals("已连接:HZ_FREE_WIFI", ((TextView) ok.findViewById(R.id.text_fok_current_ssid)).getText().toString());
		assertEquals("当前连接速度:72Mbps", ((TextView) ok.findViewById(R.id.text_fok_current_speed)).getText().toString());

		ok.findViewById(R.id.btn_share).performClick();
		// Share goes through a chooser intent rather than straight to one app.
		assertEquals(Intent.ACTION_CHOOSER, TestEnv.nextStarted().getAction());

		ok.findViewById(R.id.btn_wifioff).performClick();
		// The off button must disable the network added by connect and then start MainActivity.
		assertFalse(shadowOf(wifi).isNetworkEnabled(netId));
		assertEquals(MainActivity.class.getName(), next());

		// With WiFi disabled, just starting the connected screen must redirect to MainActivity.
		wifi.setWifiEnabled(false);
		ok();
		assertEquals(MainActivity.class.getName(), next());
	}

	@Test
	public void speedTestDownloadsImageAndCloses() throws Exception {
		TestEnv.server();
		wifi.setWifiEnabled(true);
		connect("HZ_FREE_WIFI");
		FreeWifiOkActivity ok = ok();
		ok.findViewById(R.id.cesu).performClick();
		// The speed test appears in a popup window, taken as the latest one the application shadow
		// recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View layer = popup.getContentView();
		assertTrue(((TextView) layer.findViewById(R.id.TextView_signal)).getText().toString().startsWith("信号强度:"));
		// The download runs in the background; the speed text becoming visible marks its end.
		TestEnv.idleUntil(() -> layer.findViewById(R.id.text_now_speed).getVisibility() == View.VISIBLE);
		int length = (int) new File("stubs/server/data/bd_logo1.png").length();
		ProgressBar progress = (ProgressBar) layer.findViewById(R.id.progressBar1);
		// Both the maximum and the final progress equal the image file's length, so progress is
		// counted in bytes of the whole file.
		assertEquals(length, progress.getMax());
		assertEquals(length, progress.getProgress());
		assertTrue(((TextView) layer.findViewById(R.id.text_now_speed)).getText().toString().endsWith("k/s"));

		layer.findViewById(R.id.close).performClick();
		assertFalse(popup.isShowing());
		// Closing must dismiss the popup and reset the bar to 0.
		assertEquals(0, progress.getProgress());
	}
}
