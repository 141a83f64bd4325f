package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.util.WifiAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Reports the current WiFi link and runs a download speed test. onCreate and onRestart call check,
 * which fills in the SSID and link speed, or sends the user to MainActivity when WiFi is off. The
 * test button builds a popup and starts a worker thread that downloads a fixed image. The worker
 * reports through handler messages 0 to 3, which update the popup's progress bar and speed labels
 * on the UI thread. Closing the popup sets the stop flag and resets the progress and byte count.
 */
public class FreeWifiOkActivity extends TorvirixBaseActivity {
	private static final String TAG = "FreeWifiOkActivity";
	private static final String filePath = "http://www.baidu.com/img/bd_logo1.png";
	@ViewInject(id=R.id.text_fok_current_ssid)
	TextView text_fok_current_ssid;
	@ViewInject(id=R.id.text_fok_current_speed)
	TextView text_fok_current_speed;
	
	@ViewInject(click="shareClick", id = R.id.btn_share)
	Button btn_share;
	
	@ViewInject(click="cesuClick", id = R.id.cesu)
	Button cesu;
	
	@ViewInject(click="btnwifioffClick", id = R.id.btn_wifioff)
	Button btn_wifioff;

	private long startTime;
	private long endTime;
	private volatile Thread thread;
	/**
	 * Written by the worker thread and read by handler: FileLength is the reported content length,
	 * and DownedFileLength is the running byte total.
	 */
	private int FileLength=0;
	private int DownedFileLength=0;
	private long intervalTime =0;
	private boolean isStopRequested = false;
	private PopupWindow menu;
	private LayoutInflater inflater;
	private ProgressBar progressBar;//进度条
	private View layout;
	private WifiAdmin wAdmin;
	public String title ="Wifi成功连接";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wAdmin = new WifiAdmin(mContext);
		check();
		cesu.setOnTouchListener(btncesuTouchListener);
	}

	public void check(){
		if(wAdmin.checkisWifiEnabled()){
			text_fok_current_ssid.setText("已连接:"+wAdmin.getSSID().replace("\"", ""));
			text_fok_current_speed.setText("当前连接速度:"+wAdmin.mWifiInfo.getLinkSpeed()+"Mbps");
		}else{
			Intent intent =  new Intent(FreeWifiOkActivity.this, MainActivity.class);
			startActivity(intent); 
		}
	}
	
	public void cesuClick(View view){
		initMenu();
		show();
	}
	public void shareClick(View view){
		showShare();
	}
	@SuppressLint("ShowToast")
	public void btnwifioffClick(View view){
		// Disconnects the current network, then opens MainActivity without finishing this one.
		wAdmin.disconnectWifi(wAdmin.getNetworkId());
		Toast.makeText(this, "断开成功,返回主页", Toast.LENGTH_SHORT).show();
		startActivity(new Intent(this, MainActivity.class));
	}
	private void initMenu() {
		inflater = (LayoutInflater) this.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);		
		layout = inflater.inflate(R.layout.wifilayer, null);
		progressBar = (ProgressBar) layout.findViewById(R.id.progressBar1);
		TextView textsignal = (TextView) layout.findViewById(R.id.TextView_signal);
		textsignal.setText("信号强度:"+wAdmin.getRssi());
		menu = new PopupWindow(layout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		// startDown runs before show is called, so the worker's first messages can reach handler
		// early. That works because layout and progressBar already exist by this point.
		setProgressBarIndeterminate(true); 

		startDown();
		//关闭
		layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing DownedFileLength here matters because startDown does not reset it;
				// without this, a second test would count on from the previous total.
				menu.dismiss();
				stopDown();
				progressBar.setProgress(0);
				DownedFileLength=0;
			}
		});
	}
	//开始下载
	public void startDown(){
		// Clears a stop request left by an earlier close, and records the start time that the
		// speed figures are measured against.
		isStopRequested = false;
		System.out.println("开启下载..");
		startTime = System.currentTimeMillis();
		// The new thread is stored in the volatile field, so an older worker sees the field change
		// and quits.
		thread = new Thread(speedRunnable);
		thread.start();
	}
	//停止下载
	public void stopDown(){
		System.out.println("停止了线程了吗");
		isStopRequested = true;
	}

	private Runnable speedRunnable = new Runnable(){
		public void run() {

			URL url=null;	
			HttpURLConnection conn = null;

			try {
				url = new URL(filePath);
				conn = (HttpURLConnection) url.openConnection();
				// A read that stalls for 5 s throws and is reported as a network problem.
				conn.setReadTimeout(5000);
				conn.connect();
				// getContentLength returns -1 when the server sends no length, and that value
				// becomes the progress bar maximum.
				FileLength = conn.getContentLength();
				InputStream is = conn.getInputStream();
				if(conn.getReadTimeout()==5){
					Log.i("---------->", "当前网络有问题");
					handler.sendEmptyMessage(3);
				}
				// Message 0 sets the bar maximum before any progress message, because both are
				// queued in order on the same handler.
				handler.sendEmptyMessage(0);	
				byte[] buf = new byte[1024];
				System.out.println("文件总字节:"+FileLength);
				while(true){
					int numread = is.read(buf);
					// At end of stream, read returns -1, which is not counted.
					DownedFileLength+=Math.max(numread, 0);
					intervalTime = System.currentTimeMillis() - startTime;

					// Sent for every read, including the final one, so the bar and speed label
					// show the last total before message 2.
					handler.sendEmptyMessage(1);
					if (numread <= 0) {
						endTime = System.currentTimeMillis();
						handler.sendEmptyMessage(2);
						break;
					}
					// A newer test (popup reopened) replaces this thread, which then stops.
					if(isStopRequested || thread != Thread.currentThread()){
						break;
					}
				}
				is.close();//关闭连接
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}		
		}   
	};
	//handler用来接收消息，来发送Toast
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			System.out.println("消息"+msg.what);
			switch (msg.what) {
			// handler was created while the activity was built, so these cases run on the main
			// thread and may touch views.
			case 0://获取文件大小
				progressBar.setMax(FileLength);
				Log.i("文件长度----------->",progressBar.getMax()+"");
				break;		
			case 1:
				Log.i("DownedFileLength 已经下载----------->",DownedFileLength+"");  
				progressBar.setProgress(DownedFileLength);
				// Bytes per second, with under 1 ms counted as 1 ms. Example: 51200 bytes in 500 ms
				// gives 102400 B/s, shown as 100k/s.
				long speed = DownedFileLength*1000L/Math.max(intervalTime, 1);
				TextView textSp = (TextView) layout.findViewById(R.id.TextView_speed);
				textSp.setText("网速:"+speed/1024+"k/s");
				break; 
			case 2://下载成功
				Toast.makeText(mContext, "测速完成", Toast.LENGTH_LONG).show();
				long jiange = endTime - startTime;
				System.out.println("时间间隔"+jiange);
				// Bytes per millisecond equal thousands of bytes per second; 10240 bytes in 200 ms
				// gives 51, shown as 51k/s.
				int nowspeed = (int) (FileLength/Math.max(jiange, 1));
				System.out.println("当前速度"+nowspeed);
				TextView textinfo = (TextView) layout.findViewById(R.id.TextView_info);
				TextView textnowspeed = (TextView) layout.findViewById(R.id.text_now_speed);
				textinfo.setVisibility(View.VISIBLE);
				textnowspeed.setVisibility(View.VISIBLE);
				textnowspeed.setText(nowspeed + "k/s");
				break;
			case 3:
				// Both a stall past the read timeout and any other IOException end up here.
				Toast.makeText(mContext, "当前网络有问题", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};




	private void show(){
		// The popup sits 20% of the screen height down from the top, centred horizontally; on a
		// 1920-pixel-tall display y is 384.
		int y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.2);  
		Log.d(TAG, menu.toString());  
		menu.showAtLocation((View) findViewById(R.id.cesu), Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, y);  
	}
	public void onRestart() {   
		super.onRestart();
		check();
	}

	public void onDestroy() {  
		// Dismissing the popup keeps its window from staying attached after the activity is gone.
		if (menu != null) menu.dismiss();  
		super.onDestroy();  
		Log.i(TAG, "onDestory called.");  
	}  




	private View.OnTouchListener btncesuTouchListener = new View.OnTouchListener() 
	{ 

		@Override 
		public boolean onTouch(View v, MotionEvent event) { 
			if(event.getAction() == MotionEvent.ACTION_DOWN){ 
				// Alpha 150 while pressed and full on release; returning false keeps cesuClick
				// firing.
				v.getBackground().setAlpha(150); 
			}else if(event.getAction() == MotionEvent.ACTION_UP){ 
				v.getBackground().setAlpha(255); 
			}
			return false; 
		} 
	}; 



	@Override
	public void iniView() {
		setContentView(R.layout.freewifiok);
		super.settitle(title);
	}
}
