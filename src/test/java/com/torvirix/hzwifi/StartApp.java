package com.torvirix.hzwifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvirix.hzwifi.activitys.MainActivity;
import com.torvirix.hzwifi.activitys.MainTabActivity;
import com.torvirix.hzwifi.activitys.MessageActivity;
import com.torvirix.hzwifi.welcome.GuideActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the manifest's launcher activity against the server stand-in, lets its
 * delays and callbacks run, follows each activity it starts and prints each screen reached.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestEnv.server();
		Activity screen = TestEnv.launch();
		// Ends when a screen starts no further activity.
		while (screen != null) {
			print(screen);
			// Lets delayed starts run before checking which activity was started.
			settle();
			Intent next = TestEnv.nextStarted();
			if (next == null && screen instanceof GuideActivity) {
				// what a person does: swipe to the last guide page, agree, start using the app
				((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3);
				// Runs the posted page change so the dots update before the screen is printed.
				shadowOf(Looper.getMainLooper()).idle();
				print(screen);
				((CheckBox) screen.findViewById(R.id.chk_agree_deal)).setChecked(true);
				screen.findViewById(R.id.btn_use).performClick();
				// With the box checked, the button starts MainTabActivity.
				next = TestEnv.nextStarted();
			}
			screen = next == null ? null : TestEnv.start(next);
			// The tab host's content is not followed automatically, so each tab's activity is
			// started directly.
			if (screen instanceof MainTabActivity) {
				// the tab host shows these two tabs' activities
				print(screen);
				for (Class<?> tab : new Class<?>[] { MainActivity.class, MessageActivity.class }) {
					Activity shown = TestEnv.start(new Intent(screen, tab));
					settle();
					print(shown);
				}
				// The walk stops after the tabs.
				screen = null;
			}
		}
	}

	private static void settle() throws InterruptedException {
		// Four rounds: a real 0.5 s sleep lets background threads finish, then the main looper
		// advances 1 s of virtual time so delayed posts run; 2 s real and 4 s virtual in total.
		for (int i = 0; i < 4; i++) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + String.join(" | ", texts));
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views and all their children are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out of the printed line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
