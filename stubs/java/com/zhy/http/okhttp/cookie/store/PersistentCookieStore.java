/*
 * Stand-in for the okhttputils library (not served by any registry): a CookieStore kept in
 * SharedPreferences, so cookies outlive the store instance and the process. A cookie replaces the
 * stored one of the same name, domain and path; an expired one (how servers delete) removes it.
 */
package com.zhy.http.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieStore {

    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences("okhttp_cookies", Context.MODE_PRIVATE);
    }

    @Override
    public void add(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (Cookie cookie : cookies) {
            String key = cookie.domain() + cookie.path() + "|" + cookie.name();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                // The domain goes first: a host-only cookie's text does not name it.
                editor.putString(key, cookie.domain() + " " + cookie.toString());
            }
        }
        editor.apply();
    }

    @Override
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : getCookies()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** Every stored cookie that has not expired, in the order of their keys. */
    public List<Cookie> getCookies() {
        List<Cookie> result = new ArrayList<>();
        for (Object value : new TreeMap<>(mPrefs.getAll()).values()) {
            String text = (String) value;
            int space = text.indexOf(' ');
            HttpUrl origin = new HttpUrl.Builder().scheme("http").host(text.substring(0, space)).build();
            Cookie cookie = Cookie.parse(origin, text.substring(space + 1));
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
                result.add(cookie);
            }
        }
        return result;
    }
}
