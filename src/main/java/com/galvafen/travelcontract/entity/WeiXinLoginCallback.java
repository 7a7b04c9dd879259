/*
 * Turns an HTTP response body into a WeiXinLoginInfo with Gson for the OkHttp callback; subclasses
 * handle the parsed result.
 */
package com.galvafen.travelcontract.entity;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class WeiXinLoginCallback extends Callback<WeiXinLoginInfo> {
    @Override
    public WeiXinLoginInfo parseNetworkResponse(Response response, int id) throws Exception {
        String string = response.body().string();
        Gson gson = new Gson();
        WeiXinLoginInfo user = gson.fromJson(string, WeiXinLoginInfo.class);
        return user;
    }
}
