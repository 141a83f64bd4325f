/*
 * Adds an open Wi-Fi network to the system and watches for it to connect. addNetwork first
 * registers a WifiSuccessfulReceiver for that SSID, wired to the same callback, and then asks
 * WifiAdmin to add the network. Problems are reported through Failure. Callers must set the
 * callback before addNetwork and call unregisterReceiver afterwards, because the receiver stays
 * registered after both success and failure.
 */
package com.torvirix.hzwifi.util;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.torvirix.hzwifi.reciver.WifiSuccessfulReceiver;

/**
 * 添加网络帮助类
 *
 */
public class AddNetworkUtil {
    private Context context;
    private final static String TAG = "AddNetworkUtil";
    private WifiSuccessfulReceiver dSuccessfulReceiver;
    private AddNetworkUtilCallInterface mc;

    public AddNetworkUtil(Context context) {
        this.context = context;
    }

    public void setCallfuc(AddNetworkUtilCallInterface mc) {
        this.mc = mc;
    }

    /**
     * Set once the receiver has been unregistered, so later calls to unregisterReceiver do
     * nothing.
     */
    private boolean isUnregister;

    /**
     * 添加网络到系统
     *
     * @param SSID 要添加的网络的SSID
     */
    public void addNetwork(String SSID) {
        WifiAdmin wAdmin = new WifiAdmin(context);
        Log.d(TAG, "addNetwork中，SSID" + SSID);
        // A null SSID throws here, outside the try block. An empty SSID only reports Failure and
        // registers nothing.
        if (!SSID.equals("")) {
            try {
                IntentFilter infilter = new IntentFilter();

                infilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                dSuccessfulReceiver = new WifiSuccessfulReceiver(context, SSID);
                dSuccessfulReceiver.setCallfuc(mc);
                // Registered before the network is added, so the connected broadcast for it is not
                // missed.
                context.registerReceiver(dSuccessfulReceiver, infilter);
                // 不加密
                if (!wAdmin.addNetwork(wAdmin.CreateWifiInfo(SSID, "",
                        1))) {
                    // The receiver registered above stays in place after this failure until
                    // unregisterReceiver removes it.
                    mc.Failure("当前SSID" + SSID + "加入失败");
                    Log.d(TAG, "当前SSID" + SSID + "加入失败");
                }
            } catch (Exception e) {
                mc.Failure("当前SSID" + SSID + "加入出现异常");
                Log.d(TAG, "当前SSID" + SSID + "加入出现异常");

            }

        } else {
            mc.Failure("当前的SSID" + SSID + "为空");
        }
    }

    /**
     * 取消广播
     */
    public void unregisterReceiver() {
        try {
            if (!isUnregister) {
                context.unregisterReceiver(dSuccessfulReceiver);
                isUnregister = true;
            }
        } catch (IllegalArgumentException e) {
            // Only the not-registered case is swallowed, matched by its message text; any other
            // IllegalArgumentException propagates.
            if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
        }

    }

    /**
     * Extends the receiver's callback, so a single object can be handed to WifiSuccessfulReceiver
     * for success and still receive Failure from this class.
     */
    public interface AddNetworkUtilCallInterface extends
            WifiSuccessfulReceiver.WifiSuccessfulCallInterface {
        public void Failure(String message);

        @Override
        public void success(String SSID);
    }
}
