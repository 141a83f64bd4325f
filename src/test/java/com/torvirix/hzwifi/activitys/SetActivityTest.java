/*
 * Checks that SetActivity's voice and shake switches store flags in SET_PREF and that
 * TorvirixNotificationUtil reads them. The notification defaults go from sound plus vibrate, to
 * vibrate only, to none, to sound only. notifyDefaults posts notification id 7 each time and
 * returns that notification's defaults.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.util.TorvirixNotificationUtil;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences set = app.getSharedPreferences(SharedPreferencesManage.SET_PREF,
			Context.MODE_PRIVATE);

	private SetActivity open() throws Exception {
		return TestEnv.start(new Intent(app, SetActivity.class));
	}

	private int notifyDefaults() {
		// The id is the same every time, so each post replaces the last and getNotification(7)
		// returns the latest one.
		TorvirixNotificationUtil.notificationNoClick(app, "提示", "免费wifi连接成功了", 7);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(manager).getNotification(7);
		assertEquals("免费wifi连接成功了", shadowOf(n).getContentText());
		return n.defaults;
	}

	@Test
	public void switchesStartOnFlipStoreAndRestore() throws Exception {
		// Nothing is stored yet, so both sound and vibrate are on.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notifyDefaults());
		open().findViewById(R.id.switch_voice).performClick();
		assertFalse(set.getBoolean(SharedPreferencesManage.SET_PREF_VOICE_KEY, true));
		assertEquals(Notification.DEFAULT_VIBRATE, notifyDefaults());

		// The new activity must restore voice as off, so flipping shake alone leaves no defaults.
		SetActivity again = open();
		again.findViewById(R.id.switch_shake).performClick();
		assertFalse(set.getBoolean(SharedPreferencesManage.SET_PREF_SHAKE_KEY, true));
		assertEquals(0, notifyDefaults());
		// Clicking voice on the restored switch turns it back on, giving sound only.
		again.findViewById(R.id.switch_voice).performClick();
		assertTrue(set.getBoolean(SharedPreferencesManage.SET_PREF_VOICE_KEY, false));
		assertEquals(Notification.DEFAULT_SOUND, notifyDefaults());
	}
}
