/*
 * Posts a notification under the given id, so a later call with the same id replaces the one
 * shown.
 */
package com.torvirix.hzwifi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

public class TorvirixNotificationUtil {
	/**
	 * 发出点击无动作的通知，声音与振动按设置开关
	 */
	public static void notificationNoClick(Context context, String title, String text, int id) {
		SharedPreferences sp = context.getSharedPreferences(SharedPreferencesManage.SET_PREF,
				Context.MODE_PRIVATE);
		// Sound and vibration follow the settings switches and count as on when a key was never
		// stored; with both switched off, defaults stays 0 and the notification comes with neither
		// sound nor vibration.
		int defaults = 0;
		if (sp.getBoolean(SharedPreferencesManage.SET_PREF_VOICE_KEY, true)) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (sp.getBoolean(SharedPreferencesManage.SET_PREF_SHAKE_KEY, true)) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(text).setDefaults(defaults).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
				notification);
	}
}
