/*
 * Abstract base activity built on FinalActivity that gives every screen shared fields and a popup
 * menu. The popup opens from the btn_more button or the menu key and leads to the feedback, about,
 * cover and settings screens or to a share dialog. Subclasses implement iniView, and their layout
 * must contain btn_more, plus a title view if settitle is used. The popupFirst flag is shared by
 * onKeyDown, the popup's key listener and its dismiss listener, so that repeated menu key presses
 * open and then close the popup.
 */
package com.torvirix.hzwifi.base;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.activitys.AboutActivity;
import com.torvirix.hzwifi.activitys.CoverActivity;
import com.torvirix.hzwifi.activitys.FeedbackActivity;
import com.torvirix.hzwifi.activitys.SetActivity;
import com.torvirix.hzwifi.util.DisplayUtil;
import com.torvirix.hzwifi.util.PhoneInfo;

import net.tsz.afinal.FinalActivity;

/**
 * 功能：所有activity的基类，放一些通用控件和通用功能
 */
public abstract class TorvirixBaseActivity extends FinalActivity {
	protected Context mContext = null;
	protected MyApplication myapplication;
	protected NotificationManager notificationManager; // 通知管理器
	protected ProgressDialog pg = null;
	private LayoutInflater inflater;
	private View layout;
	private PopupWindow menu;
	private ListView lv;
	/**
	 * True means the next menu key press in the activity opens the popup. It is false only while
	 * the popup is open and has already seen one menu key event.
	 */
	private boolean popupFirst = true;
	//标题（以子类中内容为准）
	protected String title = "贺州点点通";
	
	private Button btn_back;
	private Button btn_more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and before mContext and pg are assigned, so iniView
		// implementations must not use those fields.
		iniView();
		super.onCreate(savedInstanceState);
		this.mContext = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Created here but not shown, so subclasses can configure and show it.
		pg = new ProgressDialog(this.mContext); 
		
		//获取全局Application
		myapplication = (MyApplication)getApplication();
		
		//菜单按钮
		btn_more = (Button)findViewById(R.id.btn_more);
		// Every subclass layout must contain R.id.btn_more, or this line throws a
		// NullPointerException.
		btn_more.setOnClickListener(btnMoreClick);
	}
	
	/**
	 * 功能描述：点击按钮菜单显示弹出菜单
	 */
	private View.OnClickListener btnMoreClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {		
			//弹出popwindow
			initPopWindow();
		}
	};
	
	/**
	 * 功能描述：初始化弹出菜单
	 */
	public void initPopWindow() {
		// 加载布局
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new layout and builds a new PopupWindow; nothing is reused between
		// openings.
		layout = inflater.inflate(R.layout.popup_menu, null);
		layout.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) { 
			     // The event action is not checked, so key-down and key-up both count. The first
			     // menu event seen here sets popupFirst to false, and the next one dismisses the
			     // popup and resets the flag. Returning false lets the event go on to other
			     // handlers.
			     if(keyCode==KeyEvent.KEYCODE_MENU&&menu.isShowing()){    
			    	 if(!popupFirst){
			    		menu.dismiss();    
			    		popupFirst = true;
			    	 }else{
			    		 popupFirst = false;
			    	 }
			     }    
			     return false;    
			}
		});
	
		menu = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus sends key events to the popup's layout. Giving it a background drawable lets a
		// touch outside close it.
		menu.setFocusable(true);
		layout.setFocusableInTouchMode(true); 
		menu.setBackgroundDrawable(new BitmapDrawable());
		// The popup is shifted 105dp to the left of btn_more, converted to pixels for the device
		// density.
		menu.showAsDropDown(btn_more,DisplayUtil.dip2px(mContext, -105.0F),0);
		menu.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {	
				// Resetting on every dismissal, whether by the menu key, an outside touch or an
				// item click, lets the next menu key press open the popup again.
				popupFirst = true;  
			}  
	    });
		lv = (ListView) layout.findViewById(R.id.listView1);
		
		//意见反馈
		layout.findViewById(R.id.lv_popup_muen_fk).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The popup is closed before the new activity starts so it is not left over the
				// screen.
				menu.dismiss();  
				//启动相应的activity
				startActivity(new Intent(mContext,FeedbackActivity.class));
			}	
		});
		
		//关于应用
		layout.findViewById(R.id.lv_popup_muen_gy).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				menu.dismiss();  
				//启动相应的activity
				startActivity(new Intent(mContext,AboutActivity.class));
			}	
		});
		
		//入店防广
		layout.findViewById(R.id.lv_popup_muen_rdfg).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				menu.dismiss();  
				//启动相应的activity
				startActivity(new Intent(mContext,CoverActivity.class));
			}	
		});
		//系统设置
		layout.findViewById(R.id.lv_popup_muen_sz).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				menu.dismiss();  
				//启动相应的activity
				startActivity(new Intent(mContext,SetActivity.class));
			}	
		});
		//分享应用
		layout.findViewById(R.id.lv_popup_muen_fx).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				menu.dismiss();  
				showShare();
			}	
		});
	}
	

	
	
	/**
	 * 功能描述：设置活动标题内容。
	 */
	public void settitle(String stitl) {
		((TextView) findViewById(R.id.title)).setText(stitl);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		
	    // The menu key is always consumed here, even when popupFirst is false and nothing opens.
	    // Every other key goes to the superclass.
	    if(keyCode==KeyEvent.KEYCODE_MENU){    
	        if(popupFirst){
	        	initPopWindow();
	        }
	        handled=true;
	    }else{    
	    	handled=super.onKeyDown(keyCode, event);
	    }    
	    return handled;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public Context getContext() {
		return mContext;
	}

	public String getServerUrl() {
		return PhoneInfo.getServerUrl();
	}

	/**
	 * 功能描述：初始化控件属性。
	 */
	public abstract void iniView();
	
	/**
	 * 功能：分享点点通
	 */
	public void showShare() {
		// The SDK is initialised on every share, before the OnekeyShare dialog is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://www.share-site.example/");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("分享贺州点点通给大家哦！免费WiFi覆盖全城，上网如此简单！");
		// 分享本地图片
		oks.setImagePath("/sdcard//com.torvirix.hzwifi/share/ic_launcher.png");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.share-site.example/");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.share-site.example/");
		// 启动分享GUI
		oks.show(this);
	}
	
}
