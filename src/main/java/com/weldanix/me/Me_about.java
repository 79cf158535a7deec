/*
 * Shows a bundled HTML page from the app's assets in a WebView under a title bar. onKeyDown relies
 * on the WebView that onCreate assigns after setting the layout.
 */
package com.weldanix.me;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.bridanor.android.Activity;

import net.garneto.activity.R;

public class Me_about extends Activity {
	/**
	 * Assigned in onCreate after setContentView; onKeyDown reads it, so it is non-null once the
	 * screen exists.
	 */
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_about);
		initTitleBar(R.id.title_bar, "关于尚尚");
		webView=(WebView) findViewById(R.id.about_webView);
		webView.loadUrl("file:///android_asset/set_about.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back in the page while it has history; then it closes this screen.
		if (KeyEvent.KEYCODE_BACK==keyCode && webView.canGoBack()) {
			 webView.goBack();
			 return true;
		 } else {
			 return super.onKeyDown(keyCode, event);
		 }
	}
}
