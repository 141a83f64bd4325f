/*
 * Checks MainTabActivity's bottom radio buttons. Each click switches the TabHost to that button's
 * tag and gives it its selected drawable, while the other buttons revert to their normal
 * drawables. The messages button sits beside a BadgeView showing 2. The person button starts
 * PersonCenterActivity only when USER_IS_LOGIN is true in USER_PREF.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.ui.BadgeView;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/**
	 * Returns the resource id the background drawable was created from, as recorded by
	 * Robolectric, which tells a selected icon from a normal one.
	 */
	private int background(MainTabActivity tabs, int id) {
		return shadowOf(tabs.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void tabsSwitchSwapIconsAndPersonTabFollowsLogin() throws Exception {
		MainTabActivity tabs = TestEnv.start(
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		RadioButton messages = (RadioButton) tabs.findViewById(R.id.radio_button1);
		// The badge is expected as the second child of the button's parent.
		ViewGroup badged = (ViewGroup) messages.getParent();
		assertEquals("2", ((TextView) badged.getChildAt(1)).getText().toString());
		assertEquals(BadgeView.class, badged.getChildAt(1).getClass());

		messages.performClick();
		// radio_button1 maps to B_TAB, radio_button0 to A_TAB and radio_button2 to D_TAB.
		assertEquals("B_TAB", tabs.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.icon_home_n, background(tabs, R.id.radio_button0));
		assertEquals(R.drawable.icon_message_d, background(tabs, R.id.radio_button1));

		tabs.findViewById(R.id.radio_button0).performClick();
		assertEquals("A_TAB", tabs.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.icon_home_d, background(tabs, R.id.radio_button0));

		tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals("D_TAB", tabs.getTabHost().getCurrentTabTag());
		assertEquals(R.drawable.icon_person_d, background(tabs, R.id.radio_button2));
		// When logged out, the person button only switches tabs and starts nothing.
		assertNull(TestEnv.nextStarted());

		// commit writes synchronously, so the next click sees the logged-in flag.
		tabs.getSharedPreferences(SharedPreferencesManage.USER_PREF, Context.MODE_PRIVATE).edit()
				.putBoolean(SharedPreferencesManage.USER_IS_LOGIN, true).commit();
		tabs.findViewById(R.id.radio_button2).performClick();
		assertEquals(PersonCenterActivity.class.getName(),
				TestEnv.nextStarted().getComponent().getClassName());
	}
}
