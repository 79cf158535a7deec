/*
 * Runs one network request on a background thread and delivers its stages to a listener on the
 * main thread. startThread runs three steps on a new worker thread: onNetWorkBefore, then the
 * overridable run(), then onNetWorkAfter. Unless the listener's before or after hook returns true,
 * sendDefaultRequest and sendDefaultResult post Messages whose bundle key "State" picks the branch
 * in handleMessage. handleMessage runs on the main looper and forwards each Message to the
 * listener. The parsed result object travels separately in mData, keyed by the request's what, and
 * mState moves from NOT_START to EXECUTE to FINUSH.
 */
package com.bridanor.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 继承这个类Handler获得返回数据
 */
public class NetWorkHandler extends Handler implements OnNetWorkCallListener {
    /**
     * 初始标记
     */
    public static final int STATE_OTHER = -1;
    /**
     * 开始请求
     */
    public static final int STATE_REQUEST = 0;
    /**
     * 返回结果
     */
    public static final int STATE_RELUST = 1;
    /**
     * 返回错误
     */
    public static final int STATE_ERROR = 2;
    /**
     * Request id passed to the before and after hooks and used as the mData key; the constructor
     * always replaces the default 1.
     */
    protected int mWhat = 1;
    /**
     * Holds result objects keyed by String.valueOf(what) until getData takes them out.
     */
    protected Map<String, Object> mData = new HashMap<String, Object>();
    /**
     * 返回监听器
     */
    protected OnNetWorkCallListener mOnNetWorkCallListener;

    /**
     * Set by startThread and null until then.
     */
    protected Thread mThread;
    /**
     * 执行状态，默认未开始
     */
    protected State mState = State.NOT_START;

    public enum State {
        /**
         * 未开始
         */
        NOT_START,
        /**
         * 执行中
         */
        EXECUTE,
        /**
         * 执行完毕
         */
        FINUSH;
    }

    /**
     * 注册返回监听器
     *
     * @param nOnNetWorkCallListener 返回监听器
     */
    public NetWorkHandler(OnNetWorkCallListener nOnNetWorkCallListener, int nWhat) {
        // Bound to the main looper, so handleMessage and the listener's request, result and error
        // callbacks run on the UI thread whichever thread sends the messages.
        super(Looper.getMainLooper());
        this.mOnNetWorkCallListener = nOnNetWorkCallListener;
        this.mWhat = nWhat;
    }

