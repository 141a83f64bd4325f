/*
 * Shows and hides a loading overlay inside the current activity. Both methods look up the same
 * three views by fixed ids (the overlay layout, its text and its progress bar), set the text, and
 * then change visibility. The context must be an Activity whose layout holds those views. showMsg
 * makes the spinner and overlay visible, while dismissMsg hides the spinner, attaches a fade-out
 * and sets the overlay to gone.
 */
package com.torvirix.hzwifi.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvirix.hzwifi.R;

/**
 * 悬浮提示框类，用于处理提示框逻辑，只需要调用一个方法就能提示。
 *
 */
public class AlertFloatMsg {
	/**
	 *
	 * @param context
	 *            当前的activity
	 * @param relative_Layout
	 *            提示的layout
	 * @param showText
	 *            中间提示的信息内容 显示浮动框
	 */
	@SuppressLint("ResourceAsColor")
	public static void showMsg(Context context, int relative_Layout,
			String showText) {
		// The casts assume context is an Activity, so any other Context throws ClassCastException
		// here. A view missing from the layout surfaces as a NullPointerException at setText or
		// setVisibility.
		RelativeLayout relativeLayout = (RelativeLayout) ((Activity) context)
				.findViewById(R.id.wifiloadinear);

		TextView textView = (TextView) ((Activity) context)
				.findViewById(R.id.showText);

		textView.setText(showText);

		((ProgressBar) ((Activity) context)
				.findViewById(R.id.showProgressBar)).setVisibility(View.VISIBLE);
		
		relativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 *
	 * @param context
	 *            当前的activity
	 * @param relative_Layout
	 *            提示的layout
	 * @param showText
	 *            中间提示的信息内容 隐藏浮动框
	 */
	public static void dismissMsg(Context context, int relative_Layout,
			String showText) {
		// Any Exception, including a wrong context type or a missing view, is caught and printed
		// here, so the caller never sees it.
		try {

			RelativeLayout relativeLayout = (RelativeLayout) ((Activity) context)
					.findViewById(R.id.wifiloadinear);

			Log.d("---", relativeLayout + "");
			TextView textView = (TextView) ((Activity) context)
					.findViewById(R.id.showText);

			textView.setText(showText);

			((ProgressBar) ((Activity) context)
					.findViewById(R.id.showProgressBar))
					.setVisibility(View.GONE);

			// Fades from full opacity to fully transparent over 5000 ms.
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(5000L);
			relativeLayout.setAnimation(anim);
			anim.start();

			relativeLayout.setVisibility(View.GONE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
