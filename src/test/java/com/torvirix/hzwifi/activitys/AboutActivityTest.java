/*
 * Drives AboutActivity under Robolectric against the local StubServer from TestEnv. The update
 * check has two outcomes. In the first, a confirm dialog appears and its positive button downloads
 * an APK and starts an install intent. In the second, the server reports the same version and no
 * dialog appears. The privacy link opens PrivacyActivity, whose back button finishes it. Each test
 * builds its activity through TestEnv.start, so the views exist and are set up before any click.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private AboutActivity about() throws Exception {
		return TestEnv.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
		// TestEnv.server() clears any answers set earlier, so the version endpoint is not
		// overridden here; the test expects its reply to count as newer than V1.0.
		StubServer server = TestEnv.server();
		AboutActivity about = about();
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
		about.findViewById(R.id.btn_check_app_update).performClick();
		// The check finishes off the main thread, so idleUntil keeps draining the main looper
		// until the dialog exists, and fails after 10 s.
		TestEnv.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = TestEnv.nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file must match the APK in the server's data folder byte for byte, so a
		// truncated download fails here.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/uploadfile/hzwifi.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		StubServer server = TestEnv.server();
		// This answer overrides the version endpoint for this test only, because the next
		// TestEnv.server() call clears it; versioncode 1 is expected to count as the installed
		// version.
		server.answer("127.0.0.1/moblie/getAppVersion.html", 200, "{\"versioncode\":1}");
		about().findViewById(R.id.btn_check_app_update).performClick();
		// settleAfter waits for the request, sleeps 300 ms and idles once more, so a dialog the
		// reply would cause has had time to appear before null is asserted.
		TestEnv.settleAfter(server, "GET 127.0.0.1/moblie/getAppVersion.html");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNull(dialog);
	}

	@Test
	public void privacyLinkOpensPolicyWhoseBackButtonCloses() throws Exception {
		about().findViewById(R.id.text_privacypolicy).performClick();
		// The link starts PrivacyActivity with no network step, so the started intent is read at
		// once without waiting.
		Intent next = TestEnv.nextStarted();
		assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
		PrivacyActivity privacy = TestEnv.start(next);
		assertEquals("file:///android_asset/privacypolicy.htm",
				shadowOf((WebView) privacy.findViewById(R.id.webview_deal)).getLastLoadedUrl());
		privacy.findViewById(R.id.btn_deal_back).performClick();
		assertTrue(privacy.isFinishing());
	}
}
