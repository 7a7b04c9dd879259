/*
 * Part of a small replacement for the okhttputils library (com.zhy.http.okhttp), written from the
 * app's calls: the callback of RequestCall.execute. parseNetworkResponse runs on OkHttp's thread;
 * onResponse and onError run on the main thread. The id is always 0.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike okhttputils, no onBefore or onAfter is called around the request.
 */
public abstract class Callback<T> {

    /** Turns a successful (2xx) response into the result; a throw here becomes onError. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** A network failure, an HTTP error status, or a throw from parseNetworkResponse. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
