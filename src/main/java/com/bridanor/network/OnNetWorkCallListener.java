/*
 * NetWorkHandler calls the boolean hooks on its worker thread, where true skips its default
 * message, and calls the other three on the main thread.
 */
package com.bridanor.network;

import android.os.Message;

public interface OnNetWorkCallListener{

    public boolean onNetWorkBefore(int what, NetWorkHandler handler);

    public void onNetWorkRequest(Message msg);

    public void onNetWorkResult(Message msg, String url, String result, NetWorkHandler handler);

    public void onNetWorkError(Message msg, int errorCode, String error, String result);

    public boolean onNetWorkAfter(int what, ClientResult result, NetWorkHandler handler);

}
