/*
 * Part of a small replacement for the okhttputils library (com.zhy.http.okhttp), written from the
 * app's calls: the builder that OkHttpUtils.post() and get() return.
 */
package com.zhy.http.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBuilder {

    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A null value is sent as an empty string. */
    public RequestBuilder addParams(String key, String val) {
        params.put(key, val == null ? "" : val);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(post, url, new LinkedHashMap<String, String>(params));
    }
}
