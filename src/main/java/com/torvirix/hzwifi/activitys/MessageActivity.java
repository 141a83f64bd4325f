/*
 * Shows a paged list of messages fetched from the server, each row a title and a short date, and
 * opens the row's link in WebViewActivity when tapped. onCreate posts page 1 behind a progress
 * dialog; setList then turns the JSON reply into rows in list and links in url, and init binds the
 * XListView to them. init also runs on failure, so the empty list still appears. Pull-to-refresh
 * and load-more wait two seconds on mHandler, then request through getDataInfo, with pageNo
 * choosing which page comes back. list, url and pageNo are shared state kept in step.
 */
package com.torvirix.hzwifi.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.ui.XListView;
import com.torvirix.hzwifi.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends TorvirixBaseActivity  implements XListView.IXListViewListener{
 
	private static final String TAG="MessageActivity";
	private Handler mHandler;   
	private SimpleAdapter mAdapter;
	private int start = 0;  
	private static int refreshCnt = 0;  
	private int pageNo=1;
	private XListView mListView;  
	private ProgressDialog progressDialog = null;
	/**
	 * Built when the object is constructed, so getServerUrl() is called before onCreate runs.
	 */
	private String dataurl=getServerUrl()+"moblie/findAllMessageByPage.html";
	public String title="消息中心";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 返回一个ProgressDialog,参数分别为：上下文、标题、内容,是否是圆圈(false则为水平进度条)
		progressDialog = ProgressDialog.show(MessageActivity.this, "请稍等...",
				"正在获取中...", true);		
		// The first load sets a 5000 ms timeout; later loads through getDataInfo set none.
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(5000);
		AjaxParams params = new AjaxParams();
		params.put("pageNo", String.valueOf(pageNo));
		fh.post(dataurl, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				progressDialog.dismiss();
				setList(t.toString());
				// init runs after setList here, so the adapter is created over rows already in
				// list.
				init();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				progressDialog.dismiss();
				init();
				updateFooterText("没有更多数据了");
				ToastUtil.showShortToast(MessageActivity.this, "无法获取数据，请检查网络是否连接");
			}
		});
	}
	/**
	 * Requests the page in pageNo with no dialog; the reply goes to setList, or a failure shows
	 * the no-more footer and a toast.
	 */
	private void getDataInfo() {
		
		FinalHttp fh = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("pageNo", String.valueOf(pageNo));
		fh.post(dataurl, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				setList(t.toString());
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				updateFooterText("没有更多数据了");
				ToastUtil.showShortToast(MessageActivity.this, "无法获取数据，请检查网络是否连接");
			}
		});
	}
	public void init(){
		
		mListView = (XListView) findViewById(R.id.xListView);
    	mListView.setPullLoadEnable(true);
		// Rows are maps keyed by the names in from, each shown in the matching id in to, so
		// "title" fills tv_message_title and "date" fills tv_message_date.
		mAdapter = new SimpleAdapter(this,list , R.layout.message_item, from, to);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this); 
		mHandler = new Handler(); 
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent=new Intent(MessageActivity.this,WebViewActivity.class);
				// The click position is reduced by one before indexing url, so position 1 opens
				// url entry 0.
				intent.putExtra("url", url.get(position-1));
				intent.putExtra("title", ((TextView) view.findViewById(R.id.tv_message_title)).getText());
				
				startActivity(intent);
				
			}
		});
	}	
	

	
	String[] from = { "title", "date" };
	int[] to = { R.id.tv_message_title, R.id.tv_message_date };
	List<String> url=new ArrayList<String>();
	ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
    HashMap<String, String> map = null; 
    
	@SuppressLint("SimpleDateFormat")
	public void setList(String t){
		System.out.println("传回数据："+t.toString());
		if(!"".equals(t)){
			try {
				JSONArray jArray=new JSONArray(t.toString());
				if(jArray.length()>0){
					System.out.println("jArray"+jArray.length());
					for(int i=0;i<jArray.length();i++){
						JSONObject jsonObject=(JSONObject)jArray.get(i);
						map=new HashMap<String, String>();
						map.put("title", jsonObject.getString("title"));
						
						String addtime = jsonObject.getString("addtime");
						
						String sDate = "";
						// addtime must match this pattern with English day and month names; on a
						// parse failure sDate stays empty and the row shows no date.
						SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
						try {
							Date date = sdf1.parse(addtime);
							System.out.println("date"+date);
						
							// Keeps only year, month and day for display.
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
							sDate = sdf.format(date);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
						System.out.println("sDate"+sDate);
						map.put("date", sDate);
						// url must get exactly one entry per row added to list, or clicks open the
						// wrong link; link is read first, so a missing one adds neither.
						url.add(jsonObject.getString("link"));
						list.add(map);
						start++;
					}
					pageNo++;
					updateFooterText("查看更多");
				}else{
					updateFooterText("没有更多数据了");
					ToastUtil.showShortToast(MessageActivity.this, "没有更多数据了");
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The rows arrive after the adapter was set or notified, so the list is told here.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
    
    // 更新列表底部的提示文字（第一页返回前列表尚未初始化）
    private void updateFooterText(String text) {
		if (mListView != null) {
			mListView.setFooterHint(text);
		}
	}
	
	private void geneItems() {
		
        getDataInfo();
	
	}

	
	/**
	 * Ends both the pull-down and load-more animations, whichever is running, and labels the
	 * refresh time.
	 */
	private void onLoad() {
		mListView.stopRefresh();  
		mListView.stopLoadMore(); 
		mListView.setRefreshTime("刚刚");
	}
	
	
	@Override  
    public void onRefresh() {  
		// mHandler is created in init, so this needs init to have run first.
		mHandler.postDelayed(new Runnable() { 
			@Override  
			public void run() { 
				start = ++refreshCnt; 
				list.clear();
				url.clear();
				// Resetting pageNo to 1 with both lists cleared makes the refresh reload from the
				// first page.
				pageNo=1;
				// The request is asynchronous, so the adapter is built on the emptied list and
				// rows appear when setList fills it and notifies the adapter.
				geneItems();
				mAdapter = new SimpleAdapter(MessageActivity.this,list , R.layout.message_item, from, to);
		        mListView.setAdapter(mAdapter);
				onLoad();  
			}
		},2000);  
	}
	
	@Override  
	public void onLoadMore() 
	{  
		// Uses the pageNo that the last successful setList advanced, so each load-more fetches the
		// next page.
		mHandler.postDelayed(new Runnable() {  
			@Override  
			public void run() {  
				geneItems();  
				// Called before the new page arrives, so it only redraws existing rows; setList
				// notifies again once the page is added.
				mAdapter.notifyDataSetChanged();  
				onLoad();  
			}
		},2000);  
	}

	@Override
	public void iniView() {
		setContentView(R.layout.message);
		super.settitle(title);
	}
}
