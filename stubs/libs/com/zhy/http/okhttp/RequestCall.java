/*
 * Part of a small replacement for the okhttputils library (com.zhy.http.okhttp), written from the
 * app's calls: the built request. execute(callback) runs it on OkHttp's own thread;
 * parseNetworkResponse runs there, onResponse or onError then run on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final boolean post;
    private final String url;
    private final Map<String, String> params;

    RequestCall(boolean post, String url, Map<String, String> params) {
        this.post = post;
        this.url = url;
        this.params = params;
    }

    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        // okhttputils throws as soon as a request is built without a url, but here any failure to
        // build the request goes to onError on the main thread instead.
        try {
            request = request();
        } catch (RuntimeException e) { // no url or a malformed one
            deliverError(main, callback, null, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(main, callback, call,
                                new IOException("HTTP " + response.code() + " from " + url));
                        return;
                    }
                    // Every callback gets id 0, and no onBefore, inProgress or onAfter hook runs.
                    // okhttputils passes the id set on its builder and calls those hooks.
                    final T result = callback.parseNetworkResponse(response, 0);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    deliverError(main, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request request() {
        if (post) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                body.add(p.getKey(), p.getValue());
            }
            return new Request.Builder().url(url).post(body.build()).build();
        }
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            query.addQueryParameter(p.getKey(), p.getValue());
        }
        return new Request.Builder().url(query.build()).get().build();
    }

    private static void deliverError(Handler main, final Callback<?> callback, final Call call,
                                     final Exception e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
