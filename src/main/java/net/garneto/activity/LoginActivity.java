/*
 * Lets a user sign in with an account name and password. The fields are prefilled from a private
 * preferences file named after the class. A tap on login, or an intent carrying TYPE =
 * LOGIN_TYPE_AUTO, posts both values to the login endpoint through the base activity's client. The
 * base class then calls onNetWorkRequest, which disables the login button, and later either
 * onNetWorkResult or onNetWorkError, which re-enable it and hide the loading indicators. On a zero
 * status the reply's user data goes into UserConfig, the credentials are saved, a background
 * service is started and the activity finishes with LOGIN_SUCCESS.
 */
package net.garneto.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;
import com.weldanix.me.Me_forgetpwd;
import com.weldanix.utils.MyService;

public class LoginActivity extends Activity
        implements View.OnClickListener {
    /**
     * Values for the TYPE intent extra. Only LOGIN_TYPE_AUTO changes behaviour; any other value,
     * or a missing extra, gives a normal login screen.
     */
    public static final int LOGIN_TYPE_AUTO = 1;// 自动登录方式
    public static final int LOGIN_TYPE_DEFAULT = 0;// 一般登录方式

    /**
     * Result codes for the starting activity; onNetWorkResult passes LOGIN_SUCCESS to setResult.
     */
    public static final int LOGIN_FAIL = 0;// 登录失败
    public static final int LOGIN_SUCCESS = 1;// 登录成功

    private EditText mUser, mPass;
    /**
     * Keys under which the last successful account and password are kept. onCreate reads the same
     * keys that onNetWorkResult writes.
     */
    private String KEY_USER = "mUser", KEY_PASS = "mPass";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitleBar(R.id.title_bar, "登录");
        mUser = (EditText) findViewById(R.id.edit_user);
        mPass = (EditText) findViewById(R.id.edit_password);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forget).setOnClickListener(this);

        // The file name is the class's full name, and onNetWorkResult writes to the same name, so
        // the two must stay in step.
        SharedPreferences prefs = getSharedPreferences(
                getClass().getName(), MODE_PRIVATE);
        System.out.println(getClass().getName());
        if (prefs != null) {
            mUser.setText(prefs.getString(KEY_USER, ""));
            mPass.setText(prefs.getString(KEY_PASS, ""));
        }
        // Auto login reuses the click path after the fields are filled from preferences. If
        // nothing was saved, it only shows the empty-account toast.
        if (getIntent().getIntExtra("TYPE", LOGIN_TYPE_DEFAULT) == LOGIN_TYPE_AUTO) {
            onClick(findViewById(R.id.btn_login));
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_login:
                // Both values are trimmed, so input made only of spaces counts as empty and is
                // rejected before any request is sent.
                String user = mUser.getText().toString().trim();
                String password = mPass.getText().toString().trim();
                if (user.equals("")) {
                    Toast("账号不能为空");
                } else if (password.equals("")) {
                    Toast("密码不能为空");
                } else {
                    // The request is asynchronous; its answer arrives in onNetWorkResult or
                    // onNetWorkError, not here.
                    getClient().getJson_T("https://www.portal.example/index2.php?s=/interfaces/User/login/",
                            Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
                                {
                                    put("user", user);
                                    put("pwd", password);
                                }
                            }));
                }
                break;
            case R.id.btn_register:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_forget:
                Intent forget = new Intent(this, Me_forgetpwd.class);
                startActivity(forget);
                break;

            default:
                break;
        }

    }
    @Override
    public void onNetWorkRequest(Message msg) {
        super.onNetWorkRequest(msg);
        // The button stays disabled until the result or error callback re-enables it, so a second
        // tap cannot send a duplicate login meanwhile.
        findViewById(R.id.btn_login).setEnabled(false);
    }
    @SuppressWarnings("deprecation")
    @Override
    public void onNetWorkResult(Message msg, String url, String result,
            NetWorkHandler handler) {
        JsonNode status = handler.getData(msg.what);
        // Any non-zero status is shown as a failure with the server's msg text, or with the fixed
        // text when msg is absent; the screen stays open.
        if (status.path("status").asInt() != 0) {
            Toast(status.path("msg").asText("登录失败!"), android.widget.Toast.LENGTH_SHORT);
        } else {
            UserConfig.put(UserConfig.USER_INFO, "");
            // The credentials are re-read from the fields when the reply arrives, so what gets
            // saved is what the fields hold at that moment.
            String user = mUser.getText().toString().trim();
            String password = mPass.getText().toString().trim();
            UserConfig.put(UserConfig.USER_INFO, status.path("data").path(
            		"user_info"));
            // The proprieter sub-node of data is kept in LoginData under the key "PROP".
            UserConfig.LoginData.put("PROP", status.path("data").path("proprieter"));
            SharedPreferences.Editor editor = getSharedPreferences(
                    getClass().getName(), MODE_PRIVATE).edit();
            editor.putString(KEY_USER, user);
            editor.putString(KEY_PASS, password);
            // commit writes synchronously, so the saved values are on disk before finish() runs.
            editor.commit();
            //启动服务
            startService(new Intent(this, MyService.class));
            // Returns the starting intent as result data to an activity that started this one for
            // a result.
            setResult(LOGIN_SUCCESS, getIntent());
            finish();
        }
        // Runs after both branches, so the indicators are cleared and the button re-enabled after
        // a failure as well as after success.
        getProgressDialog().cancel();
        getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
        findViewById(R.id.btn_login).setEnabled(true);
    }

    @Override
    public void onNetWorkError(Message msg, int errorCode, String error,
            String result) {
        super.onNetWorkError(msg, errorCode, error, result);
        findViewById(R.id.btn_login).setEnabled(true);
        Toast("登录出现问题");
        getProgressDialog().cancel();
        getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
    }
}
