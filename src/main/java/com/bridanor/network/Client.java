/*
 * Sends GET, POST or PUT requests through a new DefaultHttpClient on each call, and keeps one
 * CookieStore per host in a static map so that cookies from one reply go out with the next request
 * to that host. getResponse builds and runs the request, getString reads the body as UTF-8, and
 * getObject or getJson parse that text with Jackson, ignoring unknown properties. Each step
 * records failures in the shared ClientResult as error and errorCode instead of throwing. Other
 * helpers turn query strings and maps into form parameters, copy stored cookies into the WebView,
 * and parse JSON from strings or files, optionally on a new thread that posts to a Handler.
 */
package com.bridanor.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问
 */
@SuppressLint("HandlerLeak")
public class Client {

    /**
     * Http请求方式类型
     */
    public static enum TYPE {
        /**
         * PUT is built as POST is, with the params as its form body.
         */
        GET, POST, PUT
    }

    /**
     * 连接超时
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    /**
     * 读取时间
     */
    public static final int SO_TIMEOUT = 300000;
    /**
     * Held only for callers and subclasses; none of the static request methods here reads it.
     */
    protected Context mContext;

    /**
     * Keyed by getHostName of the request URL and shared by every Client and thread because it is
     * static; the first request to a host finds no entry here.
     */
    protected static final Map<String, CookieStore> LOCAL_COOKIE = new HashMap<String, CookieStore>();

    /**
     * Stored and returned only; getResponse builds its own params and never reads this field.
     */
    protected HttpParams mHttpParams;

    /**
     * -1 stands for "not set", the same value getResponse treats as "leave the client default".
     */
    protected int mConnectionTimed = -1;
    protected int mSoTimed = -1;

    public Client() {
        super();
    }

    public Client(int connectionTimed, int soTimed) {
        super();
        this.mConnectionTimed = connectionTimed;
        this.mSoTimed = soTimed;
    }

    public Client(Context context) {
        this();
        this.mContext = context;
    }

    public Client(Context context, HttpParams params) {
        this(context);
        this.mHttpParams = params;
    }

    public Context getContentContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public HttpParams getHttpParams() {
        return mHttpParams;
    }

    public void setHttpParams(HttpParams mHttpParams) {
        this.mHttpParams = mHttpParams;
    }

