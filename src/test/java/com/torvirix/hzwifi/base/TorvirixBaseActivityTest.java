/*
 * Tests of behaviour shared by the app's screens, checked through ExpectActivity, WebViewActivity
 * and CoverActivity. The more button and the menu key both open a popup menu whose rows start
 * other screens or a share chooser. Each screen shows its title or loads its page. menuRow clicks
 * one row in the most recent popup, requires the popup to have closed, and returns the intent that
 * the click started.
 */
package com.torvirix.hzwifi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.activitys.AboutActivity;
import com.torvirix.hzwifi.activitys.CoverActivity;
import com.torvirix.hzwifi.activitys.ExpectActivity;
import com.torvirix.hzwifi.activitys.FeedbackActivity;
import com.torvirix.hzwifi.activitys.SetActivity;
import com.torvirix.hzwifi.activitys.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TorvirixBaseActivityTest {

	private ExpectActivity expect() throws Exception {
		return TestEnv.start(new Intent(RuntimeEnvironment.getApplication(), ExpectActivity.class));
	}

	private Intent menuRow(int row) {
		// Reads the popup that was shown last, so a popup must have been opened just before; the
		// loop clicks btn_more before every row for this reason.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(row).performClick();
		assertTrue(!menu.isShowing());
		return TestEnv.nextStarted();
	}

	@Test
	public void menuRowsOpenTheirScreensAndShare() throws Exception {
		ExpectActivity screen = expect();
		int[] rows = { R.id.lv_popup_muen_fk, R.id.lv_popup_muen_gy, R.id.lv_popup_muen_rdfg,
				R.id.lv_popup_muen_sz };
		Class<?>[] opened = { FeedbackActivity.class, AboutActivity.class, CoverActivity.class,
				SetActivity.class };
		// rows[i] is paired with opened[i]: each row is clicked in a freshly opened menu and must
		// start exactly the activity class at the same index.
		for (int i = 0; i < rows.length; i++) {
			screen.findViewById(R.id.btn_more).performClick();
			assertEquals(opened[i].getName(), menuRow(rows[i]).getComponent().getClassName());
		}
		// The menu key is expected to open the same popup as the more button; here it is used to
		// reach the share row.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Intent chooser = menuRow(R.id.lv_popup_muen_fx);
		// In this build sharing goes through the OnekeyShare stub, whose show wraps an ACTION_SEND
		// carrying the text plus the url in a chooser. That is why the test unwraps EXTRA_INTENT
		// before checking the text.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("免费WiFi覆盖全城"));
	}

	@Test
	public void webViewExpectAndCoverScreens() throws Exception {
		// The url and title extras are expected to reach the WebView's loaded URL and the title
		// bar.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", "http://news.example/1").putExtra("title", "新闻");
		WebViewActivity web = TestEnv.start(open);
		assertEquals("新闻", ((TextView) web.findViewById(R.id.title)).getText().toString());
		assertEquals("http://news.example/1",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());

		ExpectActivity expect = expect();
		assertEquals("敬请期待", ((TextView) expect.findViewById(R.id.title)).getText().toString());
		expect.findViewById(R.id.btn_expect_return).performClick();
		// The return button only has to finish the screen; no next activity is checked.
		assertTrue(expect.isFinishing());

		CoverActivity cover = TestEnv.start(new Intent(RuntimeEnvironment.getApplication(), CoverActivity.class));
		// The cover screen loads a fixed page and keeps the more button visible, whereas the
		// service contract screen in GuideActivityTest hides it.
		assertEquals("http://203.0.113.10/moblie_cover",
				shadowOf((WebView) cover.findViewById(R.id.webview_cover)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, cover.findViewById(R.id.btn_more).getVisibility());
	}
}
