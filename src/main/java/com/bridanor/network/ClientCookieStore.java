package com.bridanor.network;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 请求Cookie
 */
public class ClientCookieStore implements CookieStore{
    
    /**
     * getCookies returns this live list, so changes by callers change the store. addCookie keeps
     * duplicates and does not replace a cookie with the same name.
     */
    protected List<Cookie> mStore = new ArrayList<Cookie>();

    @Override
    public void addCookie(Cookie cookie) {
        mStore.add(cookie);
    }

    @Override
    public void clear() {
        mStore.clear();
    }

    @Override
    public boolean clearExpired(Date date) {
        
        return false;
    }

    @Override
    public List<Cookie> getCookies() {
        return mStore;
    }

}
