/*
 * Shows the bundled privacy policy page in a WebView with JavaScript on, keeping link navigation
 * inside it. Back steps through the WebView's history before leaving the screen.
 */
package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.torvirix.hzwifi.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PrivacyActivity extends FinalActivity {
	@ViewInject(id = R.id.webview_deal)
	WebView webview_deal;

	@ViewInject(click = "btnDealBackClick", id = R.id.btn_deal_back)
	Button btn_deal_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initWebView, which needs webview_deal bound.
		setContentView(R.layout.privacy);
		super.onCreate(savedInstanceState);
		initWebView();
	}

	public void btnDealBackClick(View v) {
		this.onBackPressed();

	}
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(){
	    webview_deal.getSettings().setJavaScriptEnabled(true);
		webview_deal.setWebViewClient(new WebViewClient()
	    {
	         @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	             // Loading the URL here and returning true keeps every followed link in this
	             // WebView instead of passing it to another app.
	             view.loadUrl(url); 
	             return true;  
	         }  
	    });
	
		webview_deal.loadUrl("file:///android_asset/privacypolicy.htm");
	}
	/**
	 * 设置返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Once the WebView has no earlier page, the key falls through to normal back handling.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_deal.canGoBack()) {  
	        webview_deal.goBack();  //goBack()表示返回webView的上一页面 
	        return true;  
	    }  
	    return super.onKeyDown(keyCode, event);  
	}
}
