/*
 * Shows the about screen. iniView sets the layout and title and underlines the privacy-policy
 * link, and onCreate then fills the version label from the installed package info. The two click
 * handlers, wired by ViewInject, either hand the update check to CheckAppUpdate or open
 * PrivacyActivity.
 */
package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.business.CheckAppUpdate;
import com.torvirix.hzwifi.util.PhoneInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("ShowToast")
public class AboutActivity extends TorvirixBaseActivity {

	@ViewInject(click = "privacypolicyClick", id = R.id.text_privacypolicy)
	TextView text_privacypolicy;

	@ViewInject(id = R.id.text_version)
	TextView text_version;
	@ViewInject(click = "checkAppUpdateClick", id = R.id.btn_check_app_update)
	Button btn_check_app_update;

	public String title = "关于我们";

	private FinalHttp fh;
	private String app_version;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fh = new FinalHttp();
		
		// The versionName from PhoneInfo gets a V prefix, so version 2.1 shows as V2.1.
		app_version =  PhoneInfo.getAppInfo(this).versionName;
		text_version.setText("V"+app_version);
		
	}

	@SuppressLint("ShowToast")
	public void checkAppUpdateClick(View view) {
		CheckAppUpdate.execute(AboutActivity.this);
	}
	public void privacypolicyClick(View view) {
		Intent intent = new Intent(this, PrivacyActivity.class);
		startActivity(intent);
	}

	@Override
	public void iniView() {
		setContentView(R.layout.about);
		super.settitle(title);
		// Underlining only changes the paint; taps still reach privacypolicyClick through the
		// ViewInject click binding.
		text_privacypolicy.getPaint().setFlags(
				android.graphics.Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}
}
