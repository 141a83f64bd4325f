/*
 * Exercises LoginActivity and the login state it keeps in the USER_PREF shared preferences. The
 * tests cover registration, duplicate names, logout, wrong and right passwords, and client-side
 * checks that must send nothing. They also cover the launch-time token check and an unreachable
 * server. loggedIn reads USER_IS_LOGIN straight from the preferences, so tests wait on that flag
 * rather than on UI changes. Names get a random suffix because the server object is static in
 * TestEnv and keeps users registered earlier in the run.
 */
package com.torvirix.hzwifi.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.TestEnv;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * The same preference file the app writes, so tests can read the flag and also plant a token
	 * or flag directly.
	 */
	private final SharedPreferences user = RuntimeEnvironment.getApplication()
			.getSharedPreferences(SharedPreferencesManage.USER_PREF, Context.MODE_PRIVATE);

	private LoginActivity login() throws Exception {
		return TestEnv.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
	}

	/**
	 * Types both fields and clicks the given button, either register or login, on an activity that
	 * is already running.
	 */
	private void submit(LoginActivity login, String name, String password, int button) {
		((EditText) login.findViewById(R.id.edtTxt_login_username)).setText(name);
		((EditText) login.findViewById(R.id.edtTxt_login_password)).setText(password);
		login.findViewById(button).performClick();
	}

	private void toastAfterReply(String toast) throws Exception {
		TestEnv.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private boolean loggedIn() {
		return user.getBoolean(SharedPreferencesManage.USER_IS_LOGIN, false);
	}

	@Test
	public void registerLogoutAndLogInAgain() throws Exception {
		TestEnv.server();
		// The prefix plus six UUID characters gives ten characters, which passes the six-character
		// minimum the form enforces.
		String name = "user" + UUID.randomUUID().toString().substring(0, 6);
		LoginActivity login = login();
		submit(login, name, "secret1", R.id.btn_login_regin);
		TestEnv.idleUntil(() -> loggedIn());
		assertEquals(name, user.getString(SharedPreferencesManage.USER_NAME, ""));
		assertFalse(user.getString(SharedPreferencesManage.USER_TOKEN, "").isEmpty());
		// A successful registration logs in and is expected to open PersonCenterActivity.
		Intent person = TestEnv.nextStarted();
		assertEquals(PersonCenterActivity.class.getName(), person.getComponent().getClassName());
		PersonCenterActivity center = TestEnv.start(person);
		assertEquals("欢迎你," + name, ((TextView) center.findViewById(R.id.tv_person_dqyh)).getText().toString());

		// The same name submitted again on the same screen must be refused by the server.
		submit(login, name, "secret1", R.id.btn_login_regin);
		toastAfterReply("用户名已存在");

		// Logout clears the flag at once, with no waiting, and sends the user back to
		// LoginActivity.
		center.findViewById(R.id.btn_person_logout).performClick();
		assertFalse(loggedIn());
		assertEquals(LoginActivity.class.getName(), TestEnv.nextStarted().getComponent().getClassName());

		submit(login, name, "wrong12", R.id.btn_login_login);
		toastAfterReply("用户名或密码错误");
		assertFalse(loggedIn());

		submit(login, name, "secret1", R.id.btn_login_login);
		toastAfterReply("登陆成功");
		assertTrue(loggedIn());
		// After a successful login both fields are emptied.
		assertEquals("", ((EditText) login.findViewById(R.id.edtTxt_login_username)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.edtTxt_login_password)).getText().toString());
		assertEquals(PersonCenterActivity.class.getName(), TestEnv.nextStarted().getComponent().getClassName());
	}

	@Test
	public void incompleteFormsShowTheirToastAndSendNothing() throws Exception {
		StubServer server = TestEnv.server();
		int sent = server.requests.size();
		LoginActivity login = login();
		// Each row holds name, password and the expected toast; "short" and "12345" are five
		// characters, one below the minimum.
		String[][] cases = { { "", "secret1", "请输入用户名" }, { "someone", "", "请输入密码" },
				{ "short", "secret1", "用户名长度不得低于6个字符" }, { "someone", "12345", "密码长度不得低于6个字符" } };
		for (String[] c : cases) {
			submit(login, c[0], c[1], R.id.btn_login_regin);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		submit(login, "", "x", R.id.btn_login_login);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		submit(login, "x", "", R.id.btn_login_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The sleep gives a wrongly started request time to arrive before the counts are compared.
		Thread.sleep(200);
		assertEquals(sent, server.requests.size());
	}

	@Test
	public void launchConfirmsOnlyATokenTheServerIssuedForThatName() throws Exception {
		StubServer server = TestEnv.server();
		String name = "auto" + UUID.randomUUID().toString().substring(0, 6);
		LoginActivity login = login();
		submit(login, name, "secret1", R.id.btn_login_regin);
		TestEnv.idleUntil(() -> loggedIn());

		// The flag is cleared but the name and token are kept; launching must confirm the token
		// with the server and set the flag again.
		user.edit().putBoolean(SharedPreferencesManage.USER_IS_LOGIN, false).commit();
		TestEnv.launch();
		TestEnv.idleUntil(() -> loggedIn());

		user.edit().putString(SharedPreferencesManage.USER_TOKEN, "forged").commit();
		// The number of checkToken requests is taken before this launch, so the wait below is for
		// this launch's own request.
		int checks = count(server, "POST 127.0.0.1/moblie/checkToken.html");
		TestEnv.launch();
		TestEnv.idleUntil(() -> count(server, "POST 127.0.0.1/moblie/checkToken.html") > checks);
		// The sleep followed by a single idle (the condition is already true) lets the reply run
		// on the main looper before the flag is checked.
		Thread.sleep(200);
		TestEnv.idleUntil(() -> true);
		assertFalse(loggedIn());

		// With no token but the flag set, launching must clear the flag without asking the server;
		// the count stays one above checks, which is the single check from the forged launch.
		user.edit().remove(SharedPreferencesManage.USER_TOKEN).putBoolean(SharedPreferencesManage.USER_IS_LOGIN, true)
				.commit();
		TestEnv.launch();
		Thread.sleep(300);
		assertFalse(loggedIn());
		assertEquals(checks + 1, count(server, "POST 127.0.0.1/moblie/checkToken.html"));
	}

	@Test
	public void loginWithServerUnreachableSaysSo() throws Exception {
		// The server settings remain in place but nothing listens, so the login request fails to
		// connect.
		TestEnv.unreachable();
		submit(login(), "someone", "secret1", R.id.btn_login_login);
		toastAfterReply("连接不上远程服务器,无法登录");
		assertFalse(loggedIn());
		// A failed login starts no activity.
		assertNull(TestEnv.nextStarted());
	}

	private static int count(StubServer server, String request) {
		// Requests are recorded while the test runs, so the list is locked while it is streamed.
		synchronized (server.requests) {
			return (int) server.requests.stream().filter(request::equals).count();
		}
	}
}
