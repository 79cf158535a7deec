/*
 * Test-results menu for logged-in users that links to the blood test screen and the constitution
 * test result screen. If the user is not logged in, LoginActivity is started with request code 11,
 * and a successful return runs initView. initView hides the constitution entry unless a result1
 * value has been saved in Test_tzbs_result's preferences.
 */
package com.weldanix.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bridanor.android.Activity;
import com.weldanix.test.Test_blood;
import com.weldanix.test.Test_tzbs_result;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

/**
 * 
 * 测试结果
 * 
 */
public class Me_test extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_test);
		initTitleBar(R.id.title_bar, "测试结果");
		if (isLogin()) {
			initView();
		} else {
			Intent login = new Intent(this, LoginActivity.class);
			startActivityForResult(login, 11);// 调用登录接口
			return;
		}
	}
	public void initView() {
		findViewById(R.id.test_xue).setOnClickListener(this);
		findViewById(R.id.test_tizhi).setOnClickListener(this);
		
		SharedPreferences settings = getSharedPreferences(Test_tzbs_result.class.getName(), MODE_PRIVATE);
		// With no saved result1 the empty default applies, so the entry stays hidden until a
		// constitution result exists.
		if(settings.getString("result1", "").equals("")){
			findViewById(R.id.test_tizhi).setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.test_xue:
			startActivity(new Intent(this, Test_blood.class));
			break;
		case R.id.test_tizhi:
			Intent t = new Intent(this, Test_tzbs_result.class);
			// Passes my_test with the value "1" to the result screen.
			t.putExtra("my_test", "1");
			startActivity(t);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each path calls super.onActivityResult exactly once. Result codes other than success or
		// failure leave the buttons without listeners.
		switch (requestCode) {
		case 11:
			if (resultCode == LoginActivity.LOGIN_FAIL) {// 取消登录结束界面
				Toast("登录失败!");
				finish();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			} else if (resultCode == LoginActivity.LOGIN_SUCCESS) {
				Toast("登录成功");
				initView();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
