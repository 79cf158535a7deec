/*
 * Settings screen that sends taps to the password change, help and about screens, to dialing the
 * hotline number, or to a quit dialog. onCreate stores the instance in a static field and adds it
 * to ECApplication's activity list. The quit dialog offers two choices. Logging out clears the
 * client cookies, the stored user info and the saved mPass preference, then closes this screen.
 * Closing calls ECApplication.exit().
 */
package com.weldanix.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.Client;
import com.weldanix.utils.ExitDialog;

import net.garneto.activity.ECApplication;
import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

/**
 * 我的设置界面
 *
 */
public class Me_set extends Activity implements View.OnClickListener {
	public int versionCode = 0;
	private TextView me_tel;
	/**
	 * Set in onCreate, so it refers to the most recently created settings screen.
	 */
	public static Me_set instence = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_set);
		setRightTouchFinish(false);
		instence = this;
		initTitleBar(R.id.title_bar, "设置");
		me_tel = (TextView) findViewById(R.id.me_tel);
		findViewById(R.id.me_hotline).setOnClickListener(this);
		findViewById(R.id.me_updatepsw).setOnClickListener(this);
		findViewById(R.id.me_help).setOnClickListener(this);
		findViewById(R.id.me_tel).setOnClickListener(this);
		findViewById(R.id.me_about).setOnClickListener(this);
		findViewById(R.id.me_quit).setOnClickListener(this);
		
		// Registers with the same ECApplication instance whose exit() the dialog's close button
		// calls.
		ECApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.me_updatepsw:
			intent = new Intent(this, Me_updatepsd.class);
			startActivity(intent);
			break;

		case R.id.me_help:
			intent = new Intent(this, Me_help.class);
			startActivity(intent);

			break;
		case R.id.me_hotline:
			String inputStr = me_tel.getText().toString();

			// The emptiness check uses the trimmed text, but the untrimmed text is dialed;
			// ACTION_DIAL opens the dialer with the number rather than placing the call.
			if (inputStr.trim().length() != 0) {
				Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel://" + inputStr));
				startActivity(phoneIntent);
			} else {
				Toast.makeText(Me_set.this, "不能输入为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.me_about:
			intent = new Intent(this, Me_about.class);
			startActivity(intent);
			break;
		case R.id.me_quit:
			showDialog();
			break;
		}

	}

	public void showDialog() {

		final ExitDialog dialog = new ExitDialog(Me_set.this);
		Window win1 = dialog.getWindow();
		// A fresh LayoutParams replaces the window's attributes, positioning the dialog at x 0 and
		// y 100.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = 0;
		params.y = 100;
		win1.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView tv_exit = (TextView) win1.findViewById(R.id.exit_user);
		TextView tv_close = (TextView) win1.findViewById(R.id.exit_close);

		tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Client.getAllCookies().clear();
				// Logging out removes USER_INFO, which the other screens read after isLogin, and
				// blanks mPass in the preferences file named after LoginActivity.
				UserConfig.remove(UserConfig.USER_INFO);
				SharedPreferences settings = getSharedPreferences(
						LoginActivity.class.getName(), MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("mPass", "");
				editor.commit();

				finish();
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike logout, which finishes only this activity, this hands shutdown to the
				// application object.
				ECApplication.getInstance().exit();
			}
		});

	}
}
