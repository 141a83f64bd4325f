/*
 * Shows a welcome line with the stored user name and a logout button that clears the login flag
 * and opens LoginActivity. The back key is redirected to MainTabActivity.
 */
package com.torvirix.hzwifi.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import net.tsz.afinal.annotation.view.ViewInject;

public class PersonCenterActivity extends TorvirixBaseActivity {

	/**
	 * afinal's ViewInject binds these fields to the views with the given ids; the click attribute
	 * names the method called on tap.
	 */
	@ViewInject(id = R.id.tv_person_dqyh)
	TextView tv_person_dqyh;

	@ViewInject(id = R.id.btn_person_logout, click = "logoutClick")
	Button btn_person_logout;

	public String title="个人中心";
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(SharedPreferencesManage.USER_PREF,
				Context.MODE_PRIVATE);
		// A missing stored name gives an empty string, so the greeting still shows.
		tv_person_dqyh.setText("欢迎你,"
                + sp.getString(SharedPreferencesManage.USER_NAME, ""));
	}

	public void logoutClick(View v) {

		SharedPreferences.Editor edit = sp.edit();
		// Only the login flag is cleared; the stored user name stays in USER_PREF. commit writes
		// synchronously before LoginActivity is started.
		edit.putBoolean(SharedPreferencesManage.USER_IS_LOGIN, false);
		edit.commit();
		startActivity(new Intent(this, LoginActivity.class));
	}
	@Override
	public void iniView() {
		setContentView(R.layout.person);
		super.settitle(title);
	}
	
	// 设置返回键监听
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				System.out.println("按下了back键   onKeyDown()");
				// Back returns to the MainTabActivity already open, clearing this screen above it so
				// the back stack does not grow; returning false means the key is not consumed.
				Intent i=new Intent(PersonCenterActivity.this,MainTabActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}

		}
}
