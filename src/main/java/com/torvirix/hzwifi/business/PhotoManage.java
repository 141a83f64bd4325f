/*
 * Keeps the locally stored ad pictures in step with the server's list. savePhoto fetches the
 * remote TPhoto list as JSON. getUncontain matches it by picturepath against the list read from
 * the database at construction, splitting it into pictures to add and pictures to remove. deletes
 * removes stale rows and files, and downFile downloads each new picture, saving its row only after
 * the download succeeds. differ_add and differ_del are only ever appended to, so they accumulate
 * across savePhoto calls on the same instance.
 */
package com.torvirix.hzwifi.business;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvirix.hzwifi.base.MyApplication;
import com.torvirix.hzwifi.util.JsonValidator;
import com.torvirix.hzwifi.util.NetworkDetector;
import com.torvirix.hzwifi.util.PhoneInfo;
import com.torvirix.hzwifi.vo.TPhoto;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PhotoManage {
	private static String TAG = "PhotoManage";
	private String url = PhoneInfo.getServerUrl() + "moblie/getPhoto.html";
	private List<TPhoto> remoteListPhotos =  new ArrayList<TPhoto>();
	private List<TPhoto> differ_add = new ArrayList<TPhoto>();
	private List<TPhoto> differ_del = new ArrayList<TPhoto>();

	private List<TPhoto> nativeListPhotos;

	private String picuploadpath = PhoneInfo.getServerUrl()
			+ "uploadfile/";
	private String filesavapath;

	private FinalHttp fh = new FinalHttp();
	public FinalDb db ;
	private Context context;
	public PhotoManage(Context context) {
		db = FinalDb.create(context, "hzddt");
		this.context = context;
		nativeListPhotos = db.findAll(TPhoto.class);
		filesavapath = ((MyApplication) context.getApplicationContext()).APP_FLODER_PATH + "ad/";
	}
	
	public void savePhoto() {
		if (NetworkDetector.detect(context)) {
			Log.d(TAG, "有网络可以进行远程下载图片");
			// The 5000 ms timeout is set on the shared client, which downFile also uses for the
			// downloads.
			fh.configTimeout(5000);
			fh.get(url, new AjaxCallBack<Object>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.e(TAG, "下载广告图片出现错误");
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(Object t) {
					Log.d(TAG, "下载图片返回的json字符"+t.toString());
					
					try {
						JsonValidator jsonValidator = new JsonValidator();
						 boolean flag =jsonValidator.validate(t.toString());
						if(flag){
							Gson gson = new Gson();
							Type type = new TypeToken<List<TPhoto>>() {}.getType();
							// The lists are replaced and synced only when the body passes
							// JsonValidator. Otherwise nothing changes.
							remoteListPhotos = gson.fromJson(t.toString(), type);
							getUncontain(remoteListPhotos, nativeListPhotos);
							// Deletion runs before downloading. Any exception in this chain is
							// logged and does not stop onSuccess.
							deletes();
							downFile();
						}
					}catch (Exception e) {
						Log.e(TAG, "处理广告图片列表出错", e);
					}
					super.onSuccess(t);
				}
			});
		}
	}

	public void deletes() {
		for (TPhoto photo : differ_del) {
			System.out.println("differ_del, " + photo.getPicturepath());
			db.delete(photo);
			// The row is deleted from the database even when its path is rejected; only the file
			// removal is skipped.
			if (!isInsideSaveFolder(photo.getPicturepath())) {
				continue;
			}
			File file = new File(filesavapath + photo.getPicturepath());
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Resolves the save folder and folder+name to canonical paths, and accepts name only if the
	 * result lies strictly under the folder. For example, "../x.png" resolves to the folder's
	 * parent and is rejected, as are null names and any IOException.
	 */
	private boolean isInsideSaveFolder(String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = new File(filesavapath).getCanonicalPath();
			String target = new File(filesavapath + name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public void downFile() {
		System.out.println(filesavapath); 

		// 如果没有此处文件，自动创建
		File f = new File(filesavapath);
		if(!f.exists()){
			// mkdir creates only the final folder, not missing parents.
			f.mkdir();
		}
		for(final TPhoto photo :differ_add) {
			if (!isInsideSaveFolder(photo.getPicturepath())) {
				continue;
			}
			System.out.println("下载地址" + picuploadpath+ photo.getPicturepath());
			System.out.println("保存路径：" + filesavapath + photo.getPicturepath());
			// Downloads run asynchronously. The row is saved only in onSuccess, so after a failed
			// download the picture is absent locally and is listed for adding again on the next
			// sync.
			fh.download(picuploadpath+ photo.getPicturepath(), filesavapath + photo.getPicturepath(),	new AjaxCallBack<File>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					System.out.println("下载出错"+strMsg);
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(File t) {
					System.out.println("下载成功");
					System.out.println("图片路径"+photo.getPicturepath());
					db.save(photo);
					super.onSuccess(t);
				}
			});
		}
	}

	/**
	 * Entries of list1 with no equal picturepath in list2 go to differ_add, and entries of list2
	 * missing from list1 go to differ_del. For example, remote {a,b} and local {b,c} add a and
	 * delete c.
	 */
	public void getUncontain(List<TPhoto> list1, List<TPhoto> list2) {
		for (TPhoto p1 : list1) {	
			boolean flag1 = true;			
			if (list2.size() > 0) {
				for (TPhoto p2 : list2) {
					if (p1.getPicturepath().equals(p2.getPicturepath())) {				
						flag1 = false;
					}
				}
			}

			if (flag1) {
				System.out.println("需要新增远程的" + p1.getPicturepath());
				differ_add.add(p1);
			}
		}

		if (list2.size() > 0) {
			for (TPhoto p2 : list2) {
				boolean flag2 = true;
				for (TPhoto p1 : list1) {
					if (p2.getPicturepath().equals(p1.getPicturepath())) {					
						flag2 = false;
					}
				}
				if (flag2) {
					System.out.println("需要删除本地的" + p2.getPicturepath());
					differ_del.add(p2);
				}
			}
		}
	}

	public List<TPhoto> getReturnListPhotos() {
		// Reads the table afresh, so it includes rows saved by finished downloads, unlike
		// getNativeListPhotos, which returns the list read at construction.
		return db.findAll(TPhoto.class);
	}

	public List<TPhoto> getNativeListPhotos() {
		return nativeListPhotos;
	}

	public List<TPhoto> getRemoteListPhotos() {
		return remoteListPhotos;
	}

}
