package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.util.WifiAdmin;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Offers a single button that turns WiFi on through WifiAdmin and then opens
 * FreeWifiConnectActivity.
 */
public class FreeWifiOpenActivity extends TorvirixBaseActivity {

	/**
	 * ViewInject routes taps on the openwifi button to openWifi by name, so renaming the method
	 * breaks the binding.
	 */
	@ViewInject(click="openWifi", id = R.id.openwifi)
	Button openButtonwifi;
	public String title ="打开WiFi";

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	public void openWifi(View view){
		// Nothing here checks the result of openWifi; the next screen starts as soon as the call
		// returns.
		new WifiAdmin(this).openWifi();
		startActivity(new Intent(this, FreeWifiConnectActivity.class));
	}

	@Override
	public void iniView(){
		setContentView(R.layout.freewifiopen);
		super.settitle(title);
	}
}
