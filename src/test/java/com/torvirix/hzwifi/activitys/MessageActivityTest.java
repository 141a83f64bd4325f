/*
 * Drives MessageActivity's XListView of notices served by the StubServer. The first page holds 10
 * rows. Footer clicks load 20, then 25, then report that there is no more data through both a
 * toast and the footer hint. Pulling down opens the header and refreshes the list back to the
 * first 10, and the refresh time then reads 刚刚. Clicking a row opens WebViewActivity. Loads
 * complete after a delay, so helpers advance the main looper's clock before waiting on row counts.
 * With the server unreachable, the list stays empty but usable.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.ui.XListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
	private MessageActivity open() throws Exception {
		return TestEnv.start(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
	}

	/** Rows between the header and the footer, as the list was last told of them. */
	private static int rows(XListView list) {
		// getCount includes the header and footer, so a count of 12 means 10 rows; -1 means no
		// adapter is set yet.
		return list.getAdapter() == null ? -1 : list.getCount() - 2;
	}

	@SuppressWarnings("unchecked")
	private static String row(XListView list, int index, String key) {
		// index + 1 skips the header at adapter position 0.
		return ((Map<String, String>) list.getAdapter().getItem(index + 1)).get(key);
	}

	private static String footerHint(XListView list) {
		// The footer is the last adapter position.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	/** Height the header row takes in the laid-out list. */
	private static int headerHeight(XListView list) {
		// Idles 100 ms of looper time so the header's layout settles before its height is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(0).getHeight();
	}

	private static void afterDelay(XListView list, int expectedRows) throws Exception {
		// Two seconds of looper time pass before waiting, so a load held behind a delay can run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestEnv.idleUntil(() -> rows(list) == expectedRows);
	}

	/**
	 * Sends a down event, a move every 20 px and an up event; from 0 to 400 this means moves at
	 * 20, 40, and so on up to 400.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (float y = fromY + 20; y <= toY; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pagesLoadMoreRefreshAndOpen() throws Exception {
		TestEnv.server();
		MessageActivity messages = open();
		TestEnv.idleUntil(() -> messages.findViewById(R.id.xListView) != null
				&& rows((XListView) messages.findViewById(R.id.xListView)) == 10);
		XListView list = (XListView) messages.findViewById(R.id.xListView);
		assertEquals("第1号通知", row(list, 0, "title"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(list, 0, "date"));
		assertEquals(0, headerHeight(list));

		// Position 11 is the footer: header at 0, then ten rows.
		View footer = list.getAdapter().getView(11, null, list);
		footer.performClick();
		afterDelay(list, 20);
		assertEquals("第11号通知", row(list, 10, "title"));
		footer.performClick();
		// The second load is expected to add only 5, giving 25 in all; the third finds nothing
		// more.
		afterDelay(list, 25);
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestEnv.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(25, rows(list));
		assertEquals("没有更多数据了", footerHint(list));

		drag(list, 0, 400);
		int open = headerHeight(list);
		assertTrue(open > 0);
		// The open header's height must equal its content's height, meaning it is fully expanded.
		assertEquals(list.findViewById(R.id.xlistview_header_content).getHeight(), open);
		// Releasing the drag refreshes the list back to the first page of 10.
		afterDelay(list, 10);
		assertEquals(0, headerHeight(list));
		assertEquals("刚刚", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.xlistview_header_time)).getText().toString());

		// Position 2 is the second row after the header, so the second notice opens.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent web = TestEnv.nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://hzwifi.example/message/2", web.getStringExtra("url"));
		assertEquals("第2号通知", web.getCharSequenceExtra("title").toString());
	}

	@Test
	public void serverUnreachableShowsToastAndListStaysUsable() throws Exception {
		TestEnv.unreachable();
		MessageActivity messages = open();
		TestEnv.idleUntil(() -> "无法获取数据，请检查网络是否连接".equals(ShadowToast.getTextOfLatestToast()));
		XListView list = (XListView) messages.findViewById(R.id.xListView);
		assertNotNull(list.getAdapter());
		// The adapter is still set with zero rows, and the footer reads 没有更多数据了.
		assertEquals(0, rows(list));
		assertEquals("没有更多数据了", footerHint(list));
	}
}
