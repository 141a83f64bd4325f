/*
 * Tests of the first-run guide. lastPage starts GuideActivity, moves to the last of its four pages
 * and checks that the dot row highlights only that page. The use button must refuse with a toast
 * until the agreement box is checked. Once checked, it must store FIRST_PREF_ISFIRSTIN as false,
 * open MainTabActivity and finish. The agreement link opens the service contract screen.
 */
package com.torvirix.hzwifi.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.activitys.MainTabActivity;
import com.torvirix.hzwifi.activitys.ServiceContractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private GuideActivity lastPage() throws Exception {
		GuideActivity guide = TestEnv.start(
				new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
		assertEquals(4, dots.getChildCount());
		// getCreatedFromResId tells which drawable each dot was built from: focused for the
		// current page, normal for the others.
		assertEquals(R.drawable.dot_focused,
				shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal,
				shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		return guide;
	}

	@Test
	public void agreeingOnLastPageStoresFirstInAndOpensTabs() throws Exception {
		GuideActivity guide = lastPage();
		guide.findViewById(R.id.btn_use).performClick();
		assertEquals("请先阅读并同意服务协议", ShadowToast.getTextOfLatestToast());
		// Nothing may start while the box is unchecked.
		assertNull(TestEnv.nextStarted());

		((CheckBox) guide.findViewById(R.id.chk_agree_deal)).setChecked(true);
		guide.findViewById(R.id.btn_use).performClick();
		// The default is true, so this assertion fails if the key was never written.
		assertFalse(guide.getSharedPreferences(SharedPreferencesManage.FIRST_PREF, Context.MODE_PRIVATE)
				.getBoolean(SharedPreferencesManage.FIRST_PREF_ISFIRSTIN, true));
		assertEquals(MainTabActivity.class.getName(), TestEnv.nextStarted().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void agreementLinkOpensServiceContract() throws Exception {
		lastPage().findViewById(R.id.text_agree_deal).performClick();
		Intent next = TestEnv.nextStarted();
		assertEquals(ServiceContractActivity.class.getName(), next.getComponent().getClassName());
		// The contract screen is started from the captured intent. It must load the bundled asset
		// page and hide the more button.
		ServiceContractActivity contract = TestEnv.start(next);
		assertEquals("file:///android_asset/servicecontract.htm",
				shadowOf((WebView) contract.findViewById(R.id.servicewebView)).getLastLoadedUrl());
		assertEquals(View.GONE, contract.findViewById(R.id.btn_more).getVisibility());
	}
}
