/*
 * Runs the first-launch guide: a ViewPager over four inflated pages, with one dot per page and the
 * focused dot following the selected page. The last page links to the service agreement and holds
 * the start button. The button refuses to go on until the agree box is ticked. It then stores that
 * the first launch is done, opens the main tab screen and finishes this activity.
 */
package com.torvirix.hzwifi.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.activitys.MainTabActivity;
import com.torvirix.hzwifi.activitys.ServiceContractActivity;
import com.torvirix.hzwifi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：四页说明，最后一页同意服务协议后进入主界面
 */
public class GuideActivity extends Activity {
	private static final int[] PAGES = { R.layout.what_new_one, R.layout.what_new_two,
			R.layout.what_new_three, R.layout.what_new_four };
	/**
	 * Pages are inflated once in onCreate; the adapter adds and removes these same views and never
	 * creates new ones.
	 */
	private List<View> views = new ArrayList<View>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		for (int page : PAGES) {
			views.add(getLayoutInflater().inflate(page, null));
			ImageView dot = new ImageView(this);
			// Only the first dot starts focused, since dots is empty only while the first page is
			// being added.
			dot.setImageResource(dots.isEmpty() ? R.drawable.dot_focused : R.drawable.dot_normal);
			dot.setPadding(8, 8, 8, 8);
			ll.addView(dot);
			dots.add(dot);
		}
		// The agreement link, checkbox and start button are looked up on the last page, so that
		// layout must contain those ids.
		View last = views.get(views.size() - 1);
		final CheckBox agree = (CheckBox) last.findViewById(R.id.chk_agree_deal);
		last.findViewById(R.id.text_agree_deal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, ServiceContractActivity.class));
			}
		});
		last.findViewById(R.id.btn_use).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!agree.isChecked()) {
					ToastUtil.showShortToast(GuideActivity.this, "请先阅读并同意服务协议");
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences(
						SharedPreferencesManage.FIRST_PREF, Context.MODE_PRIVATE).edit();
				// commit writes synchronously, so the flag is stored before the main screen
				// starts.
				editor.putBoolean(SharedPreferencesManage.FIRST_PREF_ISFIRSTIN, false);
				editor.commit();
				startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				// finish takes the guide off the back stack, so Back from the main screen does not
				// return here.
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(
							i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
				}
			}
		});
	}

	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// matches each page.
			return view == object;
		}
	}
}
