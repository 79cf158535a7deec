/*
 * Resets a forgotten password in two network steps keyed by request id. Step 1 sends the entered
 * account name to get a verification code; step 2 posts the account, the new password and the
 * code. Both replies return through onNetWorkResult, which tells them apart by msg.what. A
 * successful first step reveals the new-password field and the submit button, and a successful
 * second step closes the screen.
 */
package com.weldanix.me;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;

import java.util.HashMap;

import net.garneto.activity.R;

public class Me_forgetpwd extends Activity implements View.OnClickListener {
	private TextView get_yzm, send_yzm;
	private EditText user_phone, edit_yzm, edit_yzm_pwd;
	private JsonNode json, strNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_forgetpwd);
		setRightTouchFinish(false);
		initTitleBar(R.id.title_bar, "找回密码");

		get_yzm = (TextView) this.findViewById(R.id.get_yzm);
		send_yzm = (TextView) this.findViewById(R.id.send_yzm);

		send_yzm.setOnClickListener(this);
		get_yzm.setOnClickListener(this);

		user_phone = (EditText) this.findViewById(R.id.user_phone_forget);
		edit_yzm = (EditText) this.findViewById(R.id.edit_yzm_forget);
		edit_yzm_pwd = (EditText) this.findViewById(R.id.edit_yzm_pwd);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_yzm:
			if (user_phone.getText().length() == 0)
				Toast.makeText(getApplicationContext(), "请输入账号名！", Toast.LENGTH_SHORT).show();
			else
				getYZM();
			break;
		case R.id.send_yzm:
			// The new password is checked before the code, so with both empty only the password
			// prompt shows.
			if (edit_yzm_pwd.getText().length() == 0)
				Toast.makeText(getApplicationContext(), "请输入新密码！", Toast.LENGTH_SHORT).show();
			else if (edit_yzm.getText().length() == 0)
				Toast.makeText(getApplicationContext(), "请输入验证码！", Toast.LENGTH_SHORT).show();
			else
				sendData(edit_yzm.getText().toString().trim(), edit_yzm_pwd.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	public void getYZM() {
		// The trimmed account name is appended directly to the request path and sent as a GET with
		// id 1.
		getClient().getJson_T(
				"http://www.portal.example/" + "index2.php?s=/interfaces/ForgetPwd/get_verify/username/"
						+ user_phone.getText().toString().trim(),
				Client.TYPE.GET, null, 1);
	}

	public void sendData(final String code, final String pwd) {
		// Reads the account field again at send time, so editing it after requesting a code
		// changes which account is posted; uses request id 2.
		getClient().getJson_T("https://www.portal.example/index2.php?s=/interfaces/ForgetPwd/index/", Client.TYPE.POST,
				Client.MapToNameValuePair(new HashMap<String, String>() {
					{
						put("username", user_phone.getText().toString().trim());
						put("pwd", pwd);
						put("verify", code);
					}
				}), 2);
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);

	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		// Clears the progress dialog and the title-bar spinner before handling either reply; this
		// override does not call super.
		if (getProgressDialog().isShowing()) {
			getProgressDialog().cancel();
			getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
		}
		// A null result means no usable reply, and a non-zero status shows the server's msg text.
		if (msg.what == 1) {
			this.json = handler.getData(msg.what);
			if (json == null) {
				Toast("发送失败，如需改密服务请联系星星客服！");
			} else if (json.path("status").asInt() != 0) {
				Toast(json.path("msg").asText());
			} else {
				Toast("验证码已下发，有效时间5分钟。");
				edit_yzm_pwd.setVisibility(View.VISIBLE);
				send_yzm.setVisibility(View.VISIBLE);
			}
		}
		if (msg.what == 2) {
			strNode = handler.getData(msg.what);
			if (strNode == null) {
				Toast("发送失败，如需改密服务请联系星星客服！");
			} else if (strNode.path("status").asInt() == 0) {
				Toast("密码修改成功！");
				this.finish();
			} else {
				Toast(strNode.path("msg").asText());
			}
		}
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		// Errors also clear both loading indicators, so they don't stay visible after a failed
		// request.
		getProgressDialog().cancel();
		getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onBackClick(View v) {
		// While loading, the first back press only cancels the dialog and keeps the screen open.
		if (getProgressDialog().isShowing()) {
			getProgressDialog().cancel();
			return false;
		}
		return super.onBackClick(v);
	}
}
