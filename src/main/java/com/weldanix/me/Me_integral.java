/*
 * Shows the user's earnings header (nickname, earnings, score and avatar) above a two-tab host
 * that embeds a personal-earnings activity and an order-earnings activity. Header data comes from
 * the cached UserConfig login info. When there is none, LoginActivity is started with request 11;
 * the header is filled once it reports success, and the screen closes if it reports failure. Tabs
 * are switched through two title views: each click slides the current page out, switches by tag,
 * recolours the titles and slides the new page in.
 */
package com.weldanix.me;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.android.UserConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldanix.utils.MyColor;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

public class Me_integral extends TabActivity implements View.OnClickListener {
	private TextView tv_nickname;
	private ImageView img_user, img_grade;
	private TextView tv_shouyi, tv_jifen;
	private Intent myself_earning, order_earning;
	/**
	 * Static, so each onCreate overwrites it with the host of the newest instance.
	 */
	public static TabHost mtabHost;
	/**
	 * Id of the title view for the tab now shown. It starts at the first title, matching the first
	 * tab added, which TabHost shows by default.
	 */
	private int mCurTabId = R.id.channel11;
	private Animation left_in, left_out, right_in, right_out;
	public static String TAB_TAG_SHOWYI = "score", TAB_TAG_JIFEN = "earnig";
	private ImageLoader mImagLoader;
	private JsonNode userInfo;
	private TextView tv_title1, tv_title2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_integral);
		((TextView) this.findViewById(R.id.title)).setText("我的收益");
		findViewById(R.id.back_btn).setOnClickListener(endclick);
		findViewById(R.id.menu_btn).setOnClickListener(this);
		tv_nickname = (TextView) this.findViewById(R.id.me_username);
		img_user = (ImageView) this.findViewById(R.id.me_user);
		img_grade = (ImageView) this.findViewById(R.id.me_chenghao);
		tv_shouyi = (TextView) this.findViewById(R.id.me_shouyi);
		tv_jifen = (TextView) this.findViewById(R.id.me_jifen);
		tv_title1 = (TextView) this.findViewById(R.id.self_earning);
		tv_title2 = (TextView) this.findViewById(R.id.order_earning);
		this.findViewById(R.id.channel11).setOnClickListener(this);
		this.findViewById(R.id.channel22).setOnClickListener(this);
		userInfo = UserConfig.get(UserConfig.USER_INFO);
		mImagLoader = com.bridanor.android.ImageLoader.getDefaultImageLoader(this);
		if (userInfo != null) {
			initView();
		} else {
			Intent loginActivity = new Intent(this, LoginActivity.class);
			startActivityForResult(loginActivity, 11);
		}

		// Tabs are built even while login is pending, so the host exists whatever the login
		// outcome.
		prepareIntent();
		setupIntent();
		prepareAnim();
	}

	public void initView() {
		// An empty nickname shows a placeholder name instead.
		if (userInfo.path("nickname").asText().equals("")) {
			tv_nickname.setText("江湖菜鸟");
		} else {
			tv_nickname.setText(userInfo.path("nickname").asText());
		}
		tv_shouyi.setText(userInfo.path("earnings").asText() + "  小石头");
		tv_jifen.setText(userInfo.path("score").asText());
		// The stored header is a path appended to the site root to form the image URL.
		mImagLoader.displayImage("http://www.portal.example" + userInfo.path("header").asText(), img_user);
	}

	View.OnClickListener endclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void prepareIntent() {
		myself_earning = new Intent(this, Me_earning_personal.class);
		order_earning = new Intent(this, Me_earning.class);
	}

	private void setupIntent() {
		this.mtabHost = this.getTabHost();

		mtabHost.addTab(buildTabSpec(TAB_TAG_SHOWYI, R.string.me_earn_my, R.drawable.icon_1_c, myself_earning));
		mtabHost.addTab(buildTabSpec(TAB_TAG_JIFEN, R.string.me_earn_order, R.drawable.icon_3_c, order_earning));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.mtabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View view) {
		// Clicking the title that is already active does nothing.
		if (this.mCurTabId == view.getId())
			return;

		int checkedId = view.getId();
		// Direction comes from comparing the raw resource ids of the two title views, so it
		// follows their id order rather than anything about the layout.
		boolean toLeft = mCurTabId < checkedId;
		// The out animation runs on the old page before the switch, and the in animation on the
		// new page after it.
		if (toLeft)
			mtabHost.getCurrentView().startAnimation(left_out);
		else
			mtabHost.getCurrentView().startAnimation(right_out);
		switch (checkedId) {
		case R.id.channel11:
			mtabHost.setCurrentTabByTag(TAB_TAG_SHOWYI);
			tv_title1.setBackgroundColor(MyColor.COLOR10);
			tv_title2.setBackgroundColor(MyColor.COLOR0);
			tv_title1.setTextColor(MyColor.COLOR1);
			tv_title2.setTextColor(MyColor.COLOR2);
			break;
		case R.id.channel22:
			mtabHost.setCurrentTabByTag(TAB_TAG_JIFEN);
			tv_title1.setBackgroundColor(MyColor.COLOR0);
			tv_title2.setBackgroundColor(MyColor.COLOR10);
			tv_title1.setTextColor(MyColor.COLOR2);
			tv_title2.setTextColor(MyColor.COLOR1);
			break;
		}
		if (toLeft)
			mtabHost.getCurrentView().startAnimation(left_in);
		else
			mtabHost.getCurrentView().startAnimation(right_in);

		// Recording the new id makes the next click compare against the tab now shown.
		mCurTabId = checkedId;
	}

	@Override
	protected void onActivityResult(int request, int result, Intent intent) {
		super.onActivityResult(request, result, intent);
		// Only login request 11 is handled. Failure toasts and closes the screen, success rereads
		// the cached user info and fills the header, and any other result code leaves the header
		// unfilled.
		switch (request) {
		case 11:
			switch (result) {
			case LoginActivity.LOGIN_FAIL:
				Toast.makeText(this, "没有登录", Toast.LENGTH_SHORT).show();
				finish();
				break;

			case LoginActivity.LOGIN_SUCCESS:
				userInfo = UserConfig.get(UserConfig.USER_INFO);
				initView();
				break;
			default:
				break;
			}

		default:
			break;
		}

	}

}
