/*
 * Help screen: a title bar above a WebView that loads a page bundled in the app's assets.
 */
package com.weldanix.me;

import android.os.Bundle;
import android.webkit.WebView;

import com.bridanor.android.Activity;

import net.garneto.activity.R;

/**
 * 帮助：本地页面
 */
public class Me_help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_help);
		initTitleBar(R.id.title_bar, "帮助");
		((WebView) findViewById(R.id.help_webview)).loadUrl("file:///android_asset/set_help.html");
	}
}