    /**
     * Returns a ClientResult whose obj holds the raw HttpResponse on success; protocol and IO
     * failures are caught and recorded instead. A timeout of -1 keeps the client default, and any
     * other value, including 0 (which HttpClient reads as no limit), is applied here. For example,
     * Download passes 0 and 0, so both timeouts become 0 here and the positive-only checks further
     * down skip them.
     */
    public static final ClientResult getResponse(String url, TYPE type, List<NameValuePair> params, int connectionTimerout, int socketTimerout) {
        HttpUriRequest httpRequest = null;
        ClientResult result = new ClientResult();
        result.httpClient = new DefaultHttpClient();
        if (connectionTimerout != -1) {
            result.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimerout);
        }
        if (socketTimerout != -1) {
            result.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimerout);
        }
        result.url = url;
        System.out.println("REQUEST:" + url);
        switch (type) {
            case GET:
                httpRequest = new HttpGet(url);
                break;
            case POST:
            case PUT:
                try {
                    // PUT and POST share this branch, and only the request class differs.
                    httpRequest = type == TYPE.PUT ? new HttpPut(url) : new HttpPost(url);
                    // With null params the POST or PUT goes out with no body.
                    if (params != null) {
                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                        System.out.println("PARAMS:" + params.toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result.error = e;
                    result.errorCode = ClientCode.MESH_URLENCODED_ENCODINGEXCEPTION;
                }
                break;
        }
        String Host = getHostName(url);
        if (connectionTimerout > 0) {
            result.httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectionTimerout);
        }
        if (socketTimerout > 0) {
            result.httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimerout);
        }
        ((AbstractHttpClient) result.httpClient).setCookieStore(LOCAL_COOKIE.get(Host));
        if (httpRequest != null) {
            try {
                // Must run before execute so that the User-Agent header goes out with the request.
                initRequest(httpRequest);
                HttpResponse httpResponse = result.httpClient.execute(httpRequest);
                // Stores the client's cookie store after the reply, so cookies set by this
                // response are sent with the next request to the same host.
                LOCAL_COOKIE.put(getHostName(url), ((AbstractHttpClient) result.httpClient).getCookieStore());
                result.obj = httpResponse;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.MESH_CLIENTPROTOCOLEXCEPTION;
            } catch (IOException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.MESH_IOEXCEPTION;
            }
        }
        return result;
    }

    /**
     * Sets a fixed mobile-browser User-Agent that embeds the device's SDK level from
     * android.os.Build.VERSION.SDK.
     */
    private static void initRequest(HttpUriRequest httpRequest) {
        httpRequest
                .setHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Linux; U; Android "
                                + android.os.Build.VERSION.SDK
                                + "; en-us; sdk Build/FRF91;) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safafi/533.1");
    }

    /**
     * Uses the fixed timeouts of 10000 ms to connect and 300000 ms to read, then replaces
     * stateCode with the real HTTP status.
     */
    public static final ClientResult getString(String url, TYPE type, List<NameValuePair> params) {
        ClientResult result = getResponse(url, type, params, CONNECTION_TIMEOUT, SO_TIMEOUT);
        // When no response was obtained, stateCode keeps the default of 200 from ClientResult and
        // stringResult stays null, so callers should check error first.
        if (result.obj != null) {
            HttpResponse httpResponse = (HttpResponse) result.obj;
            result.stateCode = httpResponse.getStatusLine().getStatusCode();
            try {
                // A reply with no entity (204, 304) has an empty body.
                result.stringResult = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                // The client is not reused after this call, so its connections are released once
                // the body is fully read; if reading fails, this shutdown is skipped.
                result.httpClient.getConnectionManager().shutdown();
            } catch (ParseException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.MESH_ENTITY_PARSEEXCEPTION;
            } catch (IOException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.MESH_ENTITY_IOEXCEPTION;
            }
        }
        return result;
    }

    /**
     * Replaces obj, which held the HttpResponse, with the parsed value. If parsing fails, obj
     * still holds the response. stateCode is not consulted, so any body is parsed, whatever its
     * status.
     */
    public static final ClientResult getObject(String url, TYPE type, List<NameValuePair> params, TypeReference<?> classs) {
        ClientResult result = getString(url, type, params);
        if (result.error == null) {
            try {
                result.obj = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(result.stringResult, classs);
            } catch (JsonParseException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.JACKSON_PROCESSINGEXCEPTION;
            } catch (JsonMappingException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.JACKSON_PARSEEXCEPTION;
            } catch (IOException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.JACKSON_IOEXCEPTION;
            }
        }
        return result;
    }

    /**
     * Works like getObject but yields a JsonNode tree. The last catch takes any Exception, so
     * runtime failures also end up as JACKSON_IOEXCEPTION.
     */
    public static final ClientResult getJson(String url, TYPE type, List<NameValuePair> params) {
        ClientResult result = getString(url, type, params);
        if (result.error == null) {
            try {
                result.obj = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readTree(result.stringResult);
            } catch (JsonParseException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.JACKSON_PROCESSINGEXCEPTION;
            } catch (JsonMappingException e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.JACKSON_PARSEEXCEPTION;
            } catch (Exception e) {
                e.printStackTrace();
                result.error = e;
                result.errorCode = ClientCode.JACKSON_IOEXCEPTION;
            }
        }
        return result;
    }

    public static final String getHostName(String url) {
        if (url == null) {
            url = "";
        }
        if (url.indexOf("http://") != -1) {
            if (url.indexOf("/", 7) == -1) {
                url = url.substring(7, url.length());
            } else {
                url = url.substring(7, url.indexOf("/", 7));
            }
        } else if (url.indexOf("https://") != -1) {
            if (url.indexOf("/", 8) == -1) {
                url = url.substring(8, url.length());
            } else {
                url = url.substring(8, url.indexOf("/", 8));
            }
        } else if (url.indexOf("file:///") != -1) {
            if (url.indexOf("/", 8) == -1) {
                url = url.substring(8, url.length());
            } else {
                url = url.substring(8, url.indexOf("/", 8));
            }
        } else {
            if (url.indexOf("/") != -1) {
                url = url.substring(0, url.indexOf("/"));
            }
        }
        return url;
    }

    /**
     * Returns null for a host that has not been requested; the host must be in getHostName form.
     */
    public static final CookieStore getCookies(String host) {
        return LOCAL_COOKIE.get(host);
    }

    /**
     * Returns the live static map, so changes to it affect later requests.
     */
    public static final Map<String, CookieStore> getAllCookies() {
        return LOCAL_COOKIE;
    }

    public static final void clientToWebView(Context context) {
        if (!LOCAL_COOKIE.isEmpty()) {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            Iterator<Map.Entry<String, CookieStore>> iterator = LOCAL_COOKIE.entrySet().iterator();
            Map.Entry<String, CookieStore> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                List<Cookie> cookies = entry.getValue().getCookies();
                for (Cookie cookie : cookies) {
                    String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
                    cookieManager.setCookie("http://" + entry.getKey(), cookieString);
                    CookieSyncManager.getInstance().sync();
                }
            }
        }
    }

    /**
     * Content must not be null. "a=1&b=x=y&c" gives a=1 and b="x=y", while "c" has no "=" and is
     * dropped. Values are not URL-decoded, and duplicate names are all kept in order.
     */
    public static final List<NameValuePair> StringToNameValuePair(String Content) {
        String[] param = Content.split("&");
        List<NameValuePair> paramMap = new ArrayList<NameValuePair>();
        for (int i = 0; i < param.length; i++) {
            // A limit of 2 keeps any further "=" inside the value.
            final String[] kv = param[i].split("=", 2);
            if (kv.length > 0 && kv.length >= 2) {
                paramMap.add(new NameValuePair() {

                    @Override
                    public String getValue() {
                        return kv[1];
                    }

                    @Override
                    public String getName() {
                        return kv[0];
                    }
                });
            }
        }
        return paramMap;
    }
    
    /**
     * Parses the same way as StringToNameValuePair, but a repeated key keeps only its last value.
     */
    public static final Map<String, String> StringToMap(String Content) {
        String[] param = Content.split("&");
        Map<String, String> paramMap = new HashMap<String, String>();
        for (int i = 0; i < param.length; i++) {
            String[] kv = param[i].split("=", 2);
            if (kv.length > 0 && kv.length >= 2) {
                paramMap.put(kv[0], kv[1]);
            }
        }
        return paramMap;
    }

    /**
     * The list order follows the map's key iteration order.
     */
    public static final List<NameValuePair> MapToNameValuePair(Map<String, String> params) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            nvps.add(new BasicNameValuePair(key, params.get(key)));
        }
        return nvps;
    }
    
    /**
     * Returns null on malformed input, so a failure can't be told apart from an empty result by
     * callers expecting a node.
     */
    public static final JsonNode getJson(String json) {
        try {
            return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readTree(json);
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    
    
    /**
     * Parses on a new thread and sends a Message to h with the given what and the JsonNode, or
     * null, as obj; the handler receives it on its own Looper thread.
     */
    public static final void getJson_T(final String json, final Handler h, final int what) {
        new Thread() {
            @Override
            public void run() {
                h.sendMessage(Message.obtain(h, what, getJson(json)));
            }
        }.start();
    }

    public static final JsonNode getJson(File file) {
        try {
            return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readTree(file);
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    
    public static final void getJson_T(final File file, final Handler h, final int what) {
        new Thread() {
            @Override
            public void run() {
                h.sendMessage(Message.obtain(h, what, getJson(file)));
            }
        }.start();
    }
    
    /**
     * Returns null on any parse or mapping failure, the same as for a JSON literal null.
     */
    public static final <T> T getObject(String json, TypeReference<T> obj){
        T o = null;
        try {
            o = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(json,obj);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o;
    }
    
    /**
     * Parses on a new thread and posts the result, or null, to h under what.
     */
    public static final <T> void getObject_T(final String json, final TypeReference<T> obj, final Handler h, final int what){
        new Thread(){
            public void run() {
                h.sendMessage(Message.obtain(h, what,getObject(json, obj)));
            };
        }.start();
    }
    
    public static final <T> T getObject(File file, TypeReference<T> obj){
        T o = null;
        try {
            o = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false).readValue(file, obj);
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return o;
    }
    
    /**
     * File counterpart of getObject_T: it reads the file on a new thread and posts the parsed
     * object, or null, to h.
     */
    public static final <T> void getJsonObject_T(final File file, final TypeReference<T> obj, final Handler h, final int what){
        new Thread(){
            public void run() {
                h.sendMessage(Message.obtain(h, what,getObject(file, obj)));
            };
        }.start();
    }

}
