/*
 * Stand-in for the JPush push service's JPushInterface (a push service, not rebuilt here):
 * the activity lifecycle reports do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
