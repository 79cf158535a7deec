/*
 * An asynchronous wrapper over Client. Each *_T method creates an anonymous NetWorkHandler whose
 * run() makes the blocking getString, getObject or getJson call, starts that handler's worker
 * thread, and returns the handler at once. Shorter overloads fill in GET, no parameters, what 1
 * and the client's current listener. Results reach the listener through the handler's before,
 * request, result or error, and after sequence, and the parsed object can be taken with
 * handler.getData(what).
 */
package com.bridanor.network;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.params.HttpParams;

public class ThreadClient extends Client {
    protected OnNetWorkCallListener mOnNetWorkCallListener;
    /**
     * One flag shared by every handler this client starts; worker threads set it around each
     * blocking call.
     */
    protected boolean isExecute = false;

    public ThreadClient() {
        super();
    }

    public ThreadClient(int mConnectionTimed, int mSoTimed) {
        super(mConnectionTimed, mSoTimed);
    }

    public ThreadClient(Context mContext) {
        super(mContext);
    }

    public ThreadClient(Context mContext, HttpParams httpParams) {
        super(mContext, httpParams);
    }

    public NetWorkHandler getString_T(String url) {
        return getString_T(url, TYPE.GET, null);
    }

    public NetWorkHandler getString_T(String url, TYPE type, List<NameValuePair> nParams) {
        // The default request id is 1, so concurrent requests that use the defaults share the same
        // what and mData key.
        return getString_T(url, type, nParams, 1);
    }

    /**
     * 多线程请求函数，返回NetWorkHandler
     *
     * @param url
     * @param nParams
     * @param type
     * @return
     */
    public NetWorkHandler getString_T(final String url, final TYPE type,
                                      final List<NameValuePair> nParams, final int what) {
        // The listener is read now and handed to the handler, so a later setOnNetWorkCallListener
        // does not reach handlers already started; the handler's own setNetWorkCallListener does.
        return getString_T(url,type,nParams,what,getOnNetWorkCallListener());
    }

    public NetWorkHandler getString_T(final String url, final TYPE type,
                                      final List<NameValuePair> nParams, final int what,
                                      OnNetWorkCallListener netWorkCallListener) {

        // The anonymous subclass overrides run(), which the handler's worker thread calls between
        // the before and after hooks.
        NetWorkHandler tempHandler = new NetWorkHandler(netWorkCallListener,
                what) {
            @Override
            public ClientResult run() {
                isExecute = true;
                // Runs on the worker thread and blocks it until Client returns.
                ClientResult result = getString(url, type, nParams);
                isExecute = false;
                return result;
            }
        };
        // The thread starts before the handler is returned, so the before hook may already have
        // run when the caller receives it.
        tempHandler.startThread();
        return tempHandler;
    }

    public NetWorkHandler getObject_T(String url, TypeReference<?> classs) {
        return getObject_T(url, TYPE.GET, null, classs, 1);
    }

    /**
     * 多线程请求函数，返回NetWorkHandler
     *
     * @param url
     * @param nParams
     * @param type
     * @return
     */
    public NetWorkHandler getObject_T(String url, TYPE type,
                                      List<NameValuePair> nParams, TypeReference<?> classs, int what) {
        return getObject_T(url, type, nParams, classs, what, getOnNetWorkCallListener());
    }

    public NetWorkHandler getObject_T(String url, TypeReference<?> classs, int what) {
        return getObject_T(url, TYPE.GET, null, classs, what, getOnNetWorkCallListener());
    }

    public NetWorkHandler getObject_T(String url, TypeReference<?> classs, int what, OnNetWorkCallListener netWorkCallListener) {
        return getObject_T(url, TYPE.GET, null, classs, what, netWorkCallListener);
    }

    public NetWorkHandler getObject_T(final String url, final TYPE type,
                                      final List<NameValuePair> nParams, final TypeReference<?> classs, final int what,
                                      OnNetWorkCallListener netWorkCallListener) {

        NetWorkHandler tempHandler = new NetWorkHandler(netWorkCallListener,
                what) {
            @Override
            public ClientResult run() {
                isExecute = true;
                // classs tells getObject which type to build; sendDefaultResult later stores the
                // result's obj for getData(what).
                ClientResult result = getObject(url, type, nParams, classs);
                isExecute = false;
                return result;
            }
        };
        tempHandler.startThread();
        return tempHandler;
    }

    public NetWorkHandler getJson_T(final String url) {
        return getJson_T(url, TYPE.GET, null);
    }

    public NetWorkHandler getJson_T(final String url, final TYPE type,
                                    final List<NameValuePair> nParams) {
        return getJson_T(url, type, nParams, 1);
    }

    /**
     * 多线程请求函数，返回NetWorkHandler
     *
     * @param url
     * @param nParams
     * @param type
     * @return
     */
    public NetWorkHandler getJson_T(final String url, final TYPE type,
                                    final List<NameValuePair> nParams, final int what) {
        return getJson_T(url, type, nParams,what, getOnNetWorkCallListener());
    }
    public NetWorkHandler getJson_T(final String url, final int what) {
        return getJson_T(url, what, getOnNetWorkCallListener());
    }
    public NetWorkHandler getJson_T(final String url, final int what, OnNetWorkCallListener netWorkCallListener) {
        return getJson_T(url, TYPE.GET, null,what, netWorkCallListener);
    }
    public NetWorkHandler getJson_T(final String url, final TYPE type,
                                    final List<NameValuePair> nParams, final int what,
                                    OnNetWorkCallListener netWorkCallListener) {

        NetWorkHandler tempHandler = new NetWorkHandler(netWorkCallListener, what) {
            @Override
            public ClientResult run() {
                isExecute = true;
                // Same pattern as getString_T, with only the Client call changed.
                ClientResult result = getJson(url, type, nParams);
                isExecute = false;
                return result;
            }
        };
        tempHandler.startThread();
        return tempHandler;
    }

    public OnNetWorkCallListener getOnNetWorkCallListener() {
        return mOnNetWorkCallListener;
    }

    public void setOnNetWorkCallListener(
            OnNetWorkCallListener mNetWorkCallListener) {
        this.mOnNetWorkCallListener = mNetWorkCallListener;
    }

    /**
     * final, so subclasses cannot change how the flag is read.
     */
    public final boolean isExecute() {
        return isExecute;
    }

}
