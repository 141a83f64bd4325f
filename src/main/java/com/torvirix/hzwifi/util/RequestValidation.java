/*
 * Drives a one-shot free-WiFi connection attempt. start() shows a floating message, arms a
 * 20-second timeout and launches a worker thread that checks whether the current network is
 * already verified or is a known SSID. The worker never touches the UI: it posts numbered messages
 * to the handler, which does the scanning, network adding, authentication and dialogs. A scan
 * (1010) leads to adding the first known SSID seen, then to authentication (108), whose callback
 * ends in success (103) or failure (104). The SSID, mac and authinfo fields carry values between
 * these steps.
 */
package com.torvirix.hzwifi.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.activitys.FeedbackActivity;
import com.torvirix.hzwifi.business.AlertFloatMsg;
import com.torvirix.hzwifi.business.GatherUserInfo;
import com.torvirix.hzwifi.business.NetworkAuthManage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;

@SuppressWarnings("deprecation")
public class RequestValidation {
	private static final String TAG = "RequestValidation";
	private Context context;
	private NetworkAuthManage nAuthManage;
	private Timer timer;
	private String SSID;
	/**
	 * Timeout in milliseconds: 20000 is 20 seconds, after which the timer posts message 109.
	 */
	private static int TIME_LIMIT = 20000;
	private AlertDialog.Builder builder;
	private AlertDialog ad;
	private String authinfo;
	/**
	 * Worker from the latest start(); stop() dereferences it, so stop() must not run before
	 * start().
	 */
	private RequestTask thread;
	private String mac;
	private Dialog noticeDialog;
	// 有没有访问过
	private boolean stopff;
	private WifiAdmin wAdmin;
	public ProgressDialog dialog = null;

	public RequestValidation(Context context) {
		this.context = context;
		wAdmin = new WifiAdmin(context);
		this.nAuthManage = new NetworkAuthManage(context);
	}

	@SuppressWarnings("deprecation")
	public void start() {

		builder = new AlertDialog.Builder(context);// 创建一个AlertDialog
		AlertFloatMsg.showMsg(context, R.layout.main, "正在连接免费WIFI");

		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.layout_my_dialog, null);

