/*
 * A base screen that most app activities can extend, bundling a title bar, progress and loading
 * dialogs, alerts and toasts, a network client, an image loader, logging helpers, a login gate and
 * touch handling. In onCreate it builds the dialogs, client, image loader, display metrics and
 * right-swipe helper, and registers itself as the client's network listener. Network callbacks
 * then drive the title-bar spinner and progress dialog. Back and menu keys, and the title bar's
 * clicks, go through overridable click methods. startSafeActivity sends a user who is not logged
 * in to the login screen. onActivityResult then calls onLoginSuccess or onLoginFail with the
 * caller's request id.
 */
package com.bridanor.android;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridanor.action.IntentAction;
import com.bridanor.android.event.OnTitleBarClickListener;
import com.bridanor.android.gesture.RightTouchFinish;
import com.bridanor.android.weight.AlertDialog;
import com.bridanor.android.weight.CustomProgressDialog;
import com.bridanor.android.weight.TitleBar;
import com.bridanor.network.ClientResult;
import com.bridanor.network.NetWorkHandler;
import com.bridanor.network.OnNetWorkCallListener;
import com.bridanor.network.ThreadClient;

import java.util.Date;
import java.util.Random;

import net.garneto.activity.LoginActivity;
import net.garneto.activity.R;

