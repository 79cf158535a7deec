/*
 * A base fragment supplying the IActivity helpers: a stored content view, title bar wiring,
 * dialogs, toasts, logging, unit conversion, random numbers, network checks and a ThreadClient
 * whose callbacks drive loading indicators. onCreate builds the progress dialog, loading dialog,
 * image loader, display metrics and client, so a subclass must call super.onCreate before using
 * any of them. A subclass calls setContentView before onCreateView returns the stored view, then
 * initTitleBar, which finds the bar in that view and registers this fragment as its click
 * listener. Login-checked starts run through startSafeActivity, loginJump and onActivityResult,
 * which report back through onLoginSuccess and onLoginFail, both empty here.
 */
package com.bridanor.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fasterxml.jackson.databind.JsonNode;
import com.bridanor.action.IntentAction;
import com.bridanor.android.event.OnTitleBarClickListener;
import com.bridanor.android.weight.AlertDialog;
import com.bridanor.android.weight.CustomProgressDialog;
import com.bridanor.android.weight.TitleBar;
import com.bridanor.network.ClientResult;
import com.bridanor.network.NetWorkHandler;
import com.bridanor.network.OnNetWorkCallListener;
import com.bridanor.network.ThreadClient;

import java.util.Random;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

@SuppressLint(value = { "ValidFragment", "NewApi" })
public class AbsFragment extends Fragment implements
		OnTitleBarClickListener, IActivity, OnNetWorkCallListener {

	// Root view set by setContentView and returned by onCreateView and getView; it stays null
	// until a subclass calls setContentView.
	protected View mView;

	protected IActivity activity;

	protected DisplayMetrics displayMetrics = new DisplayMetrics();

	protected DisplayMetrics mDisplayMetrics = new DisplayMetrics();

	protected ProgressDialog mProgressDialog;

	protected CustomProgressDialog loadingDialog;

	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	protected TitleBar mTitleBar;

	// Created during field initialisation, so it uses the looper of the thread that constructs the
	// fragment; post, postDelayed and getHandler all share this one instance.
	protected Handler mMainHandler = new Handler();

	protected ThreadClient mClient;
	
	protected JsonNode data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown by onNetWorkRequest and dismissed by onNetWorkResult or onNetWorkError.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(true);
		mProgressDialog.setCancelable(false);

		setLoadingDialog(new CustomProgressDialog(getActivity(),
				getString(R.string.loading_data), R.anim.frame_meituan));

		setImageLoader(ImageLoader.getDefaultImageLoader(getActivity()));

		// A fresh metrics object replaces the field and is then filled in place from the default
		// display, so getDisplayMetrics returns the filled object.
		setDisplayMetrics(new DisplayMetrics());

		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Goes through setClient rather than a plain assignment, so the client also gets the
		// activity context and this fragment as its network listener.
		setClient(new ThreadClient(10000, 300000));

		// Each creation logs the concrete subclass name under the FRAGMENT tag at error priority.
		Log.e("FRAGMENT", "启动:" + this.getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns whatever setContentView stored; if a subclass never called it by now, the
		// fragment has no UI.
		return mView;
	}

	protected void setContentView(int layoutId) {
		// Inflated with no parent, so the layout's root gets no layout params from a container.
		setContentView((LayoutInflater.from(getActivity()).inflate(
				layoutId, null)));
	}

	protected void setContentView(View view) {
		this.mView = view;
	}

	@Override
	public View getView() {
		// Prefers the view from setContentView and falls back to the framework's view only when
		// none was set.
		if (mView == null) {
			return super.getView();
		} else {
			return mView;
		}
	}

	// Searches under getView(); calling this before any view exists throws NullPointerException.
	public View findViewById(int resId) {
		return getView().findViewById(resId);
	}

	@Override
	public boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		} else if (obj instanceof String) {
			return obj.equals("");
		} else {
			return false;
		}
	}
	
	@Override
	public JsonNode getData() {
		return data;
	}

	public void startSafeActivity(Intent intent) {

		// LOGIN_REQUEST is the code onActivityResult routes to onLoginSuccess or onLoginFail.
		startSafeActivity(intent, LOGIN_REQUEST, true);

	}

	@Override
	public void startSafeActivity(Intent intent, int requestId,
			boolean isCheckLoginAuth) {

		// With the check on, a logged-in user gets startActivityForResult under requestId;
		// otherwise only requestId reaches the login screen and the intent itself is not passed
		// on. With the check off, requestId is ignored and no result comes back.
		if (isCheckLoginAuth) {
			if (isLogin()) {
				startActivityForResult(intent, requestId);
			} else {
				loginJump(requestId);
			}
		} else {
			startActivity(intent);
		}

	}

	public void setActivity(IActivity activity) {
		this.activity = activity;
	}

	@Override
	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	@Override
	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	@Override
	public CustomProgressDialog getLoadingDialog() {
		return loadingDialog;
	}

	@Override
	public void setLoadingDialog(CustomProgressDialog loadingDialog) {
		this.loadingDialog = loadingDialog;
	}

	@Override
	public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public void setImageLoader(
			com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	
    public CharSequence getTitle()
    {	
    	// Falls back to the empty string when no title bar has been set up.
    	return getTitleBar()!=null?getTitleBar().getTitle().getText():"";
	} 

	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onBackClick(View v) {
		// Pops one entry from this fragment's manager back stack and reports the click as handled.
		getFragmentManager().popBackStack();
		return true;
	}

	@Override
	public boolean onMenuClick(View v) {
		return false;
	}

	@Override
	public void onTitleClick(View v) {

		// Tapping the title shows its current text as a short toast.
		Toast(getTitle());

	}

	@Override
	public void onAdditGoClick(View v) {

		// The three additional-area clicks behave the same: hide that area when a bar exists.
		if (getTitleBar() != null) {

			getTitleBar().hideAdditional();
		}
	}

	@Override
	public void onAdditTitleClick(View v) {
		if (getTitleBar() != null) {
			getTitleBar().hideAdditional();
		}

	}

	@Override
	public void onAdditBgClick(View v) {
		if (getTitleBar() != null) {
			getTitleBar().hideAdditional();
		}
	}

	@Override
	public void onLoginFail(int resquestId, Intent intent) {

	}

	@Override
	public void onLoginSuccess(int resquestId, Intent intent) {

	}

	// The id must exist in the content view; a missing id leaves mTitleBar null and the listener
	// call then throws NullPointerException.
	private void initTitleBar(int resdId) {

		mTitleBar = (TitleBar) findViewById(resdId);

		mTitleBar.setOnTitleBarClickListsner(this);
	}

	@Override
	public void initTitleBar(int resdId, CharSequence title) {

		initTitleBar(resdId);

		if (getTitleBar() != null) {
			// A null title falls back to getTitle(), the bar's current text.
			getTitleBar().initTitleBar(title == null ? getTitle() : title);
		}

	}

	@Override
	public void initTitleBar(int resdId, CharSequence title, boolean isBack) {

		// Runs the two-argument overload first, so the bar is set up twice, the second time with
		// the back flag; the four-argument overload does the same.
		initTitleBar(resdId, title);
		if (getTitleBar() != null) {
			getTitleBar().initTitleBar(title == null ? getTitle() : title, isBack);
		}

	}

	@Override
	public void initTitleBar(int resdId, CharSequence title, boolean isBack,
			boolean isMenum) {

		initTitleBar(resdId, title);

		if (getTitleBar() != null) {
			getTitleBar().initTitleBar(title == null ? getTitle() : title, isBack,
					isMenum);
		}

	}

	@Override
	public void setShowIcon(boolean show) {
		
		if(getTitleBar()!=null)
		{
			// Shows the application's icon from the package manager, or clears the icon with null.
			if(show)
			{
				getTitleBar().setIcon(getIcon());
			}
			else
			{
				getTitleBar().setIcon(null);
			}
		}
		

	}

	@Override
	public void onActivityResult(int request, int result, Intent intent) {

		switch (request) {
		// request code used for login-checked activity starts
		case LOGIN_REQUEST:
			// RESULT_SUCCESS means success; every other code, including a cancel, is treated as a
			// failure. The caller's id comes back in the login screen's intent.
			int id = intent == null ? request : intent.getIntExtra("resquestId", request);
			if (result == RESULT_SUCCESS) {
				onLoginSuccess(id, intent);
			} else {
				onLoginFail(id, intent);
			}
			break;

		default:
			// Any other request code goes to Fragment's default handling.
			super.onActivityResult(request, result, intent);
			break;
		}
	}

	@Override
	public void Alert(String Contnet, View.OnClickListener onClickListener) {
		// Shows at once a message-only dialog whose single button is the negative one wired to the
		// listener.
		new AlertDialog(getActivity()).builder().setMsg(Contnet)
				.setNegativeButton("确定", onClickListener).show();
	}

	@Override
	public AlertDialog Alert(String Title, String Contnet) {
		// Returns the dialog unshown, so the caller adds buttons and calls show.
		return new AlertDialog(getActivity()).builder().setTitle(Title)
				.setMsg(Contnet);
	}
	
	public void alert(CharSequence content)
	{
		// All alert overloads funnel into the three-argument form; a null title or content is
		// omitted, and a null listener leaves a button that just dismisses.
		alert(content, null,null);
	}
	
	public void alert(CharSequence content,CharSequence title)
	{
		alert(content, title,null);
	}
	
	public void alert(CharSequence content, CharSequence title,DialogInterface.OnClickListener listener) {
		
		alertBuilder(content, title,listener).show();
		
	}

	public void alert(CharSequence content,DialogInterface.OnClickListener listener)
	{
		alert(content, null, listener);
	}
	public android.app.AlertDialog.Builder alertBuilder(CharSequence content, CharSequence title,DialogInterface.OnClickListener listener) {

		android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity());
		if(title!=null)
		{
			dialog.setTitle(title);
		}
		
		if(content!=null)
		{
			dialog.setMessage(content);
		}
		
		dialog.setPositiveButton("确定", listener).create();
		
		// Returns the builder rather than a dialog, so callers can add more before showing it.
		return dialog;
	}
	

	@Override
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}

	@Override
	public void Toast(CharSequence nTitle) {
		Toast(nTitle, android.widget.Toast.LENGTH_SHORT);
	}
	
	@Override
	public void Toast(int title)
	{
		Toast(getString(title));
	}
	

	@Override
	public void Toast(CharSequence nTitle, int nType) {
		android.widget.Toast.makeText(getActivity(), nTitle, nType).show();
	}

	@Override
	public int dip2px(float dpValue) {

		// Uses the resources' density, not the displayMetrics field; at density 1.5, 3 dp gives
		// 4.5 + 0.5 = 5.0, truncated to 5 px.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Same half-up rounding the other way: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83,
		// truncated to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public Random rand() {
		// A new generator is created on each call.
		return new Random();
	}

	@Override
	public int randMax(int max) {
		// Returns 0 to max - 1; a max of zero or less makes nextInt throw
		// IllegalArgumentException.
		return rand().nextInt(max);
	}

	@Override
	public int rand(int start, int end) {
		// Start is inclusive and end exclusive: rand(5, 8) draws nextInt(3), 0 to 2, giving 5 to
		// 7; end <= start throws.
		return randMax(end - start) + start;
	}

	@Override
	public void startAction(IntentAction intentaction) {
		// Attaches this fragment to the action before main runs with the payload.
		intentaction.getAction().setIActivity(this);
		intentaction.getAction().main(intentaction.getObj());
	}

	


	@Override
	public final boolean isNetworkConnected() {
		// Needs an attached activity; false when there is no active network, otherwise the
		// network's isAvailable answer.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public final boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// Wi-Fi is detected by an exact match of the active network's type name.
			if (ni != null && ni.getTypeName().equals("WIFI")) {
				return true;
			}
		}
		return false;

	}

	@Override
	public String getSDCardPath() {
		return FileOperate.getSDCardPath();
	}

	
	@Override
	public View getRootView() {  
        // The hosting activity's content frame, not this fragment's own view.
        return getActivity().getWindow().getDecorView().findViewById(android.R.id.content);  
    } 
	
	@Override
	public Drawable getIcon() {
		return  getActivity().getPackageManager().getApplicationIcon(getActivity().getApplicationInfo());
	}

	@Override
	public void log(String content) {
		log(content, null);

	}

	@Override
	public void log(String content, String flag) {
		log(content, flag, Log.INFO);

	}

	@Override
	public void log(String content, String flag, int type) {

		// A null tag becomes the runtime class name, so log("x") writes at INFO under the subclass
		// name; an unknown priority logs nothing.
		if (flag == null) {
			flag = getClass().getName();
		}

		switch (type) {
		case Log.VERBOSE:
			Log.v(flag, content);
			break;
		case Log.DEBUG:
			Log.d(flag, content);
			break;
		case Log.INFO:
			Log.i(flag, content);
			break;
		case Log.WARN:
			Log.w(flag, content);
			break;
		case Log.ERROR:
			Log.e(flag, content);
			break;
		case Log.ASSERT:
			Log.wtf(flag, content);
			break;
		}

	}

	@Override
	public boolean isLogin() {
		// The user counts as logged in exactly when UserConfig holds a USER_INFO entry.
		return (UserConfig.get(IConfigFields.USER_INFO) != null);

	}

	@Override
	public void loginJump(int resquestId) {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		// The caller's request id travels as an extra, while the login screen itself is started
		// with LOGIN_REQUEST, which onActivityResult routes to onLoginSuccess or onLoginFail.
		intent.putExtra("resquestId", resquestId);
		startActivityForResult(intent, LOGIN_REQUEST);
	}

	@Override
	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	@Override
	public void setTitle(CharSequence title) {
		if (getTitleBar() != null) {
			getTitleBar().setTitle(title);
		}
	}


	@Override
	public Button getBackButton() {
		return getTitleBar()!=null?getTitleBar().getBackButton():null;
	}

	@Override
	public Button getMenuButton() {
		return getTitleBar()!=null?getTitleBar().getMenuButton():null;
	}
	
	@Override
	public ThreadClient getClient()
	{
		return mClient;
	}
	
	@Override
	public void setClient(ThreadClient nClient)
	{
		// Needs a non-null client and an attached activity; onCreate calls it once during
		// creation.
		mClient = nClient;
		mClient.setContext(getActivity());
		mClient.setOnNetWorkCallListener(this);
	}	
	@Override
	public Handler post(Runnable run)
	{
		// Returns the shared handler so the caller can remove or post further callbacks.
		mMainHandler.post(run);
		return mMainHandler;
	}
	
	@Override
	public Handler postDelayed(Runnable run,long delayMillis)
	{
		mMainHandler.postDelayed(run,delayMillis);
		return mMainHandler;
	}
	@Override
	public Handler getHandler()
	{
		return mMainHandler;
	}

	@Override
	public void onNetWorkRequest(Message msg) {
		// Shows the title bar's top spinner and the progress dialog with a fixed please-wait
		// message, calling show only when the dialog is not already showing; it assumes onCreate
		// has created the dialog.
		if(getTitleBar() !=null&&getTitleBar().getLoadingTop().getVisibility() != View.VISIBLE)
		{
			getTitleBar().getLoadingTop().setVisibility(View.VISIBLE);
		}
		
		getProgressDialog().setMessage("请稍候……");

		if (!getProgressDialog().isShowing()) {
			getProgressDialog().show();
		}
		
	}
	@Override
	public void onNetWorkResult(Message msg, String url, String result,NetWorkHandler handler) {
		
		// Hides both indicators; a subclass overriding this must call super or they stay visible.
		if(getTitleBar() !=null&&getTitleBar().getLoadingTop().getVisibility() != View.INVISIBLE)
		{
			getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
		}
		
		if(getProgressDialog()!=null)
		{
			if (getProgressDialog().isShowing()) {
				
				getProgressDialog().dismiss();
			}
		}
		
	}
	@Override
	public void onNetWorkError(Message msg, int errorCode, String error,String result) {
          
		// Shows one generic toast whatever the error code or text, then hides the indicators the
		// same way as a result.
		Toast("出错了！！！");
		
		if(getTitleBar() !=null&&getTitleBar().getLoadingTop().getVisibility() != View.INVISIBLE)
		{
			getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
		}
		
		if(getProgressDialog()!=null)
		{
			if (getProgressDialog().isShowing()) {
				
				getProgressDialog().dismiss();
			}
		}
	}
	
	@Override
	public boolean onNetWorkBefore(int what,NetWorkHandler handler) {
		// Both hooks answer false for every request; subclasses override them to return true.
		return false;
	}
	@Override
	public boolean onNetWorkAfter(int what, ClientResult result,NetWorkHandler handler) {
		return false;
	}
	
}
