package com.bridanor.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Turns Download hooks into listener calls; all except writeBytes are posted to the handler.
 */
public class ThreadDownload extends Download {
    protected OnDownloadListener mOnDownloadListener;
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mOnDownloadListener != null) {
                // TYPE codes: 0 start, 1 progress, 2 pause, 3 success, 4 fail, 5 stop; with no
                // listener, messages are dropped.
                switch (msg.getData().getInt("TYPE")) {
                    case 0:
                        mOnDownloadListener
                                .onDownStart();
                        break;
                    case 1:
                        mOnDownloadListener
                                .onChangeProgress(msg.getData().getFloat(
                                        "progress"));
                        break;
                    case 2:
                        mOnDownloadListener
                                .onDownPause();
                        break;
                    case 3:
                        mOnDownloadListener
                                .onDownFinishSuccess();
                        break;
                    case 4:
                        mOnDownloadListener
                                .onDownFinishFail();
                        break;
                    case 5:
                        mOnDownloadListener
                                .onDownloadStop();
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    };

    @Override
    protected void writeBytes(byte[] data, int lenth) {
        if (mOnDownloadListener != null) {
            mOnDownloadListener.writeBytes(data, lenth);
        }
    }

    @Override
    protected void downStart() {
        // what is always 1 and ignored; the TYPE entry selects the callback.
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", 0);
        msg.sendToTarget();
    }

    @Override
    protected void downFinishSuccess() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", 3);
        msg.sendToTarget();
    }

    @Override
    protected void downFinishFail() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", 4);
        msg.sendToTarget();
    }

    @Override
    protected void changeProgress(float mProgress) {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", 1);
        msg.getData().putFloat("progress", mProgress);
        msg.sendToTarget();

    }

    @Override
    protected void downloadStop() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", 5);
        msg.sendToTarget();

    }

    @Override
    protected void downloadPause() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", 2);
        msg.sendToTarget();
    }

    public OnDownloadListener getOnDownloadListener() {
        return mOnDownloadListener;
    }

    public void setOnDownloadListener(
            OnDownloadListener mOnDownloadListener) {
        this.mOnDownloadListener = mOnDownloadListener;
    }


}
