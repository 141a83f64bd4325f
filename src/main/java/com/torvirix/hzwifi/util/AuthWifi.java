/*
 * Logs the device in to a captive portal. Connect first fetches an external page. If that fails,
 * the network is reported unusable; if the reply is a redirect page containing "Loading", the
 * gateway host is extracted and saved in SharedPreferences together with port 8060. It then POSTs
 * the gateway address, port, MAC and an MD5 token to the server's login_1 page inside a WebView
 * and starts a timeout timer. When the page finishes, injected JavaScript passes the body HTML
 * back through local_obj to doResulthtml, which cancels the timer and reports success or failure
 * on mc. mc must be set before Connect.
 */
package com.torvirix.hzwifi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AuthWifi {
    //错误信息
    private static String msgFailure = "认证失败,无法上网";
    // 成功信息
    private static String msgSuccess = "认证成功,成功上网";
    // 超时信息
    private static String msgTimeOut = "连接服务器超时";
    // 网络错误信息
    private static String msgNetworkErro = "连接网络出现问题,可能无法获取ip地址,请重试一下";
    //请求地址不存在信息
    private static String msgNoUrl="请求服务器地址不存在,无法进行认证";

    private Context context;
    //超时对象
    private Timer timer;
    //请求的连接超时时间
    private long timeout = 10000;
    //链接超时发生的事件
    private static final int TIME_OUT = 1001;
    private String postData;
    private static final String TAG = "AuthWifi";
    public MyCallInterface mc;

    /**
     * 设备回调时调用
     *
     * @param mc
     */
    public void setCallfuc(MyCallInterface mc) {
        this.mc = mc;
    }

    public AuthWifi(Context context) {
        this.context = context;
    }

    private void closeTimer() {
        Log.e(TAG, "关闭定时器");
        if (timer != null)
            timer.cancel();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void Connect(final String macaddress) {
        FinalHttp fh = new FinalHttp();

        fh.get("http://www.baidu.com", new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable throwable, int errorNo,
                                  String strMsg) {
                //如果无法请求百度，说明无法连接网络
                Log.e(TAG, "请求不到百度,错误" + strMsg);
                // Failing here ends the flow: no WebView or timer is created, so closeTimer only
                // logs.
                mc.failure(msgNetworkErro);
                closeTimer();
                super.onFailure(throwable, errorNo, strMsg);
            }

            @SuppressLint("JavascriptInterface")
            @Override
            public void onSuccess(Object result) {
                String htmlString = result.toString();
                //请求百度返回的html
                Log.d(TAG, "请求百度返回的html：" + htmlString);

                // 说明进行二次请求跳转取得ip和port地址
                if (htmlString.indexOf("Loading") > 0) {
                    String gw_address = getRedirectIP(htmlString);
                    Log.d(TAG, "经过了二次跳转取得的值:" + gw_address);
                    SharedPreferences preferences = context
                            .getSharedPreferences(
                                    SharedPreferencesManage.SET_PREF_GATEWAY,
                                    Context.MODE_PRIVATE);
                    Editor editor = preferences.edit();
                    editor.putString(
                            SharedPreferencesManage.SET_PREF_GATEWAY_ADDRESS,
                            gw_address);
                    // The port is fixed here because getRedirectIP returns only the host part.
                    editor.putString(
                            SharedPreferencesManage.SET_PREF_GATEWAY_PORT,
                            "8060");
                    editor.commit();
                }

                // 开始请求页面
                String urlString = PhoneInfo.getServerUrl() + "login_1";

                // buildParam reads the gateway values back from preferences, so the commit above
                // must come first.
                postData = buildParam(macaddress);
                WebView mywebview = new WebView(context);

                // JavaScript must be enabled for the showSource call injected in onPageFinished to
                // run.
                mywebview.getSettings().setJavaScriptEnabled(true);
                mywebview.addJavascriptInterface(new InJavaScriptLocalObj(),
                        "local_obj");

                mywebview.setWebViewClient(new MyWebViewClient());
                mywebview.requestFocus();
                mywebview.postUrl(urlString,
                        EncodingUtils.getBytes(postData, "base64"));

                // The TimerTask runs on the Timer thread, so it posts TIME_OUT to mHandler instead
                // of calling mc directly.
                timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        Log.d(TAG, "请求超时");
                        mHandler.obtainMessage(TIME_OUT)
                                .sendToTarget();
                    }

                }, timeout);
            }
        });


    }

    /**
     * 请求百度，返回的数据只给了个http://xxxx:xxx/portal/?mac=... 给我们手动跳转验证登录
     * 所以这里用jsoup进行解析，目的是获取ip
     *
     * @param htmlString
     * @return
     */
    public String getRedirectIP(String htmlString) {
        String RedirectHTML = "";
        try {
            Document doc = Jsoup.parse(htmlString);
            Elements redirectjson = doc.getElementsByTag("a");
            Log.d(TAG, "有值loading：" + htmlString.indexOf("Loading") + "  a个数是："
                    + redirectjson.size());
            for (Element e : redirectjson) {
                String linkHref = e.attr("href");
                Log.d(TAG, "href=" + linkHref);
                Log.d(TAG, linkHref.indexOf("/", 7) + "个位置");
                linkHref = linkHref.substring(7,
                        linkHref.indexOf("/", 7) - 5);
                Log.d(TAG, linkHref);
                RedirectHTML = linkHref;
            }
            Log.d(TAG, "请求完成");
        } catch (Exception e) {
            Log.d(TAG, "二次请求异常" + e);
        }
        return RedirectHTML;
    }


    private String buildParam(String macaddress) {
        // 去除： 把ff:ff:ff:ff:ff:ff 改为 ffffffffffff
        String emptymacaddress = macaddress.replace(":", "");
        emptymacaddress = emptymacaddress.toLowerCase();
        Log.d(TAG, "emptymacaddress =" + emptymacaddress);

        // 生成生成md5通行验证token
        String token = "";
        try {
            token = TorvirixHzddtMD5.HzddtMD5(emptymacaddress);
        } catch (Exception e) {

            e.printStackTrace();
        }

        SharedPreferences preferences = context.getSharedPreferences(
                SharedPreferencesManage.SET_PREF_GATEWAY,
                Context.MODE_PRIVATE);

        // 获取认证服务器返回的网关地址
        String gw_address = preferences.getString(
                SharedPreferencesManage.SET_PREF_GATEWAY_ADDRESS, "");
        // 获取认证服务器返回的网关端口
        String gw_port = preferences.getString(
                SharedPreferencesManage.SET_PREF_GATEWAY_PORT, "");

        // 参数构造
        StringBuffer param = new StringBuffer();
        param.append("gw_address=").append(gw_address).append("&gw_port=")
                .append(gw_port).append("&mac=").append(macaddress)
                .append("&token=").append(token);

        return param.toString();

    }

    // 与WebView交互的内部类
    final class InJavaScriptLocalObj {
        /**
         * Called from JavaScript running in the WebView on a background thread, so the mc
         * callbacks from doResulthtml also run on that thread.
         */
        public void showSource(String html) {
            Log.d("HTML", html);
            doResulthtml(html);

        }

    }

    /**
     * 对转完的uel加载出的页面进行处理
     *
     * @param result
     */
    private void doResulthtml(String result) {
        // 提交成功后回来的html
        if (result != null && !"".equals(result)) {
            // 取消限超时设置等操作
            closeTimer();
            // Checked in this order: gw_message means the portal refused access, portal means
            // login succeeded, and anything else counts as an unknown server page. An empty body
            // is ignored above and leaves the timer running, so a timeout can still be reported.
            if (result.indexOf("gw_message") > 0) {
                Log.d(TAG, "gw_message 无法上网，认证失败");
                mc.failure(msgFailure);
            } else if (result.indexOf("portal") > 0) {
                Log.d(TAG, "portal 成功上网");
                mc.success(msgSuccess);

            } else {

                   mc.failure(msgNoUrl);
                   Log.d(TAG, context.getClass() + "   context类");
                   Log.d(TAG, "请求内容不正确");
            }
        }
    }

    final class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each redirect in this same WebView and returns true, so the portal's redirect
            // chain stays here and still ends in onPageFinished.
            view.loadUrl(url);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            Log.d(TAG, "errorCode =" + errorCode);
            mc.failure(msgNoUrl);
            closeTimer();
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            Log.d(TAG, "WebView =" + "onPageStarted");
            super.onPageStarted(view, url, favicon);

        }

        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "WebView= onPageFinished ");

            // Runs inside the page and passes the first body element's innerHTML to
            // InJavaScriptLocalObj.showSource, which was registered as local_obj.
            view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('body')[0].innerHTML);");
            super.onPageFinished(view, url);
        }

    }

    /**
     * Bound to the Looper of the thread that constructs AuthWifi, which must have one; TIME_OUT
     * messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "消息" + msg.what);
            switch (msg.what) {
                // 超时
                case TIME_OUT:
                    closeTimer();
                    mc.failure(msgTimeOut);
                    break;

                default:
                    break;
            }

        }
    };

    //自定义回调方法
    public interface MyCallInterface {
        /**
         * doResulthtml passes msgSuccess here, a message text, whatever the parameter name says.
         */
        public void success(String SSID);

        public void failure(String info);
    }

}
