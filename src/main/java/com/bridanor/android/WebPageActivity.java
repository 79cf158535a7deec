/*
 * Builds a web page screen from intent extras: it picks a layout, shows or hides the title bar,
 * then creates the WebAction class named by ACTION_NAME and passes it the launching intent. Every
 * UI and result callback is offered to that action first, and the inherited Activity behavior runs
 * only when no action exists or the action returns false.
 */
package com.bridanor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.bridanor.action.WebAction;

import net.garneto.activity.R;

public class WebPageActivity extends Activity {
	protected String CLASSNAME = null;
	protected WebAction mAction = null;
	protected int LAYOUT_ID = 0;
	protected WebView mWebView = null;
	public static final int RESULT_OK = 1000;
	/**
	 * 启动类名
	 */
	public static final String ACTION_NAME = "ACTION_NAME";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载Action
		CLASSNAME = getIntent().getStringExtra(ACTION_NAME);
		// A missing or empty ACTION_NAME extra falls back to the base WebAction class.
		CLASSNAME = (CLASSNAME == null || CLASSNAME.equals(""))?WebAction.class.getName():CLASSNAME;
		LAYOUT_ID = getIntent().getIntExtra("LAYOUT_ID", 0);
		// A LAYOUT_ID extra of 0, which is also the value when it is absent, selects the shared
		// public web page layout.
		LAYOUT_ID = LAYOUT_ID == 0?R.layout.layout_public_web_page:LAYOUT_ID;
		// Any custom layout must also contain R.id.title_bar and R.id.webview, because the next
		// lines look them up.
		setContentView(LAYOUT_ID);
		initTitleBar(R.id.title_bar, null);
		mWebView = (WebView) findViewById(R.id.webview);
		if(!getIntent().getBooleanExtra("SHOW_TITLEBAR", true))
			getTitleBar().setVisibility(View.GONE);
		loadClass();
	}
	/**
	 * 加载类
	 *
	 */
	private void loadClass(){
		if(!isEmpty(CLASSNAME)){
			try {
				// The named class needs a no-argument constructor that can be reached, or
				// newInstance throws and the failure dialog appears.
				mAction  = (WebAction) Class.forName(CLASSNAME).newInstance();
				// setIActivity runs before main so the action can already reach this activity when
				// it handles the intent.
				mAction.setIActivity(this);
				mAction.main(getIntent());
				// Returning here skips the failure dialog on success.
				return;
			} catch (InstantiationException e) {
				e.printStackTrace();
				loadClassFail(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				loadClassFail(e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				loadClassFail(e);
			}
		}else
			loadClassFail(new Exception("没有指定操作名称"));
	}
	/**
	 * The dialog tells the user nothing about the exception. Its confirm button finishes the
	 * activity.
	 */
	protected void loadClassFail(Exception e){
		new AlertDialog.Builder(this).setTitle("温馨提示")
			.setMessage("系统无法加载相应的操作,已停止运行!")
		.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WebPageActivity.this.finish();
			}
		})
		.create().show();
	}
	public WebView getWebview(){
		return mWebView;
	}

	/**
	 * 获取操作类名
	 * @return
	 */
	public String getClassName(){
		return CLASSNAME;
	}
	@Override
	public void onLoginFail(int resquestId, Intent data) {
		// When the action returns true the event counts as handled, so the base login handling is
		// skipped.
		if(mAction == null || !mAction.onLoginFail(resquestId, data)){
			super.onLoginFail(resquestId, data);
		}
	}
	@Override
	public void onLoginSuccess(int resquestId, Intent data) {
		if(mAction == null || !mAction.onLoginSuccess(resquestId, data))
			super.onLoginSuccess(resquestId, data);
	}
	@Override
	public boolean onBackClick(View v) {
		// Returns true when the action handles the click, and otherwise returns the base class's
		// result.
		if(mAction == null || !mAction.onBackClick(v)){
			return super.onBackClick(v);
		}else
			return true;
	}
	@Override
	public boolean onMenuClick(View v) {
		if(mAction == null || !mAction.onMenuClick(v)){
			return super.onMenuClick(v);
		}else
			return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(mAction == null || !mAction.onKeyDown(keyCode, event)){
			return super.onKeyDown(keyCode, event);
		}else
			return true;
	}
	@Override
	public void onAdditGoClick(View v) {
		if(mAction == null || !mAction.onAdditGoClick(v)){
			super.onAdditGoClick(v);
		}
	}
	@Override
	public void onAdditTitleClick(View v) {
		if(mAction == null || !mAction.onAdditTitleClick(v)){
			super.onAdditTitleClick(v);
		}
	}
	@Override
	public void onAdditBgClick(View v) {
		if(mAction == null || !mAction.onAdditBgClick(v)){
			super.onAdditBgClick(v);
		}
	}

	@Override
	public void onTitleClick(View v) {
		if(mAction == null || !mAction.onTitleClick(v)){
			super.onTitleClick(v);
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mAction == null || !mAction.onActivityResult(requestCode, resultCode, data)){
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
