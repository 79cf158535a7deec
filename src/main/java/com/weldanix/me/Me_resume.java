/*
 * Collects a logged-in user's real name, bank name and bank card number, and posts them to the
 * venture interface. onCreate either reads the stored user info or starts LoginActivity with
 * request code 11, and onActivityResult resumes with initView once login succeeds. initView closes
 * the screen for users whose expendamount is below 200. Otherwise it fills in the user id and
 * name, and it prefills and locks any saved bank record. The title bar menu button validates the
 * card number and asks for confirmation before sendData posts with tag 1. A successful tag-1 reply
 * triggers getInfo with tag 2, whose reply data replaces USER_INFO before the screen finishes.
 */
package com.weldanix.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;
import net.garneto.activity.RegisterSplash;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我要创业
 * 
 */
public class Me_resume extends Activity implements View.OnClickListener{
	/**
	 * Request parameters, rebuilt from scratch by each of sendData and getInfo before every call.
	 */
	private List<NameValuePair> nPramas;
	/**
	 * strNode holds the latest network reply; loginInfo is the user info read from UserConfig at
	 * startup or after login.
	 */
	private JsonNode strNode, loginInfo;
	public static final int TAG_UPDATE_INFO = 1000;
	private TextView userid, username;
	private EditText truename, ban_name, ban_id;
	protected String resultstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_resume);
		initTitleBar(R.id.title_bar, "我要创业");

		userid = (TextView) findViewById(R.id.userid);
		username = (TextView) findViewById(R.id.username);
		truename = (EditText) findViewById(R.id.me_truename);
		ban_name = (EditText) findViewById(R.id.ban_name);
		ban_id = (EditText) findViewById(R.id.ban_id);
		findViewById(R.id.textlogin).setOnClickListener(this);
		if (isLogin()) {
			loginInfo = UserConfig.get(UserConfig.USER_INFO);
			initView();
		} else {
			Intent login = new Intent(this, LoginActivity.class);
			// Request code 11 is the one onActivityResult matches to continue after the login
			// screen returns.
			startActivityForResult(login, 11);// 调用登录接口
		}
	}

	public void initView() {

		// path() gives a missing node for an absent field and asInt() then returns 0, so a missing
		// expendamount also counts as below 200. finish() does not return, so the fields below are
		// still filled while the activity closes.
		if (loginInfo.path("expendamount").asInt() < 200) {
			Toast.makeText(getApplicationContext(), "消费满200元即可参与创业,请前去商城购买吧。", Toast.LENGTH_SHORT).show();
			finish();
		}

		userid.setText(loginInfo.path("uid").asText());
		username.setText(loginInfo.path("username").asText());

		initInfo();
	}

	public void initInfo() {
		// Only an explicit JSON null skips this branch; if user_bank is absent, the lookups
		// through path(0) yield missing nodes whose asText() is empty.
		if (!loginInfo.path("user_bank").isNull()) {
			ban_name.setText(loginInfo.path("user_bank").path(0).path("name")
					.asText());
			truename.setText(loginInfo.path("user_bank").path(0)
					.path("true_name").asText());
			ban_id.setText(loginInfo.path("user_bank").path(0).path("number")
					.asText());
			
			// Making the fields unfocusable and hiding the menu button leaves an existing bank
			// record read-only, with no way to submit.
			truename.setFocusable(false);
			ban_name.setFocusable(false);
			ban_id.setFocusable(false);
			getTitleBar().getMenuButton().setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onBackClick(View view) {

		return super.onBackClick(view);
	}

	@Override
	public boolean onMenuClick(View view) {

		// Stays false on every validation failure; it only takes the superclass value once the
		// confirmation dialog is shown.
		boolean result = false;

		if (truename.getText().toString().length() == 0) {
			Toast.makeText(Me_resume.this, "填写不完全！", Toast.LENGTH_LONG).show();
			truename.requestFocus();

		} else if (ban_id.getText().toString().length() == 0) {
			Toast.makeText(Me_resume.this, "填写不完全！", Toast.LENGTH_LONG).show();
			ban_id.requestFocus();

		} else {

			String txt = ban_id.getText().toString();

			// matches() requires the whole text to be digits. For example, "6222 0201" fails
			// because of the space; the empty case was already rejected above.
			Pattern p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(txt);

			Pattern p2 = Pattern.compile("[a-zA-Z]");
			Matcher m2 = p2.matcher(txt);
			// Letters are checked first with find(), so "62a1" gets the format message rather than
			// the digits-only check.
			if (m2.find()) {

				Toast.makeText(Me_resume.this, "输入的格式不对", Toast.LENGTH_SHORT).show();
			} else {
				// This range covers the common CJK ideographs, so any Chinese character in the
				// card number triggers its own message.
				Pattern p3 = Pattern.compile("[\u4e00-\u9fa5]");
				Matcher m3 = p3.matcher(txt);
				if (m3.find()) {
					Toast.makeText(Me_resume.this, "亲，您的银行卡号是汉字吗？", Toast.LENGTH_SHORT).show();

				} else if (!m.matches()) {
					// a card number is digits only
					Toast.makeText(Me_resume.this, "输入的格式不对", Toast.LENGTH_SHORT).show();
				} else {

					// The dialog is asynchronous, so sendData runs only when the user confirms,
					// long after this method has returned.
					new AlertDialog.Builder(Me_resume.this).setTitle("系统提示")
							.setMessage("创业资料一经提交，将会绑定账户不得随意更改。您确认提交吗？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										sendData();
									}
								}).setNegativeButton("取消", null).show();
					result = super.onMenuClick(view);
				}
			}
		}

		return result;
	};

	public void sendData() {

		nPramas = new ArrayList<NameValuePair>();
		// Values are trimmed here, but ban_name is never validated, so an empty bank name can
		// still be sent.
		nPramas.add(new BasicNameValuePair("true_name", truename.getText()
				.toString().trim()));
		nPramas.add(new BasicNameValuePair("name", ban_name.getText()
				.toString().trim()));
		nPramas.add(new BasicNameValuePair("number", ban_id.getText()
				.toString().trim()));

		// Tag 1 routes the reply to the what == 1 branch of onNetWorkResult.
		getClient().getJson_T(
				"https://www.shop.example/index2.php?s=/interfaces/User/venture/",
				Client.TYPE.POST, nPramas, 1);

	}
	/**
	 * Sends the same three fields with tag 2; a successful reply's data replaces USER_INFO in
	 * UserConfig.
	 */
	public void getInfo() {

		nPramas = new ArrayList<NameValuePair>();
		nPramas.add(new BasicNameValuePair("true_name", truename.getText()
				.toString().trim()));
		nPramas.add(new BasicNameValuePair("name", ban_name.getText()
				.toString().trim()));
		nPramas.add(new BasicNameValuePair("number", ban_id.getText()
				.toString().trim()));

		getClient().getJson_T(
				"https://www.shop.example/index2.php?s=/interfaces/User/getInfo/",
				Client.TYPE.POST, nPramas, 2);

	}
	@Override
	public void onNetWorkRequest(Message msg) {
		super.onNetWorkRequest(msg);
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result,
			NetWorkHandler handler) {
		// A status that is missing defaults to 1 below, so a reply without a status counts as a
		// failure and shows its msg, or the fallback text.
		int what = msg.what;
		super.onNetWorkResult(msg, url, result, handler);
		strNode = handler.getData(msg.what);

		if (strNode == null) {
			Toast("数据异常");
		} else if (strNode.path("status").asInt(1) != 0) {
			Toast(strNode.path("msg").asText("数据异常"));
		} else if (what == 1) {
			getInfo();
			Toast.makeText(getApplicationContext(), "您已经成为示例商城的老板了亲！", Toast.LENGTH_SHORT).show();
		} else {
			UserConfig.put(UserConfig.USER_INFO,strNode.path("data"));
		}
		// A tag-2 reply closes the screen whatever its status, including when strNode is null.
		if (what==2) {
			finish();
		}

		// The progress dialog is dismissed after every reply, whichever branch ran.
		getProgressDialog().dismiss();
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,
			String result) {
		super.onNetWorkError(msg, errorCode, error, result);
		getProgressDialog().dismiss();

	}

	/**
	 * 构建个人信息不完善的提示框（未显示）
	 */
	public void showDialog() {

		new AlertDialog.Builder(this).setMessage("您的个人信息不完善，请前去添加！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			// Any other result code leaves the screen open without loginInfo or initView.
			if (resultCode == LoginActivity.LOGIN_FAIL) {// 取消登录结束界面
				Toast("没有登录");
				finish();
				return;
			} else if (resultCode == LoginActivity.LOGIN_SUCCESS) {
				loginInfo = UserConfig.get(UserConfig.USER_INFO);
				initView();
				return;
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		intent = new Intent(this, RegisterSplash.class);
		startActivity(intent);
	}

}
