/*
 * Checks FeedbackActivity's form. With both fields filled, a submit posts the complaint type,
 * phone and content to the server, shows a success toast and clears both fields. When a field is
 * empty, the activity only shows a toast and sends nothing. A reply with a non-success status
 * shows an error toast and keeps the typed text. fill starts a fresh activity on every call, so
 * text from one case does not carry into the next.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/**
	 * Builds a new FeedbackActivity and types the two fields without submitting; the caller
	 * chooses when to click.
	 */
	private FeedbackActivity fill(String phone, String content) throws Exception {
		FeedbackActivity feedback = TestEnv.start(
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.edit_fb_phone)).setText(phone);
		((EditText) feedback.findViewById(R.id.edit_fb_content)).setText(content);
		return feedback;
	}

	private String text(FeedbackActivity feedback, int id) {
		return ((EditText) feedback.findViewById(id)).getText().toString();
	}

	@Test
	public void submitPostsTypeContactAndContent() throws Exception {
		StubServer server = TestEnv.server();
		// The server object is static in TestEnv and keeps complaints from earlier tests, so the
		// size is taken first and the new entry is read at that index.
		int stored = server.complaints.size();
		FeedbackActivity feedback = fill("13907740000", "公园里没有信号");
		((RadioButton) feedback.findViewById(R.id.radio_fankui)).setChecked(true);
		feedback.findViewById(R.id.btn_fb_submit).performClick();
		TestEnv.idleUntil(() -> "提交成功,谢谢您的配合！".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.complaints.get(stored);
		assertEquals("意见反馈", sent.get("complainttype"));
		assertEquals("13907740000", sent.get("phone1"));
		assertEquals("公园里没有信号", sent.get("content"));
		assertEquals("", text(feedback, R.id.edit_fb_phone));
		assertEquals("", text(feedback, R.id.edit_fb_content));
	}

	@Test
	public void missingFieldsSendNothingAndOtherStatusIsAnError() throws Exception {
		StubServer server = TestEnv.server();
		// The request count is taken before the invalid submits; the 200 ms sleep below gives any
		// request that was wrongly started time to reach the server before the counts are
		// compared.
		int sent = server.requests.size();
		fill("", "内容").findViewById(R.id.btn_fb_submit).performClick();
		assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
		fill("13907740000", "").findViewById(R.id.btn_fb_submit).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertEquals(sent, server.requests.size());

		// The server still answers HTTP 200 here, so only the status field in the body marks the
		// reply as a failure.
		server.answer("127.0.0.1/moblie/sendUserComplaint.html", 200, "{\"status\":\"fail\"}");
		FeedbackActivity feedback = fill("13907740000", "内容");
		feedback.findViewById(R.id.btn_fb_submit).performClick();
		TestEnv.idleUntil(() -> "提交出现异常！".equals(ShadowToast.getTextOfLatestToast()));
		// On failure the content field is kept, unlike the success case where it is emptied.
		assertEquals("内容", text(feedback, R.id.edit_fb_content));
	}
}
