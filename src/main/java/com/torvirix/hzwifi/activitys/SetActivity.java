/*
 * Shows two on/off switches for voice and shake, each starting from its SET_PREF value. Any toggle
 * is written straight back by OnChanged under the switch's own name.
 */
package com.torvirix.hzwifi.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.ui.WiperSwitch;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

public class SetActivity extends TorvirixBaseActivity implements WiperSwitch.OnChangedListener {
	public String title = "设置";
	private SharedPreferences sp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both flags default to true when absent, so a first run shows both switches on.
		sp = getSharedPreferences(SharedPreferencesManage.SET_PREF,
				Context.MODE_PRIVATE);
		// WiperSwitch一个用于状态显示的布尔变量
		boolean voiceFlag = sp.getBoolean(
				SharedPreferencesManage.SET_PREF_VOICE_KEY, true);
		boolean shakeFlag = sp.getBoolean(
				SharedPreferencesManage.SET_PREF_SHAKE_KEY, true);

		// WiperSwitch作为一个Android的自定义组件被使用在界面上表现为一个变体的开(true)或者关(false)的按钮
		WiperSwitch voice = ((WiperSwitch) findViewById(R.id.switch_voice));

		// 用一个boolean值setChecked来设置WiperSwitch的当前状态，如果是true则WiperSwitch的滑块就会在开启哪一边
		voice.setChecked(voiceFlag);

		// setOnChangedListener每次状态发生改变的时候外面监听的要做的事情，他唯一的参数是当前WiperSwitch的状态
		voice.setOnChangedListener(this);

		WiperSwitch shake = ((WiperSwitch) findViewById(R.id.switch_shake));
		shake.setChecked(shakeFlag);
		// Both switches report to the same listener, so OnChanged tells them apart only by name.
		shake.setOnChangedListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu show.
		return true;
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		SharedPreferences.Editor edit = sp.edit();
		// The state is saved under wiperSwitch.getName(); that name must equal SET_PREF_VOICE_KEY
		// or SET_PREF_SHAKE_KEY for onCreate to read the saved state back.
		edit.putBoolean(wiperSwitch.getName(), checkState);
		edit.commit();
		Log.e("name595", "" + wiperSwitch.getName());
		Log.e("log", "" + checkState);
	}
	@Override
	public void iniView() {
		setContentView(R.layout.set);
		super.settitle(title);
	}
}
