/*
 * Abstract base that streams an HTTP GET body to a subclass in chunks on a background thread.
 * startDownload runs download() on a new thread, and getInputStream fetches the response once and
 * keeps its stream, so a pause followed by a new start continues reading the same stream. The read
 * loop updates the byte count and a percentage, then calls writeBytes and changeProgress for each
 * chunk and ends with downFinishSuccess or downFinishFail. pauseDownload and stopDownload only set
 * mState, which the loop checks after each chunk, and call their hooks.
 */
package com.bridanor.network;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;

/**
 * 网络文件下载抽象类
 */
public abstract class Download extends Client implements Runnable {

    /**
     * Starts at 0, which is START.
     */
    protected int mState;
    protected Thread mThread;
    /**
     * Number of bytes requested per read; the buffer is allocated with this size when download()
     * begins.
     */
    protected int mBufferCount = 10240;
    public static final int START = 0;
    public static final int EXECUTE = 1;
    public static final int PAUSE = 2;
    public static final int FINISH_SUCCESS = 3;
    public static final int FINISH_ERROR = 4;
    public static final int STOP = 5;
    public static final int MAX_BUFFER = 1024 * 1024 * 4;
    
    protected long mFileLength = 0;
    protected long mDownloadLength = 0;
    protected float mProgress = 0f;
    protected String mUrl = "";
    public HttpResponse mHttpResponse;
    protected InputStream mInputStream;

    public Download() {
        super();
    }
    
    public Download(int connectionTimed, int soTimed) {
        super(connectionTimed, soTimed);
    }

    public Download(Context context) {
        super(context);
    }
    
    public Download(Context context , HttpParams params){
        super(context, params);
    }
    
    public void setUrl(String url){
        this.mUrl = url;
    }

    /**
     * Starts a thread only from START or PAUSE; each start creates a new thread named after the
     * class and the current time in milliseconds.
     */
    public void startDownload() {
        if (mState == FINISH_ERROR || mState == FINISH_SUCCESS
                || mState == STOP || mState == EXECUTE) {
            return;
        } else {
            mThread = new Thread(this, this.getClass().getName() + "_"
                    + new Date().getTime());
            mThread.start();
        }
    }
    
    public void stopDownload(){
        mState = STOP;
        downloadStop();
    }
    
    /**
     * Does not interrupt a read in progress; the loop stops after the current chunk and leaves the
     * stream open for a later start.
     */
    public void pauseDownload(){
        mState = PAUSE;
        downloadPause();
    }

    public int getBufferCount() {
        return mBufferCount;
    }

    public void setBufferCount(int bufferCount) {
        this.mBufferCount = bufferCount;
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    public void run() {
        download();
    }

    /**
     * Runs only from START or PAUSE. mFileLength holds the response's Content-Length, because
     * progress and completion are measured against it.
     */
    public void download() {
        if (mState == FINISH_ERROR || mState == FINISH_SUCCESS
                || mState == STOP  || mState == EXECUTE) {
            return;
        }
        InputStream is = getInputStream();
        if (is == null) {
            mState = FINISH_ERROR;
            System.err.println("输入流不存在");
            downFinishFail();
            return;
        }
        mState = EXECUTE;
        try {
            byte[] buf = new byte[mBufferCount];
            downStart();
            // Progress is rounded down to two decimals: 5120 of 20480 bytes gives 25.0, and 1 of 3
            // gives 33.33.
            for (int count = 0; (count = is.read(buf)) != -1;) {
                mDownloadLength += count;
                mProgress = new BigDecimal(
                        ((float) mDownloadLength / (float) mFileLength) * 100)
                        .setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                changeProgress(mProgress);
                writeBytes(buf, count);
                // Reaching the Content-Length counts as success, even if the stream still has
                // data.
                if (mDownloadLength >= mFileLength) {
                    mState = FINISH_SUCCESS;
                    is.close();
                    mHttpResponse = null;
                    downFinishSuccess();
                    break;
                }
                // On PAUSE or STOP the loop exits while the state is no longer EXECUTE, so the
                // failure block below is skipped and the stream stays open.
                if(mState != EXECUTE){
                    break;
                }
            }
            // The stream ended before the file length was reached.
            if (mState == EXECUTE) {
                mState = FINISH_ERROR;
                is.close();
                mHttpResponse = null;
                downFinishFail();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mState = FINISH_ERROR;
            downFinishFail();
        }
    }

    /**
     * The timeouts of 0 and 0 mean that the connect and read waits have no limit. Returns null
     * when no response came back.
     */
    public InputStream getInputStream() {
        try {
            if (mHttpResponse == null) {
                ClientResult result = getResponse(mUrl, TYPE.GET, null, 0, 0);
                mHttpResponse = (HttpResponse) result.obj;
                if (mHttpResponse == null) {
                    return null;
                }
                mFileLength = mHttpResponse.getEntity().getContentLength();
                mInputStream = mHttpResponse.getEntity().getContent();
            }
            // Once set, the stream is reused here, so a paused download resumes from it (the
            // entity hands out its content only once).
            return mInputStream;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first count bytes of bytes are valid, and the same array is refilled on the next
     * read, so it must not be kept.
     */
    protected abstract void writeBytes(byte[] bytes, int count);

    protected abstract void changeProgress(float pregress);

    protected abstract void downFinishFail();

    protected abstract void downFinishSuccess();

    protected abstract void downStart();
    
    protected abstract void downloadPause();
    
    protected abstract void downloadStop();

}
