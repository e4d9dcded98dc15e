/*
 * Stand-in for the okhttputils library (not served by any registry): GET and POST-form requests
 * built with url/addParams, sent through one OkHttpClient, with the answer delivered to a
 * StringCallback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {

    private static OkHttpClient sClient;

    /** Sets the client every request goes through (without it a plain client is made). */
    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    private static OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    /** Params go into the query string. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    /** Params go into a form body. */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public static class RequestBuilder {
        private final boolean mPost;
        private String mUrl;
        private final Map<String, String> mParams = new LinkedHashMap<>();

        RequestBuilder(boolean post) {
            mPost = post;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        /** A null value is left out of the request. */
        public RequestBuilder addParams(String key, String value) {
            if (value != null) {
                mParams.put(key, value);
            }
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            if (mPost) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    form.add(param.getKey(), param.getValue());
                }
                builder.url(mUrl).post(form.build());
            } else {
                HttpUrl.Builder url = HttpUrl.parse(mUrl).newBuilder();
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    url.addQueryParameter(param.getKey(), param.getValue());
                }
                builder.url(url.build());
            }
            return new RequestCall(builder.build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        /** Sends the request; onError for a failed call or a non-2xx answer. */
        public void execute(final StringCallback callback) {
            final Handler handler = new Handler(Looper.getMainLooper());
            // The library also calls the callback's onBefore before sending and onAfter once the
            // call is done. This stub only ever calls onResponse or onError.
            client().newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (!response.isSuccessful()) {
                        response.close();
                        deliverError(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    final String body;
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        deliverError(call, e);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The id argument is always 0 in this stub, which has no way to set
                            // it. The library passes the id given to the request builder's
                            // id(int).
                            callback.onResponse(body, 0);
                        }
                    });
                }

                private void deliverError(final Call call, final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }
            });
        }
    }
}
