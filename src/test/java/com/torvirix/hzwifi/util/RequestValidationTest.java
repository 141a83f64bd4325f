/*
 * Robolectric tests of the free-hotspot login. Each test starts with the hotspot "HZ_FREE_WIFI"
 * stored as a TWifi row and Wi-Fi enabled. It then sets the shadowed connection and scan results
 * and triggers the app through MainActivity or a connectivity broadcast. The app posts a portal
 * form through a WebView, which the RecordingWebView shadow captures. answerPortal sends that form
 * to the stub server and feeds the reply back through the page's local_obj JavaScript interface.
 * The tests then check the floating status text, notifications, stored gateway settings and the
 * server's request and upload counters.
 */
package com.torvirix.hzwifi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.RecordingWebView;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.activitys.FeedbackActivity;
import com.torvirix.hzwifi.activitys.MainActivity;
import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.vo.TWifi;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.StubServer;

/**
 * The RecordingWebView shadow records the url, the form data and the view of each WebView post,
 * which the helpers below read and reset.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class RequestValidationTest {
	private static final String MAC = "AA:BB:CC:01:02:03";
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private StubServer server;

	@Before
	public void knownHotspot() throws Exception {
		server = TestEnv.server();
		// postData is static, so it is cleared before each test; otherwise waiting for a post
		// could succeed on data left over from an earlier test.
		RecordingWebView.postData = null;
		TWifi hotspot = new TWifi();
		hotspot.setSsid("HZ_FREE_WIFI");
		DbHelp.getDbInstance().save(hotspot);
		wifi.setWifiEnabled(true);
	}

	private void connectedTo(String ssid) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setMacAddress(MAC);
		// Gives the connection a loopback IP alongside the SSID and MAC, so the connection info is
		// complete when the app reads it.
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void connectivityBroadcast() {
		// Builds a connected Wi-Fi NetworkInfo for the broadcast. The main looper is then idled so
		// that receivers registered with the app have run before the test continues.
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
		ShadowLooper.idleMainLooper();
	}

	/** Once the app listens for scan results, the scan finds this network alone. */
	private void scanFinds(String ssid) throws Exception {
		// Waits for a receiver of scan results to be registered, because a broadcast sent earlier
		// would reach nobody and the scan would seem to find nothing.
		TestEnv.idleUntil(() -> shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(r -> r.intentFilter.hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
		ScanResult nearby = new ScanResult();
		nearby.SSID = ssid;
		shadowOf(wifi).setScanResults(Arrays.asList(nearby));
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	private static String floatText(MainActivity home) {
		return ((TextView) home.findViewById(R.id.showText)).getText().toString();
	}

	/** Posts the app's portal form to the server stand-in and plays its page to the WebView. */
	private String answerPortal(String form) throws Exception {
		// The app posts asynchronously, so the test waits for the recorded form. It then checks
		// that the post went to the server URL plus "login_1".
		TestEnv.idleUntil(() -> RecordingWebView.postData != null);
		assertEquals(PhoneInfo.getServerUrl() + "login_1", RecordingWebView.postUrl);
		HttpURLConnection conn = (HttpURLConnection) new URL(RecordingWebView.postUrl).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		// A null form relays the app's own form unchanged. A non-null form replaces it, as the
		// refusal test does with a forged token.
		out.write((form == null ? RecordingWebView.postData : form).getBytes("UTF-8"));
		out.close();
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		conn.getInputStream().transferTo(page);
		// The interface object is reached through reflection, and showSource is made accessible,
		// so the call works without the test knowing the interface's class. Idling afterwards
		// applies the UI changes the page result triggers.
		Object js = shadowOf(RecordingWebView.lastPosted).getJavascriptInterface("local_obj");
		Method showSource = js.getClass().getMethod("showSource", String.class);
		showSource.setAccessible(true);
		showSource.invoke(js, page.toString("UTF-8"));
		ShadowLooper.idleMainLooper();
		// Returns the form the app posted, not the one substituted in its place.
		return RecordingWebView.postData;
	}

	private Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Counts the connectivity probes in the server's request log. The list is read while holding
	 * its own monitor, so the count does not overlap with requests being recorded into it.
	 */
	private long probes() {
		synchronized (server.requests) {
			return server.requests.stream().filter("GET www.baidu.com/"::equals).count();
		}
	}

	private MainActivity home() throws Exception {
		return TestEnv.start(new Intent(app, MainActivity.class));
	}

	@Test
	public void connectedToKnownHotspotLogsInAtPortal() throws Exception {
		connectedTo("HZ_FREE_WIFI");
		// Snapshots of the uploads and probes taken before the screen starts; the test then
		// requires exactly one more of each.
		int uploads = server.userData.size();
		long probes = probes();
		MainActivity home = home();
		assertEquals("正在连接免费WIFI", floatText(home));
		String form = answerPortal(null);
		assertEquals(probes + 1, probes());
		// With no gateway known yet, gw_address and gw_port are empty. The token is expected to be
		// the MD5 of the MAC lowercased without colons, so "AA:BB:CC:01:02:03" becomes
		// md5("aabbcc010203").
		assertEquals("gw_address=&gw_port=&mac=" + MAC + "&token=" + StubServer.md5("aabbcc010203"), form);
		assertEquals("免费WIFI连接成功!", floatText(home));
		// The connected name is kept with the double quotes around the SSID.
		assertEquals("\"HZ_FREE_WIFI\"", app.getConnectWifiName());
		assertNotNull(notification(200));
		TestEnv.idleUntil(() -> server.userData.size() == uploads + 1);

		// The login counts for that hotspot only: on another network the home page scans.
		connectedTo("MyHome_5G");
		// On a different network the home screen goes back to scanning and shows the connecting
		// text again, so the earlier login does not carry over.
		MainActivity elsewhere = home();
		scanFinds("OtherNet");
		assertEquals("正在连接免费WIFI", floatText(elsewhere));
	}

	@Test
	public void knownHotspotInScanIsAddedThenLoggedInOnceConnected() throws Exception {
		connectedTo("HomeNet");
		MainActivity home = home();
		scanFinds("HZ_FREE_WIFI");
		// Waits for the app to add a configuration for the hotspot the scan found. That first
		// configured network must carry the quoted SSID and be enabled.
		TestEnv.idleUntil(() -> !wifi.getConfiguredNetworks().isEmpty());
		WifiConfiguration added = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"HZ_FREE_WIFI\"", added.SSID);
		assertTrue(shadowOf(wifi).isNetworkEnabled(added.networkId));

		connectedTo("HZ_FREE_WIFI");
		connectivityBroadcast();
		answerPortal(null);
		assertEquals("免费WIFI连接成功!", floatText(home));
	}

	@Test
	public void noKnownHotspotNearbyOffersToApply() throws Exception {
		connectedTo("HomeNet");
		MainActivity home = home();
		scanFinds("OtherNet");
		// When the scan finds no stored hotspot, a dialog titled 未连接 is expected. Its negative
		// button must open FeedbackActivity and leave the no-hotspot text on screen.
		TestEnv.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "未连接".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(FeedbackActivity.class.getName(), TestEnv.nextStarted().getComponent().getClassName());
		assertEquals("附近没有免费WIFI热点", floatText(home));
	}

	@Test
	public void portalRefusalProbeFailureAndGatewayPage() throws Exception {
		connectedTo("HZ_FREE_WIFI");
		MainActivity home = home();
		// A forged token in place of the MD5 value must be refused and shown as an authentication
		// failure.
		answerPortal("gw_address=&gw_port=&mac=" + MAC + "&token=forged");
		assertEquals("认证失败,无法上网", floatText(home));

		// A 500 reply to the probe must end in the message about failing to get an IP address. The
		// test waits for that text because the probe runs asynchronously.
		server.answer("www.baidu.com/", 500, "");
		MainActivity offline = home();
		TestEnv.idleUntil(() -> "连接网络出现问题,可能无法获取ip地址,请重试一下".equals(floatText(offline)));

		server.answer("www.baidu.com/", 200,
				"<html><body>Loading...<a href=\"http://192.0.2.1:2060/wifidog/?gw_id=1\">go</a></body></html>");
		RecordingWebView.postData = null;
		home();
		TestEnv.idleUntil(() -> RecordingWebView.postData != null);
		assertTrue(RecordingWebView.postData.startsWith("gw_address=192.0.2.1&gw_port=8060&mac="));
		assertEquals("8060", app.getSharedPreferences(SharedPreferencesManage.SET_PREF_GATEWAY, Context.MODE_PRIVATE)
				.getString(SharedPreferencesManage.SET_PREF_GATEWAY_PORT, ""));
	}

	@Test
	public void portalPageWithPercentSignIsRead() throws Exception {
		// The portal page contains a literal percent sign in "100%". connect runs to completion in
		// this call, so getAuthinfo can be checked at once, without idling.
		server.answer("127.0.0.1/login_1/", 200, "<html><body style=\"width:100%\">"
				+ "<a href=\"http://192.0.2.1:8060/portal/?mac=aabbcc010203\">go</a></body></html>");
		RequestValidation validation = new RequestValidation(app);
		validation.connect(MAC);
		assertEquals("成功上网，认证成功！", validation.getAuthinfo());
	}

	@Test
	public void listenWifiReceiverLogsInOnJoiningKnownHotspot() throws Exception {
		// As when the process starts with the hotspot list already stored.
		app.onCreate();
		connectedTo("HZ_FREE_WIFI");
		long probes = probes();
		connectivityBroadcast();
		answerPortal(null);
		// Notification 1002 marks a login made through the connectivity receiver, unlike id 200
		// for the home screen path.
		assertNotNull(notification(1002));
		// The receiver stores the name in a second pair of quotes, so it never counts as verified.
		RecordingWebView.postData = null;
		connectivityBroadcast();
		answerPortal(null);
		// Each of the two broadcasts probed once, so the second login was not skipped.
		assertEquals(probes + 2, probes());
	}
}
