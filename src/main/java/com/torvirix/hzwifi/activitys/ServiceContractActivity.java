/*
 * Shows the bundled service agreement page in a WebView under the shared title bar, with the more
 * button hidden. Links stay inside the WebView, and back walks its history first.
 */
package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class ServiceContractActivity extends TorvirixBaseActivity {
	@ViewInject(id=R.id.servicewebView)
	WebView servicewebView;
	public String title="服务协议";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This lookup needs the layout set in iniView to be in place before this point.
		findViewById(R.id.btn_more).setVisibility(View.GONE);
		initWebView();
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(){
	    servicewebView.getSettings().setJavaScriptEnabled(true);
	    servicewebView.setWebViewClient(new WebViewClient()
	    {
	         @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	             // Returning true after loadUrl keeps followed links in this WebView.
	             view.loadUrl(url); 	
	             return true;  
	         }  
	    });
	
	    servicewebView.loadUrl("file:///android_asset/servicecontract.htm");
	}
	/**
	 * 设置返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // With no earlier page left, back goes to the base handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && servicewebView.canGoBack()) {  
	        servicewebView.goBack();  //goBack()表示返回webView的上一页面 
	        return true;  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}
	@Override
	public void iniView() {
		setContentView(R.layout.servicecontract);
		super.settitle(title);
	}
}
