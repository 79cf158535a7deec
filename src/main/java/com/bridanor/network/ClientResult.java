/*
 * Carries one request's outcome from step to step: getResponse, getString and getObject or getJson
 * each fill fields on the same instance.
 */
package com.bridanor.network;

import org.apache.http.client.HttpClient;

/**
 * 请求返回结果封装类
 */
public class ClientResult {

    /**
     * Starts at 200 and is overwritten with the real HTTP status once a response exists.
     */
    public int stateCode;
    /**
     * 0 equals ClientCode.SUCCESS and stays so unless a step fails.
     */
    public int errorCode;
    public Exception error;
    /**
     * Holds the HttpResponse first, then the parsed value after a successful getObject or getJson.
     */
    public Object obj;
    public String stringResult;
    public HttpClient httpClient;
    public String url;

    public ClientResult() {
        super();
        this.stateCode = 200;
    }

    public ClientResult(int stateCode, int errorCode, Exception error) {
        super();
        this.stateCode = stateCode;
        this.errorCode = errorCode;
        this.error = error;
    }

    public ClientResult(int stateCode, int errorCode, Exception error,
            Object obj, String stringResult, HttpClient httpClient, String url) {
        super();
        this.stateCode = stateCode;
        this.errorCode = errorCode;
        this.error = error;
        this.obj = obj;
        this.stringResult = stringResult;
        this.httpClient = httpClient;
        this.url = url;
    }

}
