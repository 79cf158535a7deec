/*
 * Collects a username, password, confirmation and inviter, checks them locally and posts them to
 * the register endpoint. The reply arrives in onNetWorkResult. On success a dialog shows the
 * returned username together with the password kept from the form. Its copy button puts the same
 * text on the clipboard, and its confirm button closes the screen. A text link opens
 * RegisterSplash to show the agreement. getChannel separately reads a channel tag from entry names
 * in the installed package file and caches it in a static field.
 */
package net.garneto.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.Activity;
import com.bridanor.network.Client;
import com.bridanor.network.NetWorkHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;

public class RegisterActivity extends Activity implements
        android.view.View.OnClickListener {

    /**
     * Set in onClick before the request is sent and read later by the success dialog, because the
     * reply only carries the username.
     */
    private String password;

    @Override
    public void onNetWorkResult(Message msg, String url, String result,
            NetWorkHandler handler) {
        super.onNetWorkResult(msg, url, result, handler);
        final JsonNode status = handler.getData(msg.what);
        // A reply that cannot be parsed into a node is reported as a failed registration, and no
        // dialog is shown.
        if (status == null) {
            Toast("注册出现问题");
            return;
        }
        // A non-zero status shows the server's message; zero means the account was created.
        if (status.path("status").asInt(0) != 0) {
            Toast(status.path("msg").asText());
        } else {
            try {
                // The message combines the server's username with the locally kept password.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage(
                                "注册成功,请牢记你的登录口令!\n" + "用户名:"
                                        + status.path("data").path("username")
                                                .asText() + "\n密码:"
                                        + password)
                        .setPositiveButton("复制", null)
                        .setNeutralButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                finish();
                            }
                        }).create();
                // Touching outside does not close the dialog, so the credentials stay visible
                // until the user confirms.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The listener is replaced after show() because getButton returns the button only
                // once the dialog is shown. A listener set directly on the view also keeps the
                // dialog open after copying, whereas the builder's buttons dismiss it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                // Copies the same username and password text that the dialog
                                // displays.
                                cmb.setText("用户名:"
                                        + status.path("data").path("username")
                                                .asText() + "\n密码:"
                                        + password);
                                Toast("已复制剪切板！");
                            }
                        });

                Toast("注册成功");
            } catch (Exception e) {
                e.printStackTrace();
                Toast("注册异常");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register);
        initTitleBar(R.id.title_bar, "会员注册");
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.textlogin).setOnClickListener(this);
    }
    public static final String ENCODING = "UTF-8";

    public String getFromAssets(String string) {
        String content = "";
        try {
            InputStream open = getResources().getAssets().open(string);
            int available = open.available();
            byte[] buffer = new byte[available];
            open.read(buffer);
            content = EncodingUtils.getString(buffer, ENCODING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                String username = ((TextView) findViewById(R.id.edit_username))
                        .getText().toString().trim();
                // Stored in the field rather than a local variable so that onNetWorkResult can
                // show it later.
                password = ((TextView) findViewById(R.id.edit_password))
                        .getText().toString().trim();
                String repassword = ((TextView) findViewById(R.id.edit_repassword))
                        .getText().toString().trim();
                String inviter = ((TextView) findViewById(R.id.edit_inviter))
                        .getText().toString().trim();
                // The checks run in order and only the first failing one is toasted. For example,
                // an empty password with a non-empty confirmation shows only the empty-password
                // message, not the mismatch.
                if (username.equals("")) {
                    Toast("用户名不能为空");
                } else if (password.equals("")) {
                    Toast("密码不能为空");
                } else if (repassword.equals("")) {
                    Toast("确认不能为空");
                } else if (!password.equals(repassword)) {
                    Toast("两次密码不一致");
                } else if (inviter.equals("")) {
                    Toast("邀请人不能为空");
                } else {
                    // The confirmation is sent as well, even though it has already been checked to
                    // equal the password.
                    register(username, password, repassword, inviter);
                }
                break;
            case R.id.textlogin:
                Intent intent = new Intent(this, RegisterSplash.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
    protected void register(final String username, final String password,
            final String repassword, final String inviter) {
        // Asynchronous POST; the reply is handled in onNetWorkResult.
        getClient().getJson_T("https://www.portal.example/index2.php?s=/interfaces/User/register/",
                Client.TYPE.POST, Client.MapToNameValuePair(new HashMap<String, String>() {
                    {
                        put("username", username);
                        put("password", password);
                        put("repassword", repassword);
                        put("inviter", inviter);
                    }
                }));
    }
    @Override
    public void onNetWorkRequest(Message msg) {
        super.onNetWorkRequest(msg);
    }
    @Override
    public void onNetWorkError(Message msg, int errorCode, String error,
            String result) {
        super.onNetWorkError(msg, errorCode, error, result);
    }

    /**
     * Cache shared by all callers. Once it is set, getChannel returns it without opening the
     * package file again.
     */
    private static String channel = null;
    
    /**
     * Scans the installed package's zip entries for a name containing "META-INF/channel_" and
     * keeps the text left after removing that part. For example, an entry "META-INF/channel_abc"
     * gives "abc". If no entry matches, or the package cannot be opened, the default "9" is used
     * and cached as well.
     */
    public static String getChannel(Context context) {
        if (channel != null)
            return channel;

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("META-INF/channel_")) {
                    channel = entryName.replace("META-INF/channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            // An open or read failure is only logged; the default below still applies.
            e.printStackTrace();
        } finally {
            // The zip is closed in finally whether or not a match was found.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

        // This also catches an entry named exactly "META-INF/channel_", whose suffix is empty.
        if (channel == null || channel.length() <= 0) {
            channel = "9";
        }

        return channel;
    }
}
