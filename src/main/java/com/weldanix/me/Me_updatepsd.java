/*
 * Lets a signed-in user change their password. On start it shows the cached username, or first
 * opens the login screen for a result. The submit button checks the three fields before upData
 * posts the old and new password. A success reply blanks the stored password, drops the cached
 * user info, and closes both this screen and the one held in Me_set.instence.
 */
package com.weldanix.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;

import java.util.HashMap;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

public class Me_updatepsd extends Activity implements View.OnClickListener {
	private EditText psd, new_psd, new_psd1;
	private TextView user_name;

	/**
	 * Last parsed reply, kept as a field but only read inside onNetWorkResult.
	 */
	private JsonNode strNode;
	private String KEY_USER = "mUser";
	private String KEY_PASS = "mPass";
	private JsonNode info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_updatepsd);
		initTitleBar(R.id.title_bar, "修改密码");
		user_name = (TextView) findViewById(R.id.user_name);
		psd = (EditText) findViewById(R.id.psd);
		new_psd = (EditText) findViewById(R.id.new_psd);
		new_psd1 = (EditText) findViewById(R.id.new_psd1);
		findViewById(R.id.up_ok).setOnClickListener(this);

		// When no user is logged in, login is started with request code 11, and onActivityResult
		// fills in the username once it returns.
		if (isLogin()) {
			info = UserConfig.get(UserConfig.USER_INFO);
			user_name.setText(info.path("username").asText());
		} else {
			startActivityForResult(new Intent(this, LoginActivity.class), 11);
		}

	}

	@Override
	public void onClick(View v) {

		// The "same as old" message only appears when the old password equals both new entries; if
		// the old one equals just one of them, the mismatch check further down handles it.
		if (psd.getText().toString().trim().equals(new_psd.getText().toString().trim()) && psd.getText().toString().trim().equals(new_psd1.getText().toString().trim())) {
			Toast.makeText(this, "新密码不能跟旧密码相同，请重新输入！", Toast.LENGTH_SHORT).show();
		} else {
			// The minimum length is measured on the untrimmed text, while the values sent are
			// trimmed.
			if (new_psd.getText().toString().length() < 6) {
				Toast.makeText(this, "密码不能低于6位！", Toast.LENGTH_LONG).show();
				new_psd.requestFocus();
			} else {
				if (new_psd.getText().toString().trim().equals(new_psd1.getText().toString().trim())) {
					upData(psd.getText().toString().trim(), new_psd.getText().toString().trim());
				} else {
					Toast.makeText(this, "两次密码不一至，请重新输入！", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	public void upData(final String psd, final String newpsd) {
		// The new password is sent twice, as new_pwd and renew_pwd, because both fields already
		// matched in onClick.
		getClient().getJson_T("https://www.store.example/index2.php?s=/interfaces/User/modifyPwd/", Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
			{
				put("old_pwd", psd);
				put("new_pwd", newpsd);
				put("renew_pwd", newpsd);
			}
		}));
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		super.onNetWorkResult(msg, url, result, handler);
		strNode = handler.getData(msg.what);
		if (strNode == null) {
			Toast("数据异常");
		} else if (strNode.path("status").asInt(1) != 0) {
			Toast(strNode.path("msg").asText("数据异常"));

		} else {
			Toast.makeText(getApplicationContext(), "密码修改成功！", Toast.LENGTH_SHORT).show();
			// The saved password under mPass in the preferences file named after LoginActivity's
			// class is overwritten with an empty string rather than removed.
			final SharedPreferences mPrefs = getSharedPreferences(LoginActivity.class.getName(), MODE_PRIVATE);
			SharedPreferences.Editor ed1 = mPrefs.edit();
			ed1.putString(KEY_PASS, "");
			ed1.commit();
			UserConfig.remove(UserConfig.USER_INFO);
			finish();
			Me_set.instence.finish();
		}
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		super.onNetWorkError(msg, errorCode, error, result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			switch (resultCode) {
			// On a successful login the username is read from UserConfig just as onCreate does, so
			// the label is filled either way.
			case LoginActivity.LOGIN_SUCCESS:
				info = UserConfig.get(UserConfig.USER_INFO);
				user_name.setText(info.path("username").asText());
				break;

			case LoginActivity.LOGIN_FAIL:
				Me_updatepsd.this.Toast("没有登录");
				finish();
				break;
			default:
				break;
			}
		default:
			break;

		}

	}

	@Override
	public boolean onBackClick(View v) {
		// While the client reports a request in progress, back presses return false without
		// reaching the base handler.
		return getClient().isExecute() ? false : super.onBackClick(v);
	}
}
