/*
 * Robolectric shadow for WebView that records the URL, body and WebView of the latest postUrl call
 * in static fields, so a test can read them afterwards; each call overwrites the previous values.
 */
package com.torvirix.hzwifi;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** ShadowWebView that also records postUrl, which loads nothing under Robolectric. */
@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {
	public static volatile WebView lastPosted;
	public static volatile String postUrl;
	public static volatile String postData;

	@RealObject
	private WebView self;

	@Implementation
	protected void postUrl(String url, byte[] data) {
		postUrl = url;
		// The bytes are decoded with the platform default charset.
		postData = new String(data);
		lastPosted = self;
	}
}