/**
 * Activity拓展实现
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Activity extends FragmentActivity implements OnTitleBarClickListener,
        IActivity, OnNetWorkCallListener {
    /**
     * Stays null until an initTitleBar overload is called after the layout is set, so every
     * title-bar helper below checks it for null first.
     */
    TitleBar mTitleBar;
    ProgressDialog mProgressDialog;
    /**
     * 自带加载进度 动画的对话框部件
     */
    CustomProgressDialog mLoadingDialog;
    /**
     * 网络连接客户端
     */
    ThreadClient mClient;
    /**
     * 图片加载
     */
    com.nostra13.universalimageloader.core.ImageLoader mImageLoader;
    //右滑关闭页面
    RightTouchFinish mRightTouchFinish;
    // 判断当前Avtivity是否可以右滑
    boolean isRightTouchFinish = true;

    /**
     * onCreate replaces this instance and then fills the new one from the default display, so it
     * holds real screen metrics only after onCreate.
     */
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();

    // 二次按键退出
    boolean mBackTwoExit = false;
    // 二次按键时间间隔区间内退出 默认(2秒内)
    int mBackTwoExitTime = 2000;// 毫秒
    // 二次退出的数据
    long mBackTwoExitPrevTime;
    /**
     * Toast text shown on the first back press when double-press exit is on; setBackTwoExit can
     * replace it.
     */
    String mBackTwoExitTitle = "再按一次退出程序！";

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity. post, postDelayed and getHandler all hand out this one shared handler.
     */
    Handler mMainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable is set false last, so the back key does not cancel the progress dialog while
        // a request is running.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(false);

        setLoadingDialog(new CustomProgressDialog(this, getString(R.string.loading_data),
                R.anim.frame_meituan));

        setImageLoader(ImageLoader.getDefaultImageLoader(getApplicationContext()));
        // The metrics object is swapped before the display fills it, because getMetrics writes
        // into whatever mDisplayMetrics points at on the next line.
        setDisplayMetrics(new DisplayMetrics());
        getWindowManager().getDefaultDisplay().getMetrics(
                mDisplayMetrics);
        setClient(new ThreadClient(10000, 300000));

        // Built here and fed every touch event from dispatchTouchEvent while isRightTouchFinish is
        // true.
        mRightTouchFinish = new RightTouchFinish(this);

        // 程序进入日志记录
        Log.e("ACTIVITY", "启动:" + getClass().getName());
    }

    /**
     * 开启沉浸效果（4.4及以上）
     */
    private void checkEnableImmerse() {
        // From API 19 the status and navigation bars are made translucent, so the content would
        // slide under the status bar. Padding the first child of the content frame by the
        // status-bar height pushes it back down.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 设置状态栏全透明
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置导航栏背景透明
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 设置背景占用状态栏的高度
            int statusBarHeight = getStatusBarHeight();
            View view = ((ViewGroup) getRootView()).getChildAt(0);
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    private void initTitleBar(int resdId) {
        // Uses findViewById, so it must run after setContentView. Registering this activity as
        // listener routes back, menu, title and additional-menu clicks to the overridable methods
        // below.
        mTitleBar = (TitleBar) findViewById(resdId);
        mTitleBar.setOnTitleBarClickListsner(this);
    }

    public void initTitleBar(int resdId, CharSequence title) {
        initTitleBar(resdId);
        if (getTitleBar() != null) {
            // A null title falls back to the activity's own title. setTitle then pushes it to both
            // the window and the bar.
            setTitle(title == null ? getTitle() : title);
        }
    }

    public void initTitleBar(int resdId, CharSequence title, boolean isBack) {
        initTitleBar(resdId, title);
        if (getTitleBar() != null) {
            // The shorter overload has already set the title. This call also passes whether the
            // back button shows, using the same null-title fallback.
            getTitleBar().initTitleBar(title == null ? getTitle() : title,
                    isBack);
        }
    }

    public void initTitleBar(int resdId, CharSequence title, boolean isBack,
                             boolean isMenum) {
        initTitleBar(resdId, title);
        if (getTitleBar() != null) {
            getTitleBar().initTitleBar(title == null ? getTitle() : title,
                    isBack, isMenum);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The window title and the bar's title are updated together, so getTitle and the visible
        // bar stay in sync.
        super.setTitle(title);
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    public void setShowIcon(boolean show) {
        if (getTitleBar() != null) {
            if (show) {
                // Passing null clears the bar's icon. true shows the application's launcher icon
                // from getIcon.
                getTitleBar().setIcon(getIcon());
            } else {
                getTitleBar().setIcon(null);
            }
        }
    }

    // 账号登陆与标示
    public boolean isLogin() {
        // The login state is simply whether an entry exists under the USER_INFO key. No token or
        // expiry is checked here.
        return UserConfig.get(IConfigFields.USER_INFO) != null;
    }

    public void loginJump(int resquestId) {
        // The caller's id travels as the "resquestId" extra, while the login screen itself always
        // runs under LOGIN_REQUEST. onActivityResult reads the id back so the original action can
        // be retried.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("resquestId", resquestId);
        startActivityForResult(intent, LOGIN_REQUEST);
    }

    /**
     * Empty hooks for subclasses. resquestId is the id given to loginJump, or LOGIN_REQUEST when
     * the result carried none.
     */
    public void onLoginSuccess(int resquestId, Intent intent) {
    }

    public void onLoginFail(int resquestId, Intent intent) {
    }

    public void startSafeActivity(Intent intent) {
        startSafeActivity(intent, NROMAL_REQUEST, true);
    }

    public void startSafeActivity(Intent intent, int requestId,
                                  boolean isCheckLoginAuth) {
        // With the login check on, a logged-in user starts the target for a result under
        // requestId; otherwise requestId is forwarded to the login screen. With the check off, the
        // activity starts without a result and requestId is unused. The one-argument overload uses
        // NROMAL_REQUEST with the check on.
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

    /**
     * A login result is routed by request code LOGIN_REQUEST. Only RESULT_SUCCESS counts as
     * success. Any other code, including a plain back-out, goes to onLoginFail. A missing extra,
     * or no result intent at all (a back-out), gives back LOGIN_REQUEST as the id.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent intent) {
        switch (request) {
            case LOGIN_REQUEST:
                int id = intent == null ? LOGIN_REQUEST : intent.getIntExtra("resquestId", LOGIN_REQUEST);
                if (result == RESULT_SUCCESS) {
                    onLoginSuccess(id, intent);
                } else {
                    onLoginFail(id, intent);
                }
                break;
            default:
                super.onActivityResult(request, result, intent);
                break;
        }
    }

    /**
     * 提示对话框
     *
     * @param Contnet         内容
     * @param onClickListener 监听事件
     */
    public void Alert(String Contnet, View.OnClickListener onClickListener) {
        // Uses the project's own AlertDialog widget, whose single button is the negative one
        // labelled "确定" and carries the given listener.
        new AlertDialog(this).builder().setMsg(Contnet)
                .setNegativeButton("确定", onClickListener).show();
    }

    /**
     * 提示对话框
     *
     * @param Title   标题
     * @param Contnet 内容
     */
    public AlertDialog Alert(String Title, String Contnet) {
        return new AlertDialog(this).builder().setTitle(Title).setMsg(Contnet);
    }

    public void alert(CharSequence content) {
        alert(content, null, null);
    }

    public void alert(CharSequence content, CharSequence title) {
        alert(content, title, null);
    }

    public void alert(CharSequence content, CharSequence title, DialogInterface.OnClickListener listener) {
        alertBuilder(content, title, listener).show();
    }

    public void alert(CharSequence content, DialogInterface.OnClickListener listener) {
        alert(content, null, listener);
    }

    public android.app.AlertDialog.Builder alertBuilder(CharSequence content, CharSequence title, DialogInterface.OnClickListener listener) {
        // Title and message are set only when non-null, so alert(content) gives an untitled box. A
        // null listener still lets the button close the dialog.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (content != null) {
            dialog.setMessage(content);
        }
        dialog.setPositiveButton("确定", listener).create();
        return dialog;
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void Toast(CharSequence nTitle) {
        Toast(nTitle, Toast.LENGTH_SHORT);
    }

    public void Toast(int title) {
        Toast(getString(title));
    }

    /**
     * 显示Toast
     *
     * @param nTitle 内容
     * @param nType  显示时长
     */
    public void Toast(CharSequence nTitle, int nType) {
        Toast.makeText(this, nTitle, nType)
                .show();
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public Button getBackButton() {
        return getTitleBar() != null ? getTitleBar().getBackButton() : null;
    }

    public Button getMenuButton() {
        return getTitleBar() != null ? getTitleBar().getMenuButton() : null;
    }

    /**
     * 所有子类可以重载此方法 实现做出按键相关的功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When double-press exit is on, a back press more than mBackTwoExitTime ms after the last
        // recorded press only shows the toast and records the time. mBackTwoExitPrevTime starts at
        // 0, so the first press always lands here. A second press within the window, for example
        // 1500 ms later with the default 2000, falls through to onBackClick.
        if (KeyEvent.KEYCODE_BACK == keyCode && mBackTwoExit) {
            // 二次点击退出
            long currentTime = new Date().getTime();
            if (mBackTwoExit) {
                if ((currentTime - mBackTwoExitPrevTime) > mBackTwoExitTime) {
                    Toast(mBackTwoExitTitle);
                    mBackTwoExitPrevTime = currentTime;
                    return true;
                }
                // If onBackClick returns false, the event goes on to super.onKeyDown at the end.
                if (onBackClick(getBackButton())) {
                    return true;
                }
            }
        } else {
            // Repeat events from a held key are ignored, so one long press triggers at most one
            // back or menu action.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                if (onBackClick(getBackButton())) {
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_MENU
                    && event.getRepeatCount() == 0) {
                // The default onMenuClick returns false, so the menu key still reaches
                // super.onKeyDown after opening the options menu.
                if (onMenuClick(getMenuButton())) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default onBackClick finishes and returns true, so super.onBackPressed runs only when
        // a subclass returns false.
        if (onBackClick(getBackButton())) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onBackClick(View v) {
        // Default back action for the key, onBackPressed and the title bar's back button.
        // Subclasses override it to intercept back and return true to consume it.
        finish();
        return true;
    }

    public boolean onMenuClick(View v) {
        // Returning false tells onKeyDown the event was not consumed.
        openOptionsMenu();
        return false;
    }

    /**
     * 居中标题回调监听
     */
    @Override
    public void onTitleClick(View v) {
        Toast(getTitle());
    }

    /**
     * 点击了附加菜单按钮回调监听
     */
    @Override
    public void onAdditGoClick(View v) {
        if (getTitleBar() != null) {
            getTitleBar().hideAdditional();
        }
    }

    /**
     * 点击了附加菜单标题回调监听
     */
    @Override
    public void onAdditTitleClick(View v) {
        if (getTitleBar() != null) {
            getTitleBar().hideAdditional();
        }
    }

    /**
     * 点击菜单附加部件背景时 回调
     */
    @Override
    public void onAdditBgClick(View v) {
        if (getTitleBar() != null) {
            getTitleBar().hideAdditional();
        }
    }

    /**
     * dip转为PX
     */
    @Override
    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. At
        // density 1.5, 11 dp gives 16.5 + 0.5 = 17.0, so 17 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * PX转为dip
     */
    @Override
    public int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 返回一个随机数基础对象
     *
     * @return
     */
    public Random rand() {
        return new Random();
    }

    /**
     * Each call builds a new Random. nextInt throws when max is not positive.
     */
    public int randMax(int max) {
        return rand().nextInt(max);
    }

    /**
     * The end bound is exclusive. rand(5, 10) calls nextInt(5), which gives 0 to 4, so the result
     * is 5 to 9. end must be greater than start.
     */
    public int rand(int start, int end) {
        return randMax(end - start) + start;
    }

    @Override
    public ThreadClient getClient() {
        return mClient;
    }

    @Override
    public void setClient(ThreadClient nClient) {
        // Ties the client to this activity as both context and listener, so its onNetWork
        // callbacks arrive in the methods below. The client must be non-null.
        mClient = nClient;
        mClient.setContext(this);
        mClient.setOnNetWorkCallListener(this);
    }

    public Handler post(Runnable run) {
        // Returns the shared handler so the caller can later remove the posted runnable.
        mMainHandler.post(run);
        return mMainHandler;
    }

    public Handler postDelayed(Runnable run, long delayMillis) {
        mMainHandler.postDelayed(run, delayMillis);
        return mMainHandler;
    }

    @Override
    public Handler getHandler() {
        return mMainHandler;
    }

    @Override
    public void onNetWorkRequest(Message msg) {
        // Called when a request starts. It shows the title bar's top spinner and the progress
        // dialog, only if they are not already visible, so overlapping requests do not stack
        // dialogs.
        if (getTitleBar() != null
                && getTitleBar().getLoadingTop().getVisibility() != View.VISIBLE) {
            getTitleBar().getLoadingTop().setVisibility(View.VISIBLE);
        }
        getProgressDialog().setMessage("请稍候……");
        if (!getProgressDialog().isShowing()) {
            getProgressDialog().show();
        }
    }

    @Override
    public void onNetWorkResult(Message msg, String url, String result,
                                NetWorkHandler handler) {
        // Called when a request finishes. It undoes onNetWorkRequest by hiding the spinner and
        // dismissing the dialog if it is showing.
        if (getTitleBar() != null
                && getTitleBar().getLoadingTop().getVisibility() != View.INVISIBLE) {
            getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
        }
        if (getProgressDialog() != null
                && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }

    }

    @Override
    public void onNetWorkError(Message msg, int errorCode, String error,
                               String result) {
        // Same cleanup as onNetWorkResult, plus a generic network-error toast. errorCode and error
        // are not shown to the user.
        Toast("网络异常！！！");
        if (getTitleBar() != null
                && getTitleBar().getLoadingTop().getVisibility() != View.INVISIBLE) {
            getTitleBar().getLoadingTop().setVisibility(View.INVISIBLE);
        }
        if (getProgressDialog() != null
                && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }
    }

    @Override
    public boolean onNetWorkBefore(int what, NetWorkHandler handler) {
        // Default hooks do nothing and return false. Subclasses override them to act before or
        // after a request.
        return false;
    }

    @Override
    public boolean onNetWorkAfter(int what, ClientResult result,
                                  NetWorkHandler handler) {
        return false;
    }

    public Object getData() {
        return null;
    }

    public boolean isEmpty(Object obj) {
        // Only null or a String equal to "" count as empty. " " and empty collections return
        // false.
        if (obj == null) {
            return true;
        } else if (obj instanceof String) {
            return obj.equals("");
        }
        return false;
    }

    @Override
    public void startAction(IntentAction intentaction) {
        // The activity is attached to the action before main runs, so the action can use it during
        // main.
        intentaction.getAction().setIActivity(this);
        intentaction.getAction().main(intentaction.getObj());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public final boolean isNetworkConnected() {
        // Goes through the application context. No active network, such as airplane mode, returns
        // false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isAvailable();
        }

        return false;
    }

    /**
     * 判断网络连接类型
     */
    @Override
    public final boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        } else {
            // The type name is compared exactly with "WIFI", so mobile data or no active network
            // both return false.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // 当前连接是WIFI时返回true，无连接时返回false
            return ni != null && ni.getTypeName().equals("WIFI");
        }
    }

    /**
     * 得到程序自身的图标
     *
     * @return
     */
    public Drawable getIcon() {
        PackageManager packageManager = getPackageManager();
        return packageManager.getApplicationIcon(getApplicationInfo());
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
        // A null flag becomes this class's name as the log tag. log("x") ends up as
        // Log.i(className, "x").
        if (flag == null)
            flag = getClass().getName();

        // type takes android.util.Log priority constants. ASSERT is written with Log.wtf.
        switch (type) {
            case Log.DEBUG:
                Log.d(flag, content);
                break;
            case Log.ERROR:
                Log.e(flag, content);
                break;
            case Log.INFO:
                Log.i(flag, content);
                break;
            case Log.VERBOSE:
                Log.v(flag, content);
                break;
            case Log.WARN:
                Log.w(flag, content);
                break;
            case Log.ASSERT:
                Log.wtf(flag, content);
                break;

            // Any other value is dropped without logging.
            default:
                break;
        }
    }

    public String getSDCardPath() {
        return FileOperate.getSDCardPath();
    }

    public View getRootView() {
        // The content frame that holds the layout given to setContentView.
        return getWindow().getDecorView().findViewById(
                android.R.id.content);
    }

    public CustomProgressDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    public void setLoadingDialog(CustomProgressDialog loading) {
        mLoadingDialog = loading;
    }

    public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(
            com.nostra13.universalimageloader.core.ImageLoader ImageLoader) {
        this.mImageLoader = ImageLoader;
    }

    public DisplayMetrics getDisplayMetrics() {
        return mDisplayMetrics;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        mDisplayMetrics = displayMetrics;
    }


    /**
     * 当一个Activity不需要右滑关闭页面
     * @return
     */
    public boolean isRightTouchFinish() {
        return isRightTouchFinish;
    }

    public void setRightTouchFinish(boolean isRightTouch) {
        isRightTouchFinish = isRightTouch;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While right-swipe close is enabled, every touch event is fed to the helper. The event is
        // still passed to super afterwards, so views receive it either way.
        if (isRightTouchFinish()) {
            mRightTouchFinish.onTouch(ev);
        }
        // Only on ACTION_DOWN is the keyboard hidden, and only when an EditText has focus and the
        // touch falls outside it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏，
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Window coordinates from getLocationInWindow are compared with the event coordinates. An
        // EditText at (20, 100), 200 wide and 50 tall, spans x 20 to 220 and y 100 to 150. A tap
        // at (50, 120) is inside and keeps the keyboard. The edges count as outside because the
        // tests are strict.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘。
     *
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. A null
            // token skips the call.
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**返回状态栏高度*/
    public final int getStatusBarHeight() {
        return getStatusBarHeight(this);
    }

    /**返回状态栏高度*/
    public final static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when the resource is
        // not found.
        int resourceId = context.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 设置是否点两次退出，默认两秒内
     * @param mBackTwoExit
     */
    public void setBackTwoExit(boolean mBackTwoExit) {
        // Keeps the current toast text and changes only the on or off state.
        setBackTwoExit(mBackTwoExit, mBackTwoExitTitle);
    }

    public void setBackTwoExit(boolean mBackTwoExit, String title) {
        // The title given here replaces the toast text for later first back presses.
        this.mBackTwoExit = mBackTwoExit;
        this.mBackTwoExitTitle = title;
    }

    public int getBackTwoExitTime() {
        return mBackTwoExitTime;
    }

    public void setBackTwoExitTime(int mBackTwoExitTime) {
        this.mBackTwoExitTime = mBackTwoExitTime;
    }
}
