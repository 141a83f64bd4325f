/*
 * Shows a user name and password form with two actions. Each posts both fields to the server and,
 * on a positive reply, saves the returned token, the user name and a logged-in flag in the
 * preferences file named by SharedPreferencesManage.USER_PREF, then opens PersonCenterActivity.
 * Both actions check the fields locally first and show a modal ProgressDialog, which either
 * callback dismisses. The reply is read as a JSON object with status, msg and jsonString members,
 * and the two actions read msg and jsonString differently. MainTabActivity reads the stored flag
 * to choose between PersonCenterActivity and the login tab.
 */
package com.torvirix.hzwifi.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.torvirix.hzwifi.R;
import com.torvirix.hzwifi.base.TorvirixBaseActivity;
import com.torvirix.hzwifi.welcome.SharedPreferencesManage;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 
 */
public class LoginActivity extends TorvirixBaseActivity {
	private static final String TAG = "LoginActivity";

	public String title = "用户登录";
	/**
	 * Both URLs come from getServerUrl() in field initializers, so they are fixed when the
	 * activity object is constructed, before onCreate runs.
	 */
	public String loginUrl = getServerUrl() + "moblie/login.html";
	public String reginUrl = getServerUrl() + "moblie/register.html";

	/**
	 * Each annotation ties a field to a view id, and the click values name the handler methods
	 * below by string, so renaming loginClick or reginClick means changing these strings too.
	 */
	@ViewInject(id = R.id.edtTxt_login_username)
	EditText edtTxt_login_username;
	@ViewInject(id = R.id.edtTxt_login_password)
	EditText edtTxt_login_password;
	@ViewInject(id = R.id.btn_login_regin, click = "reginClick")
	Button btn_login_regin;
	@ViewInject(id = R.id.btn_login_login, click = "loginClick")
	Button btn_login_login;
	/**
	 * Holds the dialog of the latest request; each click replaces it, and the callbacks dismiss
	 * whatever it references when they run.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only empty fields are rejected here, user name first, so when both are empty only the user
	 * name prompt appears; input made only of spaces passes.
	 */
	public void loginClick(View view) {
		String username = edtTxt_login_username.getText().toString();
		String password = edtTxt_login_password.getText().toString();
		if ("".equals(username)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is indeterminate and only onSuccess or onFailure closes it, so every
			// callback path has to call dismiss.
			progressDialog = ProgressDialog.show(this, "请稍等...", "正在登录中...",
					true);

			FinalHttp fh = new FinalHttp();
			// Sets the request timeout to 3000 for this FinalHttp instance; a new instance is
			// created on every click.
			fh.configTimeout(3000);
			AjaxParams params = new AjaxParams();
			params.put("username", edtTxt_login_username.getText().toString());
			params.put("password", edtTxt_login_password.getText().toString());
			fh.post(this.loginUrl, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					// Dismissed before parsing, so the dialog closes even when the JSON handling
					// below throws.
					progressDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						// status must equal SUCCESS exactly; msg then decides: "false" shows
						// jsonString as the server's text, "true" treats jsonString as the token,
						// and any other msg value shows nothing.
						if ("SUCCESS".equals(jsonObject.getString("status"))) {
							if ("false".equals(jsonObject.getString("msg"))) {
								Toast.makeText(LoginActivity.this,
										jsonObject.getString("jsonString"),
										Toast.LENGTH_LONG).show();
							} else if ("true".equals(jsonObject
									.getString("msg"))) {
								Toast.makeText(LoginActivity.this, "登陆成功",
										Toast.LENGTH_SHORT).show();
								String userToken = jsonObject
										.getString("jsonString");
								// All three values go into one editor, and commit() writes them
								// synchronously, so the flag is stored before PersonCenterActivity
								// starts.
								SharedPreferences preferences = getSharedPreferences(
										SharedPreferencesManage.USER_PREF,
										Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString(
										SharedPreferencesManage.USER_TOKEN, userToken);
								editor.putString(
										SharedPreferencesManage.USER_NAME,
										edtTxt_login_username.getText()
												.toString());
								editor.putBoolean(
										SharedPreferencesManage.USER_IS_LOGIN, true);
								editor.commit();
								// The fields are cleared only after the user name was copied into
								// the editor, because that value is read from the text view, not
								// from a local.
								edtTxt_login_username.setText("");
								edtTxt_login_password.setText("");
								// Reads the flag back from the same preferences only so it can be
								// logged.
								boolean isLogin = preferences.getBoolean(
										SharedPreferencesManage.USER_IS_LOGIN, false);
								Log.e("LoginActivity是否已经登录", isLogin + "");
								startActivity(new Intent(LoginActivity.this,
										PersonCenterActivity.class));
							}
						} else {
							Toast.makeText(LoginActivity.this, "请求出现异常！",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, "请求出现异常！",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "连接不上远程服务器,无法登录",
							Toast.LENGTH_SHORT).show();
					System.out.println("错误" + strMsg);
				}
			});
		}
	}

	/**
	 * Adds a minimum length of 6 characters per field after the emptiness checks; for example a
	 * 5-character user name with any non-empty password stops at the user name length check. It
	 * posts the same two parameters to reginUrl.
	 */
	public void reginClick(View view) {
		String username = edtTxt_login_username.getText().toString();
		String password = edtTxt_login_password.getText().toString();
		if ("".equals(username)) {
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (username.length() < 6) {
			Toast.makeText(this, "用户名长度不得低于6个字符", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, "密码长度不得低于6个字符", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, "请稍等...", "正在提交中...",
					true);

			FinalHttp fh = new FinalHttp();
			fh.configTimeout(3000);
			AjaxParams params = new AjaxParams();
			params.put("username", edtTxt_login_username.getText().toString());
			params.put("password", edtTxt_login_password.getText().toString());
			fh.post(this.reginUrl, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					try {
						// Here dismiss sits inside the try, ahead of parsing, so it still runs
						// before any JSON error.
						progressDialog.dismiss();
						JSONObject jsonObject = new JSONObject(t.toString());
						if ("SUCCESS".equals(jsonObject.getString("status"))) {
							// This reply has no msg flag: a non-empty jsonString is taken as the
							// token and stored just as in loginClick, while an empty one means msg
							// holds the text to show. The input fields are not cleared on this
							// path.
							if (!"".equals(jsonObject.getString("jsonString"))) {
								// 注册成功直接登录
								Toast.makeText(LoginActivity.this, "登陆成功",
										Toast.LENGTH_SHORT).show();
								String userToken = jsonObject
										.getString("jsonString");
								SharedPreferences preferences = getSharedPreferences(
										SharedPreferencesManage.USER_PREF,
										Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences
										.edit();
								editor.putString(
										SharedPreferencesManage.USER_TOKEN, userToken);
								editor.putString(
										SharedPreferencesManage.USER_NAME,
										edtTxt_login_username.getText()
												.toString());
								editor.putBoolean(
										SharedPreferencesManage.USER_IS_LOGIN, true);
								editor.commit();
								startActivity(new Intent(LoginActivity.this,
										PersonCenterActivity.class));
							} else {
								Toast.makeText(LoginActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(LoginActivity.this, "请求出现异常！",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(LoginActivity.this, "请求出现异常！",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "连接不上远程服务器,无法登录",
							Toast.LENGTH_SHORT).show();
					System.out.println("错误" + strMsg);
				}
			});
		}
	}

	@Override
	public void iniView() {
		setContentView(R.layout.login);
		super.settitle(title);
	}
}
