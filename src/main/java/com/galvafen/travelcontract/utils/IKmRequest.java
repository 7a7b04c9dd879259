package com.galvafen.travelcontract.utils;

import com.galvafen.travelcontract.entity.BaseEntity;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit service behind ProjectsRequest: every call is a form POST to the full endpoint URL.
 */
public interface IKmRequest {
    @FormUrlEncoded
    @POST
    Call<BaseEntity> requestData(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Gives the raw body for replies that do not fit BaseEntity.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> requestResponseBody(@Url String url, @FieldMap Map<String, String> params);
}
