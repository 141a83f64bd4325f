/*
 * Shows a coverage web page in a WebView, with a blocking progress dialog while it loads.
 * initWebView enables JavaScript and attaches a client whose page-finished callback closes the
 * dialog. It then calls loadUrl, which starts the load, opens the dialog and reloads. The back key
 * walks the WebView history before leaving the screen.
 */
package com.torvirix.hzwifi.activitys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class CoverActivity extends TorvirixBaseActivity {

	@ViewInject(id = R.id.webview_cover)
	WebView webview_cover;
	
	public String title = "热点覆盖";
	private ProgressDialog dialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWebView();
		// These settings are applied after initWebView has already started loading. Wide viewport
		// with overview mode fits the page to the screen width, and zoom is allowed.
		WebSettings settings = webview_cover.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
	}

	

	public void initWebView() {
		String url = "http://203.0.113.10/moblie_cover";
		webview_cover.getSettings().setJavaScriptEnabled(true);
		webview_cover.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});

		if (webview_cover != null) {
			webview_cover.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// dialog is set by loadUrl in the same UI-thread call that starts loading, so
					// it exists before this callback can run.
					dialog.dismiss();
				}
			});
			loadUrl(url);
		}

	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back only falls through to the activity when the WebView has no earlier page to return
		// to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview_cover.canGoBack()) {
			webview_cover.goBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void loadUrl(String url) {
		if (webview_cover != null) {
			webview_cover.loadUrl(url);
			dialog = ProgressDialog.show(this, null, "正在努力加载，请稍候..");
			webview_cover.reload();
		}
	}


	@Override
	public void iniView() {
		setContentView(R.layout.cover);
		super.settitle(title);
	}
	
	
}
