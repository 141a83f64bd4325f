/*
 * Waits for one particular network to become usable. On each connectivity broadcast it checks
 * three things: the state is connected, the current SSID equals the one given at construction
 * (bare or quoted), and an IP address is assigned. It then reports the SSID through the callback
 * set with setCallfuc.
 */
package com.torvirix.hzwifi.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.torvirix.hzwifi.base.MyApplication;

/**
 * 监听要加入的Wifi是否已连接并取得ip地址
 *
 */
public class WifiSuccessfulReceiver extends BroadcastReceiver {
    private Context context;
    private String connectssid;
    private MyApplication application;
    private static String TAG="WifiSuccessfulReceiver";
    public  WifiSuccessfulCallInterface mc;

    public WifiSuccessfulReceiver(Context context,String ssid) {
            this.context=context;
            connectssid=ssid;
    }
    /**
     * 设置成功时调用的回调
     * @param mc
     */
    public void setCallfuc(WifiSuccessfulCallInterface mc) {
        this.mc=mc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        application=(MyApplication)context.getApplicationContext();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            WifiManager wifimanage = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiinfo = wifimanage.getConnectionInfo();
            Log.e(TAG, "要加入的SSID:"+connectssid);
            Log.e(TAG, "wifi网络连接,当前ip:" + wifiinfo.getIpAddress() + "，当前SSID"
                    + wifiinfo.getSSID()+",application 的热点："+application.getConnectWifiName());

            if (info.getState() == NetworkInfo.State.CONNECTED  ) {
                // WifiInfo.getSSID may return the name wrapped in quotes, so connectssid is
                // accepted both as given and quoted.
                if((wifiinfo.getSSID().equals(connectssid) ||("\""+connectssid+"\"").equals(wifiinfo.getSSID())  )){
                    // getIpAddress returns 0 while no address is assigned. Such a broadcast is
                    // ignored, and only a later broadcast can report success.
                    if(wifiinfo.getIpAddress()!=0)
                    {
                        Log.d(TAG, "取到ip地址了");
                        // The receiver never unregisters itself, so success is called on every
                        // matching broadcast. mc must therefore be set before one arrives. The
                        // SSID is passed in the form the system reports it, possibly quoted.
                        mc.success(wifiinfo.getSSID());
                    }else{
                        Log.d(TAG, "未到ip地址了");
                    }

                }
            }


        }else {
            Log.e(TAG, "无网络连接");
        }
    }
    /**
     * AddNetworkUtil.AddNetworkUtilCallInterface extends this, so that object receives success
     * directly from this receiver.
     */
    public   interface  WifiSuccessfulCallInterface
    {
       //连接成功返回ssid
        public  void success(String SSID);
     }


}
