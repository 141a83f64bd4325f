/*
 * Stand-in for ShareSDK's OnekeyShare (a sharing service, not rebuilt here): the setters only
 * store; show hands the title, text and url to Android's own share chooser.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private String titleUrl;
	private String imagePath;
	private String comment;
	private String site;
	private String siteUrl;
	private boolean sso = true;

	public void disableSSOWhenAuthorize() {
		// The flag is stored but never read. ShareSDK instead authorizes by web page, not the
		// client app.
		sso = false;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		context.startActivity(Intent.createChooser(send, title));
	}
}
