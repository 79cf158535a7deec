/*
 * Bridges Download's progress hooks to an OnDownloadListener on the handler's thread. Each hook
 * except writeBytes posts a Message tagged with a TYPE state in its bundle. The Handler is created
 * with the looper of the thread that constructs this object, and it turns each Message back into
 * the matching listener call. writeBytes goes straight through on the calling thread, so the byte
 * buffer reaches the listener without a message.
 */
package com.bridanor.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

public class ThreadDownload extends Download {
    protected OnDownloadListener mOnDownloadListener;
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (mOnDownloadListener != null) {
                // TYPE is the download state, EXECUTE for progress; with no listener, messages are
                // dropped.
                switch (msg.getData().getInt("TYPE")) {
                    case START:
                        mOnDownloadListener
                                .onDownStart();
                        break;
                    case EXECUTE:
                        mOnDownloadListener
                                .onChangeProgress(msg.getData().getFloat(
                                        "progress"));
                        break;
                    case PAUSE:
                        mOnDownloadListener
                                .onDownPause();
                        break;
                    case FINISH_SUCCESS:
                        mOnDownloadListener
                                .onDownFinishSuccess();
                        break;
                    case FINISH_ERROR:
                        mOnDownloadListener
                                .onDownFinishFail();
                        break;
                    case STOP:
                        mOnDownloadListener
                                .onDownloadStop();
                        break;
                    default:
                        // Unknown TYPE values go to the base Handler, which does nothing with
                        // them.
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    };

    @Override
    protected void writeBytes(byte[] data, int lenth) {
        // Forwarded directly without a message; with no listener the bytes are dropped.
        if (mOnDownloadListener != null) {
            mOnDownloadListener.writeBytes(data, lenth);
        }
    }

    @Override
    protected void downStart() {
        // what is 1 for every message here; only the TYPE bundle entry tells the states apart.
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", START);
        msg.sendToTarget();
    }

    @Override
    protected void downFinishSuccess() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", FINISH_SUCCESS);
        msg.sendToTarget();
    }

    @Override
    protected void downFinishFail() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", FINISH_ERROR);
        msg.sendToTarget();
    }

    @Override
    protected void changeProgress(float mProgress) {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", EXECUTE);
        // The progress value goes in the bundle under "progress", and handleMessage reads it back
        // with getFloat.
        msg.getData().putFloat("progress", mProgress);
        msg.sendToTarget();

    }

    @Override
    protected void downloadStop() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", STOP);
        msg.sendToTarget();

    }

    @Override
    protected void downloadPause() {
        Message msg = Message.obtain(handler, 1);
        msg.getData().putInt("TYPE", PAUSE);
        msg.sendToTarget();
    }

    public OnDownloadListener getOnDownloadListener() {
        return mOnDownloadListener;
    }

    public void setOnDownloadListener(
            OnDownloadListener mOnDownloadListener) {
        // handleMessage reads this field when each message is handled, so the new listener also
        // gets messages already queued.
        this.mOnDownloadListener = mOnDownloadListener;
    }


}