    @Override
    public void handleMessage(Message msg) {

        // A Message without a State key reads as STATE_OTHER and falls to the default branch.
        switch (msg.getData().getInt("State", STATE_OTHER)) {

            case STATE_REQUEST:
                onNetWorkRequest(msg);
                break;
            case STATE_RELUST:

                onNetWorkResult(msg, msg.getData().getString("Url"), msg.getData()
                        .getString("Result"), this);
                break;
            case STATE_ERROR:

                onNetWorkError(msg, msg.getData().getInt("errorCode", ClientCode.FAIL),
                        msg.getData().getString("ErrMsg"), msg.getData().getString("Result"));
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * 存放回调数据
     *
     * @param name
     * @param data
     */
    public void putData(String name, Object data) {
        mData.put(name, data);
    }

    /**
     * 获取回调数据
     *
     * @param name
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T getData(int name) {
        // sendDefaultResult stores keys as strings, so the int is converted to match: what 3 looks
        // up "3". The entry is removed after reading, so a second call for the same id returns
        // null.
        final String uname = String.valueOf(name);
        T data = null;
        if (mData.get(uname) != null) {
            data = (T) mData.get(uname);
            mData.remove(uname);
        }
        return data;
    }

    /**
     * 网络请求
     */
    public ClientResult run() {
        return null;
    }

    @Override
    public void onNetWorkRequest(Message msg) {
        if (mOnNetWorkCallListener != null) {
            // sendDefaultRequest builds its Message without a what and keeps the id in the bundle,
            // so the id is copied into msg.what here before the listener sees it.
            msg.what = msg.getData().getInt("What");
            mOnNetWorkCallListener.onNetWorkRequest(msg);
        }
    }

    @Override
    public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler) {
        if (mOnNetWorkCallListener != null) {
            // The url and result are read again from msg's bundle, and this handler is passed in
            // place of the handler parameter.
            mOnNetWorkCallListener.onNetWorkResult(msg,
                    msg.getData().getString("Url"), msg.getData()
                            .getString("Result"), this);
        }
    }

    @Override
    public void onNetWorkError(Message msg, int errorCode, String error, String result) {
        if (mOnNetWorkCallListener != null) {
            mOnNetWorkCallListener.onNetWorkError(msg,
                    msg.getData().getInt("errorCode", ClientCode.FAIL),
                    msg.getData().getString("ErrMsg"), msg.getData()
                            .getString("Result"));
        }

    }

    @Override
    public boolean onNetWorkBefore(int what, NetWorkHandler handler) {
        // Runs on the worker thread. Returning true means the listener took over, and the thread
        // then skips run(). Otherwise, including when there is no listener, a STATE_REQUEST
        // message is posted and run() follows.
        if (mOnNetWorkCallListener != null
                && mOnNetWorkCallListener.onNetWorkBefore(what, handler)) {
            return true;
        } else {
            sendDefaultRequest(what);
        }
        return false;
    }

    public void sendDefaultRequest(int what) {
        Message msg = new Message();
        msg.getData().putInt("What", what);
        msg.getData().putInt("State", NetWorkHandler.STATE_REQUEST);
        this.sendMessage(msg);
    }

    @Override
    public boolean onNetWorkAfter(int what, ClientResult result, NetWorkHandler handler) {
        // Also runs on the worker thread. A listener that returns true must deliver the result
        // itself; otherwise sendDefaultResult posts it.
        if (mOnNetWorkCallListener != null
                && mOnNetWorkCallListener.onNetWorkAfter(what, result, handler)) {
            return true;
        } else {
            sendDefaultResult(what, result, handler);
        }
        return false;
    }

    public void sendDefaultResult(int what, ClientResult result, NetWorkHandler handler) {

        // result must not be null, since its fields are read directly. Message.obtain stores what
        // and the ClientResult as msg.what and msg.obj.
        Message msg = Message.obtain(this, what, result);
        msg.getData().putString("Result", result.stringResult);
        msg.getData().putString("Url", result.url);
        // A non-null error picks the error branch, and its message text, error code and state code
        // go into the bundle. Otherwise the parsed object is stored in mData under the what key
        // and a success state is posted.
        if (result.error != null) {
            msg.getData().putString("ErrMsg", result.error.getMessage());
            msg.getData().putInt("errorCode", result.errorCode);
            msg.getData().putInt("StateCode", result.stateCode);
            msg.getData().putInt("State", NetWorkHandler.STATE_ERROR);
        } else {
            putData(String.valueOf(what), result.obj);
            msg.getData().putInt("State", NetWorkHandler.STATE_RELUST);
        }
        this.sendMessage(msg);
    }

    public OnNetWorkCallListener getNetWorkCallListener() {
        return mOnNetWorkCallListener;
    }

    public void setNetWorkCallListener(OnNetWorkCallListener mNetWorkCallListener) {
        this.mOnNetWorkCallListener = mNetWorkCallListener;
    }

    Thread getThread() {
        return mThread;
    }

    public void startThread() {
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // mState is written from this worker thread while callers read it through
                // getState.
                setState(State.EXECUTE);
                if (onNetWorkBefore(mWhat, NetWorkHandler.this)) {
                    setState(State.FINUSH);
                } else {
                    ClientResult Result = NetWorkHandler.this.run();
                    // Whether the listener handles the result or the default message is posted,
                    // the state ends FINUSH once the hook returns.
                    if (onNetWorkAfter(mWhat, Result, NetWorkHandler.this)) {
                        setState(State.FINUSH);
                    } else {
                        setState(State.FINUSH);
                    }
                }
            }
        });
        // The name joins the runtime class name and the current time in milliseconds, so each
        // started thread can be told apart.
        mThread.setName(this.getClass().getName() + "_" + new Date().getTime());
        mThread.start();
    }

    public State getState() {
        return mState;
    }

    protected void setState(State mState) {
        this.mState = mState;
    }

    @Override
    public String toString() {
        return "{OnNetWorkCallListener:" + mOnNetWorkCallListener + ",Thread:" + mThread + ",Data:"
                + mData + "}";
    }

}
