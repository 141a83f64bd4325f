/*
 * Hosts a TabHost with four activity tabs and drives them from three custom radio buttons. One
 * shared click listener marks the chosen button by swapping drawables and switches tabs by tag.
 * The third button reads the logged-in flag that LoginActivity writes, then either starts
 * PersonCenterActivity as a separate screen or shows the D_TAB login tab. A BadgeView with fixed
 * text is attached to the second button.
 */
package com.torvirix.hzwifi.activitys;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.ui.BadgeView;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

public class MainTabActivity extends TabActivity {
	BadgeView badge;
	private RadioGroup RG;
	private TabHost mTabHost;

	private Intent mAIntent;

	private Intent mBIntent;

	private Intent mCIntent;

	private Intent mDIntent;

	private RadioButton radio_button0, radio_button1, radio_button2;

	/**
	 * Compares the clicked view by identity, and any view that is not button 0 or 1 is handled as
	 * button 2; the chosen button gets the _d drawable and the others get _n.
	 */
	private View.OnClickListener reClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (radio_button0 == view) {
				mTabHost.setCurrentTabByTag("A_TAB");
				radio_button0.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_d));

				radio_button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_message_n));
				radio_button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_n));
			} else if (radio_button1 == view) {
				mTabHost.setCurrentTabByTag("B_TAB");
				radio_button0.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_n));
				radio_button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_message_d));
				radio_button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_n));
			} else {
				radio_button0.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_n));
				radio_button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_message_n));
				radio_button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_person_d));
				// The flag is read on every tap, so a login or logout counts on the next tap
				// without restarting this activity. When logged in, the tab host keeps its current
				// tab and PersonCenterActivity opens on top.
				SharedPreferences preferences = getSharedPreferences(
						SharedPreferencesManage.USER_PREF, Activity.MODE_PRIVATE);
				boolean isLogin = preferences.getBoolean(
						SharedPreferencesManage.USER_IS_LOGIN, false);
				Log.e("是否已经登录", isLogin + "");
				if (isLogin) {
					startActivity(new Intent(
							MainTabActivity.this, PersonCenterActivity.class));
				} else {
					mTabHost.setCurrentTabByTag("D_TAB");
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// The intents have to exist before setupIntent, which passes them as tab contents.
		mAIntent = new Intent(this, MainActivity.class);
		mBIntent = new Intent(this, MessageActivity.class);
		mCIntent = new Intent(this, PersonCenterActivity.class);
		mDIntent = new Intent(this, LoginActivity.class);

		RG = (RadioGroup) findViewById(R.id.main_radio);
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button0.setOnClickListener(reClickListener);
		// 第一个tab显示的是主页
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button1.setOnClickListener(reClickListener);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button2.setOnClickListener(reClickListener);
		setupIntent();
		badge = new BadgeView(this, radio_button1);
		badge.setText("2");

	}

	private void setupIntent() {
		mTabHost = getTabHost();
		// These tags are the strings reClickListener switches on, so renaming a tag means changing
		// both places.
		mTabHost.addTab(buildTabSpec("A_TAB", "首页", R.drawable.icon_home_n,
				mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", "消息", R.drawable.icon_message_n,
				mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", "个人中心",
				R.drawable.icon_person_n, mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", "登录页", R.drawable.icon_person_n,
				mDIntent));

	}

	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
			int resIcon, final Intent content) {
		// The icon drawable is resolved when the tab is built, and giving setContent an Intent
		// makes the TabHost run that activity inside the tab.
		return mTabHost.newTabSpec(tag).setIndicator(resLabel,
				getResources().getDrawable(resIcon)).setContent(content);
	}
}
