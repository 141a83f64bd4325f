package com.torvirix.hzwifi.activitys;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a complaint or feedback entry and posts it to the server. The radio listener keeps
 * complainttype in step with the checked option's label. btnFbClick checks the type, phone and
 * content for emptiness in that order, and only when all are filled does it send them as form
 * fields to FB_URL. The response is read as JSON; a status of ok clears the two text fields, and
 * anything else shows an error toast.
 */
public class FeedbackActivity extends TorvirixBaseActivity {
	@ViewInject(id = R.id.radio_complainttype)
	RadioGroup radio_complainttype;
	@ViewInject(id = R.id.edit_fb_phone)
	EditText edit_fb_phone;
	@ViewInject(id = R.id.edit_fb_content)
	EditText edit_fb_content;
	@ViewInject(click = "btnFbClick", id = R.id.btn_fb_submit)
	Button btn_fb_submit;

	public String title = "投诉与反馈";
	/**
	 * Built while the activity object is constructed, so getServerUrl must work before onCreate
	 * has run.
	 */
	public String FB_URL = getServerUrl()
			+ "moblie/sendUserComplaint.html";

	/**
	 * Defaults to 申请开通, so a submit without touching the radios still has a non-empty type.
	 */
	private String complainttype = "申请开通";
	
	RadioGroup.OnCheckedChangeListener radio_complainttypeChange = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// The label of the newly checked button becomes the value sent as complainttype.
			int radioButtonId = group.getCheckedRadioButtonId();
			RadioButton rb = (RadioButton) FeedbackActivity.this
					.findViewById(radioButtonId);
			complainttype = rb.getText().toString();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radio_complainttype.setOnCheckedChangeListener(radio_complainttypeChange);
		btn_fb_submit.setOnTouchListener(btnfbsubmitTouchListener);
	}

	public void btnFbClick(View view) {
		System.out.println("radio_complainttype,"+complainttype+", edit_fb_phone"+
				edit_fb_phone.getText().toString()+",edit_fb_content"+edit_fb_content.getText().toString()
				);
		// Only the first empty field is reported; the later checks are skipped.
		if ("".equals(complainttype)) {
			Toast.makeText(FeedbackActivity.this, "请选择反馈类型", Toast.LENGTH_LONG)
					.show();
		} else if ("".equals(edit_fb_phone.getText().toString())) {
			Toast.makeText(FeedbackActivity.this, "请填写联系方式",
					Toast.LENGTH_LONG).show();
		} else if ("".equals(edit_fb_content.getText().toString())) {
			Toast.makeText(FeedbackActivity.this, "请填写反馈内容",
					Toast.LENGTH_LONG).show();
		} else {
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("complainttype", complainttype);
			params.put("phone1", edit_fb_phone.getText().toString());
			params.put("content", edit_fb_content.getText().toString());
			// The callbacks arrive later; the fields stay filled until an ok response clears them.
			fh.post(FB_URL, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					try {
						System.out.println("结果：" + t.toString());
						// A non-JSON body or a missing status key throws JSONException, which
						// shows the same error toast as a non-ok status.
						JSONObject data_json = new JSONObject(t.toString());
						String status = data_json.getString("status");
						if ("ok".equals(status)) {
							edit_fb_phone.setText("");
							edit_fb_content.setText("");
							Toast.makeText(FeedbackActivity.this, "提交成功,谢谢您的配合！",
									Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(FeedbackActivity.this, "提交出现异常！",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FeedbackActivity.this, "提交出现异常！",
								Toast.LENGTH_LONG).show();
					}
				}

				// Connection or HTTP errors land here, and the form is left as typed so the user
				// can retry.
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Toast.makeText(FeedbackActivity.this, "连接不上远程服务器,无法提交",
							Toast.LENGTH_LONG).show();
					System.out.println("错误" + strMsg);

				}
			});
		}
	}

	@Override
	public void iniView() {

		setContentView(R.layout.feedback);
		super.settitle(title);
	}

	private View.OnTouchListener btnfbsubmitTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dims the button while it is pressed; returning false lets the click still reach
			// btnFbClick.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setAlpha(150);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().setAlpha(255);
			}
			return false;
		}
	};
}
