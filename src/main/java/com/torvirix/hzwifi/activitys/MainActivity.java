/*
 * Builds a home screen from two sources in the local FinalDb store: a weather summary from the
 * first stored TSixDayWeather row, and an image carousel from the stored TPhoto rows, whose files
 * are decoded under filesavapath. The carousel keeps parallel lists (imageViews, dots, urls,
 * titles) indexed by photo position, plus currentItem. While the activity is started, a
 * single-thread scheduler advances currentItem every 5 seconds and posts Image_Switcher to
 * handler, which moves the ViewPager on the main thread. Manual swipes write back to currentItem
 * through MyPageChangeListener. onCreate also starts a RequestValidation, and iniView loads the
 * layout and runs CheckAppUpdate.
 */
package com.torvirix.hzwifi.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.business.CheckAppUpdate;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.util.RequestValidation;
import com.torvirix.hzwifi.util.WeatherUtil;
import com.torvirix.hzwifi.vo.TPhoto;
import com.torvirix.hzwifi.vo.TSixDayWeather;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TorvirixBaseActivity {
	private static final String TAG = "MainActivity";
	@ViewInject(id = R.id.tv_index_temp,click="weatherClick")
	TextView tv_index_temp;
	@ViewInject(id = R.id.img_index_weather,click="weatherClick")
	ImageView img_index_weather;

	private RequestValidation requestValidation;
	private ViewPager viewPager;
	private List<ImageView> imageViews;
	/**
	 * initPager replaces this list with db.findAll. Its size drives MyAdapter.getCount, and it has
	 * the same length as imageViews, urls and titles because all of them are filled in one loop
	 * over it.
	 */
	private List<TPhoto> gList = new ArrayList<TPhoto>();
	// 滚动图片标题
	private List<String> titles;
	// 滚动标题图片对应链接地址
	private List<String> urls;
	// 切换当前显示的图片(由于要实时更新，所以需要放外面)
	private volatile int currentItem = 0; // 当前图片的索引号
	// 页面广告显示标题控件
	private TextView tv_title;
	// 定义图片文件存放根目录
	private String filesavapath = Environment.getExternalStorageDirectory()
			+ "/com.torvirix.hzwifi/ad/";
	/**
	 * Obtained once per instance at construction, and read by both initWeather and initPager.
	 */
	private FinalDb db = DbHelp.getDbInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init methods look up views by id and use the annotated fields, so the content view
		// has to be set by the time super.onCreate returns.
		super.onCreate(savedInstanceState);
		initWeather();
		initPager();
		requestValidation = new RequestValidation(this);
		requestValidation.start();
	}

	public void weatherClick(View view) {
		startActivity(new Intent(this, WeatherActivity.class));
	}

	// 首页四个服务入口（布局中onClick）
	public void expectClick(View view) {
		startActivity(new Intent(this, ExpectActivity.class));
	}

	// 免费WiFi入口（布局中onClick）
	public void freeWifiClick(View view) {
		startActivity(new Intent(this, FreeWifiOpenActivity.class));
	}

	private void prarm() {

	}

	/**
	 * Uses only the first row: the loop body always ends with break. The stored text is parsed as
	 * JSON holding a weatherinfo object; img1 picks the image through WeatherUtil and temp1 is
	 * shown as text. With no rows both views are hidden, and if a row fails to parse, both stay
	 * visible with their previous content.
	 */
	public void initWeather() {
		System.out.println("--------天气初始化了----------");
		List<TSixDayWeather> list = db.findAll(TSixDayWeather.class);
		if (list == null || list.size() <= 0) {
			img_index_weather.setVisibility(View.GONE);
			tv_index_temp.setVisibility(View.GONE);
		} else {
			for (TSixDayWeather dWeather : list) {
				String json = dWeather.getSixdayweatherinfo();
				try {
					JSONObject jObject = new JSONObject(json)
							.getJSONObject("weatherinfo");
					String imgNo = jObject.getString("img1");
					System.out.println("---------------imgNo--------------"
							+ imgNo);

					String temp1 = jObject.getString("temp1");
					System.out.println("imgNo" + imgNo + ",temp1" + temp1);
					tv_index_temp.setText(temp1);
					Bitmap image = WeatherUtil.getWeatherImage(imgNo,
							WeatherUtil.WeatherType.WEATHERINDEX, this);
					img_index_weather.setImageBitmap(image);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	// 滚动广告的指示小点
	private List<View> dots;

	// 初始化页面滚动广告信息
	public void initPager() {
		// The lists are created fresh on each call, so indexes start at 0 and follow gList order.
		urls = new ArrayList<String>();
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		titles = new ArrayList<String>();
		gList = db.findAll(TPhoto.class);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each image is square, with sides equal to the screen width; on a 1080-pixel-wide display
		// every picture is laid out 1080 by 1080 and stretched by FIT_XY.
		int pic_height = dm.widthPixels;
		imagebtn_params.height = pic_height;
		imagebtn_params.width = pic_height;
		// The carousel views, adapter and listener are only created when at least one photo
		// exists.
		if (gList.size() > 0) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.ViewPagerLinearLayout);
			// 建立循环滚动View
			int i = 0;
			for (TPhoto p : gList) {
				Log.d(TAG, "广告图:" + p.getPicturepath());
				ImageView imageView = new ImageView(this);
				// decodeFile returns null for a missing or unreadable file, which leaves that
				// ImageView empty but still counted as a page.
				Bitmap bitmap = BitmapFactory.decodeFile(filesavapath
						+ p.getPicturepath());
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(imagebtn_params);
				imageViews.add(imageView);
				// 设置小点
				View view = new View(this);
				// Each dot is a 15 by 15 pixel view, and only the first starts as dot_focused.
				ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(
						15, 15);
				view.setLayoutParams(mp);

				if (i == 0) {
					view.setBackgroundResource(R.drawable.dot_focused);
				} else {
					view.setBackgroundResource(R.drawable.dot_normal);
				}
				ll.addView(view);
				// getChildAt(i) returns the dot just added only if ll had no children before the
				// loop, since i counts this loop's additions from 0.
				dots.add(ll.getChildAt(i));
				urls.add(p.getLink());
				titles.add(p.getNote());
				i = i + 1;
			}

			tv_title = (TextView) findViewById(R.id.tv_title);
			// titles holds one entry per photo, and this block needs at least one photo, so index
			// 0 exists.
			tv_title.setText(this.titles.get(0));
			// 设置好适配器
			viewPager = (ViewPager) findViewById(R.id.vp);
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());

		}
	}

	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onStart() {

		// 每隔5秒钟切换一张图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes after 1 second, then one every 5 seconds; onStart creates a new
		// executor each time and onStop shuts it down, so ticks only run while the activity is
		// started.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 当Activity不可见的时候停止切换
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	// 切换任务
	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (viewPager) {
				// Wraps with modulo: with 3 photos currentItem runs 1, 2, 0, 1. The page change is
				// posted to handler because the ViewPager may only be touched on the main thread.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage(Image_Switcher).sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	/**
	 * 接收子线程传递过来的数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler was created on the thread that constructed the activity, so this runs
			// there. setCurrentItem fires onPageSelected, which updates the title and dots.
			switch (msg.what) {
			case Image_Switcher:
				viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
				break;

			}
		}
	};

	// 定义每5秒切换图片的标识
	public static final int Image_Switcher = 1000;

	// ViewPager适配器
	private class MyAdapter extends PagerAdapter {

		public Object instantiateItem(View container, int position) {
			// Each page is the ImageView already built at that position; the listener captures the
			// index and opens WebViewActivity with the matching url and title extras.
			final int index = position;
			((ViewPager) container).addView(imageViews.get(position));
			ImageView ivFront = imageViews.get(position);
			ivFront.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", urls.get(index));
					intent.putExtra("title", titles.get(index));
					startActivity(intent);

				}
			});
			return imageViews.get(position);
		}

		/**
		 * Removes the view from the pager but keeps it in imageViews, so instantiateItem can add
		 * it again later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return gList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the ImageViews themselves, so comparing identity is enough.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

	}

	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		// 记录滚动点下标 用于让当前的滚动

		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			// Storing the position here lets the next automatic step continue from a swiped page;
			// for example, after a swipe to page 2 of 4, the next tick shows page 3.
			currentItem = position;
			tv_title.setText(titles.get(position));
			// oldPosition starts at 0, matching the dot that initPager marks as focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);

			dots.get(position).setBackgroundResource(R.drawable.dot_focused);

			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	}

	@Override
	public void iniView() {
		// Each time iniView runs, it also starts the update check through CheckAppUpdate.execute.
		setContentView(R.layout.main1);
		super.settitle(title);
		//检测apk升级
		checkAppUpdateClick();
	}

	// 检测APK程序升级
	public void checkAppUpdateClick() {
		CheckAppUpdate.execute(this);
	}
}
