/*
 * Drives the personal-centre screen. onCreate binds the header views and registers this fragment
 * as click listener on every menu entry. onResume calls updateView each time the screen returns,
 * so the header follows the current login state after the user comes back from login or profile
 * editing. onClick opens the matching activity for each view id. Address management needs login;
 * otherwise login starts with request 12, and onActivityResult opens the address list after
 * success. Request 13 handles a successful login by opening Me_team with launcher_from set to 1.
 */
package com.weldanix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.AbsFragment;
import com.bridanor.android.ListViewActivity;
import com.bridanor.android.UserConfig;
import com.weldanix.adapter.EditOrderAddressAdapter;
import com.weldanix.me.Me_blood;
import com.weldanix.me.Me_code;
import com.weldanix.me.Me_collect;
import com.weldanix.me.Me_edit;
import com.weldanix.me.Me_integral;
import com.weldanix.me.Me_resume;
import com.weldanix.me.Me_set;
import com.weldanix.me.Me_team;
import com.weldanix.me.Me_test;
import com.weldanix.shopping.Shop_car;
import com.weldanix.shopping.Shop_order_list;

import net.garneto.activity.DefaultImageListener;
import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

public class Fragment5 extends AbsFragment implements View.OnClickListener {
	private TextView nickname, ID;
	private LinearLayout me_code;
	/**
	 * Holds the "PROP" entry of UserConfig.LoginData, read again on every updateView.
	 */
	private JsonNode prepries;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fg5);
		initTitleBar(R.id.title_bar, "个人中心");
		mDefaultImageListener = new DefaultImageListener(getActivity(), R.drawable.user_default_header);
		imageView = (ImageView) findViewById(R.id.icon);
		nickname = (TextView) findViewById(R.id.text_nickname);
		ID = (TextView) findViewById(R.id.text_slzyid);
		me_code = (LinearLayout) findViewById(R.id.me_code);
		me_code.setOnClickListener(this);
		findViewById(R.id.btn_go_login).setOnClickListener(this);
		findViewById(R.id.top_login).setOnClickListener(this);
		findViewById(R.id.me_order).setOnClickListener(this);
		findViewById(R.id.me_gwc).setOnClickListener(this);
		findViewById(R.id.me_address).setOnClickListener(this);
		findViewById(R.id.me_collect).setOnClickListener(this);
		findViewById(R.id.me_address).setOnClickListener(this);
		findViewById(R.id.me_blood).setOnClickListener(this);
		findViewById(R.id.me_earning).setOnClickListener(this);
		findViewById(R.id.me_resume).setOnClickListener(this);
		findViewById(R.id.me_team).setOnClickListener(this);
		findViewById(R.id.me_team).setOnClickListener(this);
		findViewById(R.id.me_test).setOnClickListener(this);
		findViewById(R.id.me_set).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate is what updates the header after returning from
		// other screens.
		updateView();
	}

	public void updateView() {
		if (isLogin()) {
			// The logged-in and logged-out headers are swapped with INVISIBLE, so both keep their
			// layout space.
			findViewById(R.id.top_notlogin).setVisibility(View.INVISIBLE);
			findViewById(R.id.top_login).setVisibility(View.VISIBLE);
			JsonNode UserInfo = UserConfig.get(UserConfig.USER_INFO);
			nickname.setText(UserInfo.path("nickname").asText());
			ID.setText("ID: " + UserInfo.path("uid").asText());
			// The avatar URL is the server base address plus the stored "header" path.
			getImageLoader().displayImage("http://www.app-host.example/" + UserInfo.path("header").asText(), imageView);
			prepries = (JsonNode) UserConfig.LoginData.get("PROP");
			System.out.println(prepries);
			// The code entry shows only when PROP exists and its int value is 1; any other value
			// hides it with GONE, so it takes no space.
			if (prepries != null && prepries.asInt() == 1) {
				me_code.setVisibility(View.VISIBLE);
			} else {
				me_code.setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.top_notlogin).setVisibility(View.VISIBLE);
			findViewById(R.id.top_login).setVisibility(View.INVISIBLE);
		}
	}

	private DefaultImageListener mDefaultImageListener;
	public ImageView imageView;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_login:
			startActivity(new Intent(getActivity(), Me_edit.class));
			break;
		case R.id.btn_go_login:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.me_order:
			startActivity(new Intent(getActivity(), Shop_order_list.class));
			break;
		case R.id.me_gwc:
			startActivity(new Intent(getActivity(), Shop_car.class));
			break;
		case R.id.me_address:
			// Opens the address list through ListViewActivity, which is told which adapter class
			// to use and which title to show by the two extras.
			if (isLogin()) {
				intent = new Intent(getActivity(), ListViewActivity.class);
				intent.putExtra("ADAPTER_NAME", EditOrderAddressAdapter.class.getName());
				intent.putExtra("TITLE", "地址管理");
				startSafeActivity(intent, LOGIN_REQUEST, true);
			} else {
				// Request code 12 matches the branch in onActivityResult that reopens the address
				// list after login.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), 12);
			}
			break;
		case R.id.me_blood:
			startActivity(new Intent(getActivity(), Me_blood.class));
			break;
		case R.id.me_team:
			startActivity(new Intent(getActivity(), Me_team.class));
			break;
		case R.id.me_code:
			startActivity(new Intent(getActivity(), Me_code.class));
			break;
		case R.id.me_resume:
			startActivity(new Intent(getActivity(), Me_resume.class));
			break;
		case R.id.me_earning:
			startActivity(new Intent(getActivity(), Me_integral.class));
			break;
		case R.id.me_test:
			startActivity(new Intent(getActivity(), Me_test.class));
			break;
		case R.id.me_collect:
			startActivity(new Intent(getActivity(), Me_collect.class));
			break;

		case R.id.me_set:
			startActivity(new Intent(getActivity(), Me_set.class));
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent;
		switch (requestCode) {
		case 12:
			switch (resultCode) {
			case LoginActivity.LOGIN_FAIL: // 登录失败
				Toast("没有登录");
				break;
			case LoginActivity.LOGIN_SUCCESS: // 登录成功
				// After a successful login, the same address list opens as in onClick, but with a
				// different TITLE string.
				intent = new Intent(getActivity(), ListViewActivity.class);
				intent.putExtra("ADAPTER_NAME", EditOrderAddressAdapter.class.getName());
				intent.putExtra("TITLE", "选择新地址");
				startSafeActivity(intent, LOGIN_REQUEST, true);
				break;
			}
			break;
			// After a successful login, Me_team opens with launcher_from set to 1; a failed login
			// only shows a toast.
			case 13:
				switch (resultCode) {
				case LoginActivity.LOGIN_FAIL: // 登录失败
					Toast("没有登录");
					break;
				case LoginActivity.LOGIN_SUCCESS: // 登录成功
					intent = new Intent(getActivity(), Me_team.class);
					intent.putExtra("launcher_from", 1);
					startActivity(intent);
					break;
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
