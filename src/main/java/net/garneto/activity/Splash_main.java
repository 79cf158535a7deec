/*
 * Splash screen that requests the splash data once on creation. A result is stored under SPLASH in
 * UserConfig.SplashData and leads to Splash_adver; an error leads to Splash_Weather.
 */
package net.garneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.bridanor.android.Activity;
import com.bridanor.android.UserConfig;
import com.bridanor.network.NetWorkHandler;

/**
 * 启动页：取广告图（Slide/lists）存入 SplashData，进入广告页；取不到则直接进入天气页
 */
public class Splash_main extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_main);
		getClient().getJson_T(Urls.SPLASH.SPLASH);
	}

	/**
	 * Left empty so this request shows none of the base class's loading indicators.
	 */
	@Override
	public void onNetWorkRequest(Message msg) {
	}

	@Override
	public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
		UserConfig.SplashData.put("SPLASH", handler.getData(msg.what));
		startActivity(new Intent(this, Splash_adver.class));
		// Finishing stops back from returning to the splash screen.
		finish();
	}

	@Override
	public void onNetWorkError(Message msg, int errorCode, String error, String result) {
		startActivity(new Intent(this, Splash_Weather.class));
		finish();
	}
}
