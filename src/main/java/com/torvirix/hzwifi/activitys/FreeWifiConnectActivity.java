package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;

/**
 * Shows the freewificonnect layout with an options menu. Its connect button shows a test-stage
 * toast and then opens FreeWifiOkActivity, without trying any connection itself.
 */
public class FreeWifiConnectActivity extends TorvirixBaseActivity {
	private Button connectwifiButton;
	public String title ="WiFi连接未成功";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This lookup needs the layout set by iniView to be in place once super.onCreate returns.
		connectwifiButton = (Button)findViewById(R.id.connectwifi);
		connectwifiButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SuppressLint("ShowToast")
			public void onClick(View v) {
				Toast.makeText(FreeWifiConnectActivity.this, "当前为测试阶段", Toast.LENGTH_LONG).show(); 

				Intent intent =  new Intent(FreeWifiConnectActivity.this, FreeWifiOkActivity.class);
				startActivity(intent); 
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true makes the inflated main menu visible.
		return true;
	}
	@Override
	public void iniView(){
		setContentView(R.layout.freewificonnect);
		super.settitle(title);
	}
}
