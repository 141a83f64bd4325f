/*
 * Tests of app launch through TestEnv.launch. With the server unreachable, bundled data supplies
 * five photos and five hotspots. With the stub server reachable, launch syncs the photos, the
 * hotspot list and one forecast row, and uploads user data once. After a three-second delay the
 * splash screen opens GuideActivity on first run and MainTabActivity once FIRST_PREF_ISFIRSTIN is
 * false. afterDelay advances the main looper by those three seconds and returns the class of the
 * activity that was started.
 */
package com.torvirix.hzwifi.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.activitys.MainTabActivity;
import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.vo.TPhoto;
import com.torvirix.hzwifi.vo.TSixDayWeather;
import com.torvirix.hzwifi.vo.TWifi;

import java.io.File;
import java.time.Duration;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
	private final FinalDb db = DbHelp.getDbInstance();

	private SharedPreferences firstPref() {
		return app.getSharedPreferences(SharedPreferencesManage.FIRST_PREF, Context.MODE_PRIVATE);
	}

	private String afterDelay() {
		// idleFor runs every message due within the next three seconds, which includes the splash
		// screen's delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return TestEnv.nextStarted().getComponent().getClassName();
	}

	@Test
	public void firstLaunchWithServerUnreachableUsesBundledData() throws Exception {
		TestEnv.unreachable();
		TestEnv.launch();
		// Loading runs asynchronously, so the test waits for all five photo rows. It then requires
		// each photo's file under APP_FLODER_PATH/ad to be non-empty.
		TestEnv.idleUntil(() -> db.findAll(TPhoto.class).size() == 5);
		assertEquals(5, db.findAll(TWifi.class).size());
		assertEquals("GBCOM_AP", db.findAll(TWifi.class).get(0).getSsid());
		for (TPhoto photo : db.findAll(TPhoto.class)) {
			assertTrue(new File(app.APP_FLODER_PATH + "ad/" + photo.getPicturepath()).length() > 0);
		}
		// The default is true, so false shows the install flag was written.
		assertFalse(firstPref().getBoolean(SharedPreferencesManage.FIRST_PREF_ISINSTALL, true));
		assertEquals(GuideActivity.class.getName(), afterDelay());
	}

	@Test
	public void firstLaunchWithServerReachableSyncsThenSecondLaunchGoesHome() throws Exception {
		StubServer server = TestEnv.server();
		int uploads = server.userData.size();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13907741234");
		TestEnv.launch();
		// The syncs finish independently, so all four conditions are awaited together before
		// anything is asserted.
		TestEnv.idleUntil(() -> db.findAll(TPhoto.class).size() == 2
				&& db.findAll(TWifi.class).size() == server.hotspots.size()
				&& db.findAll(TSixDayWeather.class).size() == 1
				&& firstPref().getBoolean(SharedPreferencesManage.FIRST_PREF_USERDATE_UPLOAD, false));
		for (String[] photo : server.photos) {
			assertTrue(new File(app.APP_FLODER_PATH + "ad/" + photo[0]).length() > 0);
		}
		assertEquals(uploads + 1, server.userData.size());
		// The new upload is expected to carry this region.
		assertTrue(server.userData.get(uploads).contains("\"region\":\"广西贺州\""));
		assertEquals(GuideActivity.class.getName(), afterDelay());

		// With the first-in flag cleared, the second launch must go home without uploading again,
		// so the count stays at uploads + 1.
		firstPref().edit().putBoolean(SharedPreferencesManage.FIRST_PREF_ISFIRSTIN, false).commit();
		TestEnv.launch();
		assertEquals(MainTabActivity.class.getName(), afterDelay());
		assertEquals(uploads + 1, server.userData.size());

		// Left with back before the delay ends: nothing opens afterwards.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(TestEnv.nextStarted());
	}

	@Test
	public void photoNoLongerListedIsDeletedOnNextLaunch() throws Exception {
		StubServer server = TestEnv.server();
		TestEnv.launch();
		TestEnv.idleUntil(() -> db.findAll(TPhoto.class).size() == 2);
		// Removing the first photo from the server's list makes the next launch delete that row
		// and its file. The finally block restores the list even when an assertion fails.
		String[] dropped = server.photos.remove(0);
		try {
			TestEnv.launch();
			TestEnv.idleUntil(() -> db.findAll(TPhoto.class).size() == 1);
			assertEquals(server.photos.get(0)[0], db.findAll(TPhoto.class).get(0).getPicturepath());
			assertFalse(new File(app.APP_FLODER_PATH + "ad/" + dropped[0]).exists());
		} finally {
			server.photos.add(0, dropped);
		}
	}
}