		// The timer is set before the worker starts, so every outcome finds it to cancel.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				System.out.println("定时器");
				handler.obtainMessage(109).sendToTarget();
			}

		}, TIME_LIMIT); // 延时TIME_LIMIT
		thread = new RequestTask();
		thread.start();

	}

	/**
	 * Flags the worker to exit, interrupts it and cancels the timeout. A cancelled Timer cannot
	 * schedule again, so a new attempt needs start(), which creates a fresh one.
	 */
	public void stop() {
		thread.stop = true;
		thread.interrupt();
		timer.cancel();
	}

	private class RequestTask extends Thread {
		public boolean stop = false;
		int i = 0;
		public void run() {

			// The finally block sets stop on every pass, so the body runs once per start().
			while (!stop) {

				Log.d(TAG, "当前ip地址" + PhoneInfo.getNowIp() + ",	当前SSID" + PhoneInfo.getNowSsid() +",application 中的SSID" + nAuthManage.getConnectWifiName());

				// Already verified for this SSID, so the worker reports success and skips the
				// rest; the finally block below still runs.
				if (nAuthManage.checkVerify(wAdmin.getSSID())) {
					handler.obtainMessage(103).sendToTarget();
					stop = !stop;
					continue;
				}
				try {
					if (!wAdmin.checkisWifiEnabled()) {
						wAdmin.openWifi();
					}

					// Polls in 100 ms steps until the WiFi state leaves ENABLING, so the SSID and
					// MAC read next come from a radio that has finished turning on.
					while (wAdmin.mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException ie) {
						}
					}
					SSID = PhoneInfo.getNowSsid();
					mac = wAdmin.getMacAddress();
					Log.d(TAG, "当前mac" + mac);
					Log.d(TAG, "当前SSID" + SSID);
					// A known SSID goes straight to authentication (108); otherwise the handler
					// scans for one (1010). Authentication runs on the handler's thread, so the
					// catch here sees only failures in posting the message.
					if (nAuthManage.checkIsExistSsid(SSID)) {
						// 认证操作
						try {
							handler.obtainMessage(108).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "认证过程出现错误");
							handler.obtainMessage(107).sendToTarget();
						}
						stop = true;
					} else {
						handler.obtainMessage(1010).sendToTarget();
					}
				} finally {
					i++;
					System.out.println("finally");
					stop = true;
					if (i != 1) {
						ad.cancel();
					}
				}
			}
		}
	}

	/**
	 * Walks the stored SSIDs in stored order and returns the first one present in the scan
	 * results, or an empty string when none match; the order of the scan list does not matter.
	 */
	public String queryExistSsid(List<ScanResult> mWifiList) {
		// 可用SSID列表匹配NetworkAuth列表
		String[] wsStrings = nAuthManage.getWifiStrings();
		for (int i = 0; i < wsStrings.length; i++) {
			System.out.println("数据库中的SSID" + wsStrings[i]);
			if (nAuthManage.queryScanResult(wsStrings[i], mWifiList)) {
				return wsStrings[i];
			}
		}
		return "";
	}

	/*
	 * 用户信息被上传
	 */
	private void createUserInfo() {
		// Creates the user record only when none exists yet, then uploads in either case.
		GatherUserInfo userInfo = new GatherUserInfo(context);
		if (!userInfo.isExist()) {
			userInfo.createUserInfo(); // 生成用户信息
		}
		userInfo.doUpload(); // 上传用户信息
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs RequestValidation, and every case below runs there rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "消息" + msg.what);
			switch (msg.what) {
			case 103:
				AlertFloatMsg.dismissMsg(context, R.layout.main, "免费WIFI连接成功!");
				timer.cancel();
				break;

			case 104:
				// The text comes from authinfo, which AuthWifiCallback.failure sets just before
				// posting 104.
				AlertFloatMsg.dismissMsg(context, R.layout.main, getAuthinfo());
				stop();
				break;

			case 107:
				AlertFloatMsg.dismissMsg(context, R.layout.main, "认证过程出现错误");
				stop();

				break;

			case 106:
				// Posted when adding the network fails: shows the notice dialog, then stops the
				// worker and the timer.
				showNoticeDialog();
				stop();
				break;

			case 1010: {
				// 扫描可用的WiFi网络
				final ScanWifi scanWifi = new ScanWifi(context, wAdmin);
				scanWifi.setCallfuc(new ScanWifi.ScanWifiCallInterface() {

					@Override
					public void success(List<ScanResult> wifiList) {
						// 取消注册广播，防止二次触发
						scanWifi.unregisterReceiver();
						System.out.println("stop" + thread.stop);
						System.out.println("stopff" + stopff);
						if (!stopff) {
							// SSID is overwritten with the matched name, possibly empty, and
							// connectSuccess later records this value.
							SSID = queryExistSsid(wifiList);
							Log.d(TAG, "数据库中与扫描列表中的匹配：SSID" + SSID);
							// 再执行新建网络动作
							final AddNetworkUtil dAddNetworkUtil = new AddNetworkUtil(
									context);
							dAddNetworkUtil.setCallfuc(new AddNetworkUtil.AddNetworkUtilCallInterface() {
								@Override
								public void success(String ssid) {
									Log.d(TAG, "ssid" + ssid);
									handler.obtainMessage(108).sendToTarget();
									dAddNetworkUtil.unregisterReceiver();
								}

								@Override
								public void Failure(String msg) {
									Log.e(TAG, msg);
									handler.obtainMessage(106).sendToTarget();
								}
							});
							dAddNetworkUtil.addNetwork(SSID);
						} else {
							stop();
						}
					}
				});
				break;
			}

			case 108:
				final AuthWifi mAuthWifi = new AuthWifi(context);
				mAuthWifi.setCallfuc(new AuthWifiCallback());
				// Authenticates with the mac the worker read; the result comes back through
				// AuthWifiCallback.
				mAuthWifi.Connect(mac);

				break;
			case 109:
				// Timeout path: it fires 20 s after start() unless success (103) or stop()
				// cancelled the timer first.
				Toast.makeText(context, "连接超时", Toast.LENGTH_LONG).show();
				if (ad != null) {
					ad.cancel();
				}
				stop();
				break;

			default:
				break;
			}
		}
	};

	class AuthWifiCallback implements AuthWifi.MyCallInterface {

		@Override
		public void success(String msg) {
			// Records and announces the connection before posting 103, which dismisses the
			// floating message and cancels the timeout.
			connectSuccess();
			handler.obtainMessage(103).sendToTarget();
		}

		@Override
		public void failure(String msg) {
			setAuthinfo(msg);
			handler.obtainMessage(104).sendToTarget();
		}
	}

	private void connectSuccess() {
		nAuthManage.setConnectWifiName(SSID);
		TorvirixNotificationUtil.notificationNoClick(context, "贺州点点通提示",
				"免费wifi:" + SSID + "连接成功了", 200);
		createUserInfo();
	}

	private String updateMsg = "未成功连接或附近没有免费WIFI热点，请重试";

	// 显示提醒对话框（外界申请）
	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("未连接");
		builder.setMessage(updateMsg);

		builder.setPositiveButton("好的",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AlertFloatMsg.dismissMsg(context, R.layout.main,"附近没有免费WIFI热点");

					}
				});

		// Both buttons dismiss the dialog and replace the floating message; only this one also
		// opens the feedback screen.
		builder.setNegativeButton("申请开通",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AlertFloatMsg.dismissMsg(context, R.layout.main,"附近没有免费WIFI热点");
						context.startActivity(new Intent(context, FeedbackActivity.class));// 申请开通场所热点
					}
				});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	public String getAuthinfo() {
		return authinfo;
	}

	public void setAuthinfo(String authinfo) {
		this.authinfo = authinfo;
	}

	/*
	 * 请求百度首页
	 */
	private void pingBaidu() {
		// Reads the page body to the end and discards it; any exception is printed and swallowed,
		// so connect carries on either way.
		HttpURLConnection test_urlConn = null;
		try {
			StringBuffer test_sb = new StringBuffer();
			URL test_url = new URL("http://www.baidu.com");
			test_urlConn = (HttpURLConnection) test_url
					.openConnection();
			BufferedReader test_buffer = new BufferedReader(
					new InputStreamReader(test_urlConn.getInputStream()));
			while (true) {
				String test_line = test_buffer.readLine();
				if (test_line == null) {
					break;
				}
				test_sb.append(test_line);
			}
			test_buffer.close();

		} catch (Exception e) {
			System.err.println(e);
		} finally {
			if (test_urlConn != null) {
				test_urlConn.disconnect();
			}
		}
		Log.d(TAG, "成功请求百度");
	}

	/* 构造带参数的URL */
	private String buildUrl(String macaddress) {
		String emptymacaddress = macaddress.replace(":", "").toLowerCase();
		Log.d(TAG, "emptymacaddress =" + emptymacaddress);
		String token = "";

		// Appends the MAC exactly as passed in, with fixed gw_address and gw_port values, to the
		// server base URL.
		return (PhoneInfo.getServerUrl()
				+ "login_1/?gw_address=192.168.0.1&gw_port=8060&mac="
				+ macaddress + "&token=" + token);

	}

	/*
	 * 发送认证请求
	 */
	public void connect(String macaddress) {
		try {
			// All network I/O runs on the calling thread; the result is reported only through
			// authinfo.
			pingBaidu();
			StringBuffer sb = new StringBuffer();
			BufferedReader reader = null;
			try {
				URL url = new URL(buildUrl(macaddress));
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.setConnectTimeout(100000);
				urlConn.setReadTimeout(100000);

				reader = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream()));

				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
			// A "%" not starting an escape (as in CSS "100%") is kept as it is.
			String buf = URLDecoder.decode(sb.toString().replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
			System.out.println(buf);
			// Only the joined hrefs of the page's anchors are searched below, not the page text.
			buf = getHtmlTagContent(buf);
			// Empty content falls through to the "service error" message.
			if (buf.indexOf("gw_message") >= 0) {
				setAuthinfo("无法上网，认证失败！");
			} else if (buf.indexOf("portal") >= 0) {
				setAuthinfo("成功上网，认证成功！");
			} else {
				setAuthinfo("无法上网，认证服务异常！");
			}
		} catch (Exception e) {
			// Failures outside the inner try, such as from decoding or parsing, end here with a
			// generic message.
			setAuthinfo("系统发生异常！");
		}
	}

	/**
	 * Joins the href of every anchor in the HTML, in document order, trims it and turns "&nbsp;"
	 * into spaces.
	 */
	public String getHtmlTagContent(String content) throws Exception {
		StringBuilder sb = new StringBuilder();
		try {
			Parser parser = Parser.createParser(content, "utf-8");
			NodeFilter linkFilter = new NodeClassFilter(LinkTag.class);
			NodeList nodeList = parser.extractAllNodesThatMatch(linkFilter);
			for (int i = 0; i < nodeList.size(); i++) {
				Node node = nodeList.elementAt(i);
				LinkTag link = (LinkTag) node;
				// 获取链接地址
				sb.append(link.getLink());

			}
		} catch (Exception e) {
			throw e;
		}

		// Trimming happens before the &nbsp; replacement, so spaces made from &nbsp; at either end
		// remain.
		return sb.toString().trim().replaceAll("&nbsp;", " ");
	}
}
