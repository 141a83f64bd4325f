/*
 * Sets up a fresh install. It switches the sound and vibration settings on, creates the ad and
 * share folders under the app folder, and writes the launcher icon as the share image. It also
 * writes the five bundled ad pictures as PNGs and saves a TPhoto row for each one written.
 * createAppFloder has to run before the image writers, because FileOutputStream does not create
 * missing folders.
 */
package com.torvirix.hzwifi.welcome;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.util.DbHelp;
import com.torvirix.hzwifi.util.PhoneInfo;
import com.torvirix.hzwifi.vo.TPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 第一次安装时的初始化：默认设置、应用目录、分享图片与内置广告图片
 */
public class FirstStart {
	/**
	 * Array order sets the file names: position 0 is written as index_1.png and position 4 as
	 * index_5.png.
	 */
	private static final int[] AD_PHOTOS = { R.drawable.index_1, R.drawable.index_2,
			R.drawable.index_3, R.drawable.index_4, R.drawable.index_5 };
	private Context context;
	private String appFloder;

	public FirstStart(Context context) {
		this.context = context;
		appFloder = ((MyApplication) context.getApplicationContext()).APP_FLODER_PATH;
	}

	public void setSharedPreferences() {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				SharedPreferencesManage.SET_PREF, Context.MODE_PRIVATE).edit();
		editor.putBoolean(SharedPreferencesManage.SET_PREF_VOICE_KEY, true);
		editor.putBoolean(SharedPreferencesManage.SET_PREF_SHAKE_KEY, true);
		editor.commit();
	}

	public void createAppFloder() {
		new File(appFloder + "ad/").mkdirs();
		new File(appFloder + "share/").mkdirs();
	}

	public void initShareImg() {
		writePng(R.drawable.ic_launcher, appFloder + "share/ic_launcher.png");
	}

	/**
	 * 无法连接服务器时，把内置广告图片写入ad目录并保存记录
	 */
	public void initPhoto() {
		for (int i = 0; i < AD_PHOTOS.length; i++) {
			String name = "index_" + (i + 1) + ".png";
			// A picture whose file fails to write gets no database row, so each saved row names a
			// file that was written.
			if (writePng(AD_PHOTOS[i], appFloder + "ad/" + name)) {
				TPhoto photo = new TPhoto();
				photo.setPicturepath(name);
				photo.setLink(PhoneInfo.getServerUrl());
				photo.setNote(context.getString(R.string.app_name));
				DbHelp.getDbInstance().save(photo);
			}
		}
	}

	private boolean writePng(int resId, String path) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		try {
			FileOutputStream out = new FileOutputStream(path);
			// The quality value 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
