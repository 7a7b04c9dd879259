/*
 * A small replacement for the okhttputils library (com.zhy.http.okhttp), written from the app's
 * calls. Only what the app uses: OkHttpUtils.post() (form body) and get() (query string), then
 * url, addParams, build and execute(Callback). Built on OkHttp3.
 */
package com.zhy.http.okhttp;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** A POST whose parameters go in a form body (application/x-www-form-urlencoded). */
    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    /** A GET whose parameters go in the query string. */
    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }
}
