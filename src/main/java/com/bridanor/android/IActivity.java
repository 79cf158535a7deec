/*
 * Contract the base activity implements, letting actions and helpers use a screen through one type
 * for dialogs, toasts, logging, networking, login gating, title-bar access, random numbers and
 * unit conversion. The constants fix the request codes and the result codes that the login flow
 * expects.
 */
package com.bridanor.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.bridanor.action.IntentAction;
import com.bridanor.android.weight.AlertDialog;
import com.bridanor.android.weight.CustomProgressDialog;
import com.bridanor.android.weight.TitleBar;
import com.bridanor.network.ThreadClient;

import java.util.Random;

public interface IActivity {

    /**
     * Request code under which the login screen is started. onActivityResult sends results with
     * this code to onLoginSuccess or onLoginFail.
     */
    int LOGIN_REQUEST = 10000;
    /**
     * Default request code used by the one-argument startSafeActivity.
     */
    int NROMAL_REQUEST = 10001;
    /**
     * 登陆成功
     */
    int RESULT_SUCCESS = 1;
    /**
     * 登陆失败
     */
    int RESULT_FAIL = 0;

    void setTitle(CharSequence title);

    void setShowIcon(boolean show);


    void loginJump(int resquestId);


    boolean isLogin();

    void onLoginSuccess(int resquestId, Intent intent);

    void onLoginFail(int resquestId, Intent intent);

    void startSafeActivity(Intent intent, int requestId, boolean isCheckLoginAuth);

    AlertDialog Alert(String Title, String Contnet);


    void Alert(String Contnet, View.OnClickListener onClickListener);

    void Toast(CharSequence title);

    void Toast(int title);

    void Toast(CharSequence title, int type);


    void log(String content);


    void log(String content, String flag);


    void log(String content, String flag, int type);

    Handler post(Runnable run);

    Handler postDelayed(Runnable run, long delayMillis);

    Handler getHandler();


    Random rand();

    int randMax(int max);

    int rand(int start, int end);


    boolean isEmpty(Object obj);

    Object getData();

    android.app.Activity getActivity();

    boolean isNetworkConnected();

    boolean isWifi();

    Drawable getIcon();

    void startAction(IntentAction intentaction);


    ProgressDialog getProgressDialog();

    TitleBar getTitleBar();

    Button getBackButton();


    Button getMenuButton();


    CustomProgressDialog getLoadingDialog();


    void setLoadingDialog(CustomProgressDialog loading);


    com.nostra13.universalimageloader.core.ImageLoader getImageLoader();

    ThreadClient getClient();


    void setClient(ThreadClient client);


    DisplayMetrics getDisplayMetrics();


    void setDisplayMetrics(DisplayMetrics displayMetrics);

    View getRootView();

    void initTitleBar(int resdId, CharSequence title);

    void initTitleBar(int resdId, CharSequence title, boolean isBack);

    void initTitleBar(int resdId, CharSequence title, boolean isBack, boolean isMenum);

    String getSDCardPath();


    int dip2px(float dpValue);


    int px2dip(float pxValue);

    void setImageLoader(com.nostra13.universalimageloader.core.ImageLoader ImageLoader);
}
