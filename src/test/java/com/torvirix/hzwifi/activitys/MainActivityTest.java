/*
 * Checks MainActivity's home screen, which is built from data stored on the device. The inputs are
 * a cached six-day forecast and TPhoto rows whose images sit under the app folder's ad directory.
 * With two photos the pager shows one dot per photo and moves to the second page by itself,
 * swapping the dot drawables. Clicking a page opens WebViewActivity with that photo's link and
 * note, and each tile opens its own screen. With no data the weather views are gone and no dots
 * appear. Data is saved before home() so it exists when the activity is created.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.vo.TPhoto;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/**
	 * The stored picturepath is only the file name; the image itself is a 20x10 PNG written under
	 * APP_FLODER_PATH plus "ad/".
	 */
	private void savePhoto(String name, String link, String note) throws Exception {
		File file = new File(app.APP_FLODER_PATH + "ad/" + name);
		// The ad folder may not exist yet in the test file system.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		TPhoto photo = new TPhoto();
		photo.setPicturepath(name);
		photo.setLink(link);
		photo.setNote(note);
		DbHelp.getDbInstance().save(photo);
	}

	private MainActivity home() throws Exception {
		// The server is started so that network calls from the home screen reach it rather than
		// failing.
		TestEnv.server();
		return TestEnv.start(new Intent(app, MainActivity.class));
	}

	private String opens(MainActivity home, int id) {
		home.findViewById(id).performClick();
		return TestEnv.nextStarted().getComponent().getClassName();
	}

	@Test
	public void homeShowsForecastAndAdPagerAndOpensEntries() throws Exception {
		// cacheForecast writes temp1 as "1℃~21℃" (1, then 1 + 20), which is the text tv_index_temp
		// must show.
		TestEnv.cacheForecast("2024年02月27日");
		savePhoto("a.png", "http://ads.example/a", "第一条广告");
		savePhoto("b.png", "http://ads.example/b", "第二条广告");
		MainActivity home = home();

		assertEquals("1℃~21℃", ((TextView) home.findViewById(R.id.tv_index_temp)).getText().toString());
		assertNotNull(((ImageView) home.findViewById(R.id.img_index_weather)).getDrawable());
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ViewPagerLinearLayout);
		// One dot per saved photo.
		assertEquals(2, dots.getChildCount());
		TextView title = (TextView) home.findViewById(R.id.tv_title);
		assertEquals("第一条广告", title.getText().toString());

		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		// There is no swipe here; the pager must advance on its own within idleUntil's 10 s.
		TestEnv.idleUntil(() -> pager.getCurrentItem() == 1);
		assertEquals("第二条广告", title.getText().toString());
		// The dot drawable follows the current page: focused at index 1, normal at index 0.
		assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

		pager.getChildAt(1).performClick();
		Intent web = TestEnv.nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ads.example/b", web.getStringExtra("url"));
		assertEquals("第二条广告", web.getStringExtra("title"));

		home.findViewById(R.id.tv_index_temp).performClick();
		assertEquals(WeatherActivity.class.getName(), TestEnv.nextStarted().getComponent().getClassName());
		// All four service tiles lead to ExpectActivity.
		for (int tile : new int[] { R.id.rv_index_tongchenggouwu, R.id.rv_index_hezhoushenghuo,
				R.id.rv_index_zhihuiyiliao, R.id.rv_index_bianjiezhengwu }) {
			assertEquals(ExpectActivity.class.getName(), opens(home, tile));
		}
		assertEquals(FreeWifiOpenActivity.class.getName(), opens(home, R.id.rel_free_wifi));
	}

	@Test
	public void homeWithoutPhotosOrForecastOpens() throws Exception {
		MainActivity home = home();
		// With no cached forecast, both weather views are hidden rather than left empty.
		assertEquals(View.GONE, home.findViewById(R.id.tv_index_temp).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.img_index_weather).getVisibility());
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.ViewPagerLinearLayout)).getChildCount());
	}
}
