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
     * getCookies returns this live list, so changes by callers change the store. addCookie
     * replaces a stored cookie with the same name, domain and path.
     */
    protected List<Cookie> mStore = new ArrayList<Cookie>();

    @Override
    public void addCookie(Cookie cookie) {
        for (int i = mStore.size() - 1; i >= 0; i--) {
            Cookie c = mStore.get(i);
            if (c.getName().equals(cookie.getName()) && String.valueOf(c.getDomain()).equalsIgnoreCase(String.valueOf(cookie.getDomain()))
                    && String.valueOf(c.getPath()).equals(String.valueOf(cookie.getPath()))) {
                mStore.remove(i);
            }
        }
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
