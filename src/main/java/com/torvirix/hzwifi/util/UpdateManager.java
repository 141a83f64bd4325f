/*
 * Asks the user whether to update, and on consent downloads an APK from the given URL while a
 * progress dialog is shown. On success it opens the file with a view intent for the system
 * installer; on failure it closes the dialog and shows a short toast. Only the context passed to
 * the constructor is kept, and it serves both dialogs and the final startActivity.
 */
package com.torvirix.hzwifi.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.MyApplication;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 询问是否更新，下载新版apk到应用目录后交给系统安装
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo(final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("有最新的软件包，是否下载更新？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(apkUrl);
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showDownloadDialog(String apkUrl) {
		final Dialog downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载更新")
				.setView(LayoutInflater.from(mContext).inflate(R.layout.update_app_progress, null))
				.create();
		downloadDialog.show();
		// Each download targets the same hzwifi.apk path in the app folder, and mkdirs creates
		// that folder first if it is missing.
		File apk = new File(((MyApplication) mContext.getApplicationContext()).APP_FLODER_PATH,
				"hzwifi.apk");
		apk.getParentFile().mkdirs();
		new FinalHttp().download(apkUrl, apk.getPath(), new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				downloadDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The APK MIME type makes the system choose a package installer for the downloaded
				// file.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				downloadDialog.dismiss();
				ToastUtil.showShortToast(mContext, "下载失败");
			}
		});
	}
}
