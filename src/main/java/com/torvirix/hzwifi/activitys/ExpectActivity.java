/*
 * Displays a placeholder screen with its title. The single button returns to the previous screen
 * by calling onBackPressed, the same as the hardware back key.
 */
package com.torvirix.hzwifi.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class ExpectActivity extends TorvirixBaseActivity {
	@ViewInject(click="btnExpectReturnClick",id = R.id.btn_expect_return)
	Button btn_expect_return;
	public String title = "敬请期待";
	private Handler handler = new Handler() {

		public void handleMessage(Message message) {
			switch (message.what) {

			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Routed here by name through the ViewInject click binding on btn_expect_return, so renaming
	 * this method breaks the button.
	 */
	public void btnExpectReturnClick(View view){
		this.onBackPressed();
	}
	@Override
	public void iniView() {
		setContentView(R.layout.expect);
		super.settitle(title);
	}
}
