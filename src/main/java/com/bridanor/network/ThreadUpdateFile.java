/*
 * Runs an UpdateFile upload on its own thread and carries each progress step, per-file result,
 * server response and failure back to an optional OnUpdateListener. The upload thread calls the
 * overridden view hooks. Each hook packs its data into a Message whose bundle entry TYPE (0 to 4)
 * selects the listener call. The handler then runs that call on the Looper of the thread that
 * built this object. Before it is sent, the response text goes through the replaceable
 * ResponseHandle, which by default returns Client.getJson of it as a JsonNode.
 */
package com.bridanor.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Random;

/**
 * 上传文件类 用线程运行 可以自定义View更新进度
 *
 */
@SuppressLint("HandlerLeak")
public class ThreadUpdateFile extends UpdateFile implements Runnable {
    /**
     * 进度条监听器 该监听器属于外部监听器 线程外部可以实现
     */
    protected OnUpdateListener mOnUpdateListener = null;

    /**
     * Default parser for the response text. responseView sends its result as Message.obj, so the
     * listener receives whatever type the installed handle returns.
     */
    protected ResponseHandle<?> handle = new ResponseHandle<JsonNode>(){
        @Override
        public JsonNode parse(String res) {
            return Client.getJson(res);
        }
    };

    /**
     * 内部Handler 将上传线程的消息转交给监听器
     */
    protected Handler handler = new Handler() {
        // The handler is built with the no-argument Handler constructor, so it is bound to the
        // Looper of the thread constructing this object, and every listener call runs on that
        // thread.
        @Override
        public void handleMessage(Message msg) {
            if (mOnUpdateListener != null) {
                // Dispatch reads only the TYPE bundle value; the what code chosen by each sender
                // is never read here.
                switch (msg.getData().getInt("TYPE")) {
                    /**
                     * 进度更新
                     */
                    case 0:
                        mOnUpdateListener.onUpdateView(msg.getData().getFloat("progress"),
                                msg.getData().getInt("flags"));
                        return;
                    /**
                     * 一个文件上传完成
                     */
                    case 1:
                        mOnUpdateListener.onUpdateSuccessView(msg.getData().getInt("flags"));
                        return;
                    /**
                     * 相应
                     */
                    case 2:
                        // obj is the parsed response, or the raw String when no ResponseHandle is
                        // set.
                        mOnUpdateListener.onResponseView(msg.obj);
                        return;
                    /**
                     * 上传文件失败
                     */
                    case 3:
                        mOnUpdateListener.onUpdateFailView(msg.getData().getInt("flags"), (Exception) msg.obj);
                        return;
                    /**
                     * 错误
                     */
                    case 4:
                        mOnUpdateListener.onErrorView((Exception) msg.obj);
                        return;
                    default:
                        break;
                }
            }
            // With no listener, or a TYPE outside 0 to 4, the message falls through to the base
            // Handler.
            super.handleMessage(msg);
        }
    };

    /**
     * 开始上传
     */
    public void start() {
        // Nothing starts while isUpdate reports a transfer in progress; each start creates a new
        // Thread running run().
        if (!this.isUpdate) {
            mThread = new Thread(this);
            mThread.start();
        }
    }

    public void stop() {
        // Interrupting makes addFiles fail the file being sent, and update() then throws
        // InterruptedException, which run() only prints.
        if (mThread != null) {
            mThread.interrupt();
        }
    }


    /**
     * 线程工作
     *
     */
    @Override
    public void run() {
        try {
            // update() returns false when any stage fails; the listener then gets TYPE 4 carrying
            // the exception last stored in getError().
            if (!this.update()) {
                if (mOnUpdateListener != null) {
                    Message msg = Message.obtain(handler, new Random().nextInt());
                    msg.getData().putInt("TYPE", 4);
                    msg.obj = this.getError();
                    msg.sendToTarget();
                }
            }
        } catch (InterruptedException e) {
            // An interrupted upload ends here, and no message is sent to the listener.
            e.printStackTrace();
        }
    }

    /**
     * 进度条更新 进度更新小数点后保留两位
     *
     * @param progress 进度
     * @param flags    表示
     *
     */
    @Override
    protected void updateView(float progress, int flags) {
        Message msg;
        // For example, flags 2 at progress 37.5 gives what = 75; only the bundle values reach the
        // listener.
        msg = Message.obtain(handler, (int) (flags * progress));
        msg.getData().putInt("TYPE", 0);
        msg.getData().putFloat("progress", progress);
        msg.getData().putInt("flags", flags);
        msg.sendToTarget();
    }

    /**
     * 成功时更新界面
     *
     * @param flags 标记 从0开始
     *
     */
    @Override
    protected void updateSuccessView(int flags) {
        Message msg;
        msg = Message.obtain(handler, flags * 100);
        msg.getData().putInt("TYPE", 1);
        msg.getData().putInt("flags", flags);
        msg.sendToTarget();
    }

    /**
     * 上传一个文件失败时更新界面
     *
     * @param flags 标记 从0开始
     * @param e     导常
     *
     */
    @Override
    protected void updateFailView(int flags, Exception e) {
        Message msg;
        msg = Message.obtain(handler, flags * 100);
        msg.getData().putInt("TYPE", 3);
        msg.getData().putInt("flags", flags);
        msg.obj = e;
        msg.sendToTarget();
    }

    /**
     * 请求后更新界面
     *
     * @param out 相应内容
     *
     */
    @Override
    protected void responseView(String out) {
        Message msg;
        // The parse runs on the upload thread before the message is posted. The random what value
        // plays no part in dispatch.
        msg = Message.obtain(handler, new Random().nextInt(99999),getResponseHandle()!=null?getResponseHandle().parse(out):out);
        msg.getData().putInt("TYPE", 2);
        msg.sendToTarget();
    }

    /**
     * Turns the raw response body into the object handed to onResponseView.
     */
    public interface ResponseHandle<T>{
        T parse(String res);
    }

    public ResponseHandle<?> getResponseHandle(){
        return handle;
    }

    /**
     * Setting null makes responseView pass the unparsed String instead.
     */
    public void setResponseHandle(ResponseHandle<?> handle){
        this.handle = handle;
    }

    public OnUpdateListener getOnUpdateListener() {
        return mOnUpdateListener;
    }

    public void setOnUpdateListener(OnUpdateListener mOnUpdateListener) {
        this.mOnUpdateListener = mOnUpdateListener;
    }


}
