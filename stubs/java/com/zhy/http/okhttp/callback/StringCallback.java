/*
 * Stand-in for the okhttputils library (not served by any registry): the callback that gets a
 * request's answer as a String, or the error. OkHttpUtils calls it on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * This stub has only these two methods; the okhttputils callback also offers onBefore, onAfter and
 * inProgress hooks.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
