/*
 * Shows one web page in an embedded WebView, taking the address from the "url" extra and the
 * screen title from the "title" extra of the starting intent.
 */
package com.torvirix.hzwifi.activitys;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 打开传入的url，标题为传入的title
 */
public class WebViewActivity extends TorvirixBaseActivity {
	@ViewInject(id = R.id.webView1)
	WebView webView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain WebViewClient keeps pages that the site navigates to inside this WebView.
		webView1.setWebViewClient(new WebViewClient());
		webView1.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void iniView() {
		setContentView(R.layout.webview);
		super.settitle(String.valueOf(getIntent().getCharSequenceExtra("title")));
	}
}
