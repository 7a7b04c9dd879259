/*
 * Wraps a Retrofit service in callback methods for the app's server endpoints and delivers each
 * result on the Android main thread. The constructor builds one OkHttp client whose interceptor
 * adds platform and version query parameters, then creates the IKmRequest service that every call
 * goes through. Each public method swaps a null argument for an empty map and passes it, with a
 * URL, to requestData. requestData adds the source parameter, enqueues the call, logs the outcome
 * through consoleUrl and reports to an inner IKmRequestCallBack. That inner callback turns the
 * BaseEntity into the IKmRequestEntityCallBack form: status, a string, and an optional list parsed
 * from the data field with the shared Gson.
 */
package com.galvafen.travelcontract.utils;

import com.galvafen.travelcontract.config.Constants;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvafen.travelcontract.city.CityInfo;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.AdsInfo;
import com.galvafen.travelcontract.entity.AttrConfigsInfo;
import com.galvafen.travelcontract.entity.BaseEntity;
import com.galvafen.travelcontract.entity.ByGoodsIdAndAttrIdInfo;
import com.galvafen.travelcontract.entity.ClassificationInfo;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.IncomeInfo;
import com.galvafen.travelcontract.entity.OrderInfo;
import com.galvafen.travelcontract.entity.PersonInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.entity.VipInfo;
import com.galvafen.travelcontract.entity.WxCreateOrderInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProjectsRequest {
    /**
     * Service proxy created once in the constructor; every request in this class is issued through
     * it, so it is non-null by the time any public method runs.
     */
    private IKmRequest request = null;
    /**
     * One Gson instance shared by every parsing callback. Those callbacks are posted to the main
     * looper, so they never run at the same time.
     */
    private Gson gson = new Gson();

    public ProjectsRequest() {
        // The OkHttp client is built here with the interceptor, so the extra query parameters
        // apply to every call made through this Retrofit instance.
        Retrofit builder = new Retrofit.Builder()
                .baseUrl(Constants.host)
                .client(new OkHttpClient.Builder().addInterceptor(commonParamsInterceptor()).build())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable r) {
                        // Retrofit hands each success or failure callback to this executor, which
                        // posts it to the main thread. Every callback below can therefore touch UI
                        // state directly, but it runs only after the current main-thread work
                        // finishes.
                        new Handler(Looper.getMainLooper()).post(r);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // Retrofit generates the IKmRequest implementation from its annotations; the two methods
        // used here return calls whose bodies are a converted BaseEntity or a raw ResponseBody.
        request = builder.create(IKmRequest.class);
    }


    /**
     * Shared path for every public method. It writes "source" into the caller's map, so the map
     * passed in is changed, and a map reused for a later call already holds that entry. A null map
     * skips the put, but every public caller replaces null with an empty map first.
     */
    private void requestData(final String url, Map<String, String> params, final IKmRequestCallBack callBack) {
        if (params != null)
            params.put("source", "android_ly");
        // Only the call object is built here; nothing goes on the network until enqueue, which
        // runs the request on OkHttp's threads and returns at once.
        Call<BaseEntity> call = request.requestData(url, params);

        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity body = null;
                try {
                    // Retrofit gives a null body for a non-2xx response or an empty one, so the
                    // next line then throws a NullPointerException. The catch logs that as an
                    // error line, and body stays null.
                    body = response.body();
                    // The log line joins status, message and data with underscores. For example,
                    // url "x", params {source=android_ly} and body status 1, msg "ok", data "[]"
                    // log as ---x_{source=android_ly}_1_ok_[].
                    consoleUrl(url, params, body.getStatus() + "_" + body.getMsg() + "_" + body.getData());
                } catch (Exception e) {
                    consoleUrl(url, params, "error_" + e.getMessage() + "_" + response);
                }

                // A body that was read goes to requestSuccess whatever its status value. Only a
                // missing body counts as a failure here, so checking the status is left to the
                // public methods' callbacks.
                if (body != null) {
                    callBack.requestSuccess(body);
                } else {
                    // The message is the Response's toString text, not the server's error body,
                    // which this path never reads.
                    callBack.requestFailed(response.toString());
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                // onFailure covers a request that never produced a response, such as a network
                // error, or a body that the Gson converter could not turn into a BaseEntity. The
                // throwable's text is both logged and passed on.
                consoleUrl(url, params, t.toString());
                callBack.requestFailed(t.toString());
            }
        });
    }


    /**
     * Same setup as requestData, but the body is read as raw text and only logged. The callBack
     * argument is not invoked on any path.
     */
    private void requestResponseBody(final String url, Map<String, String> params, final IKmRequestCallBack callBack) {
        if (params != null)
            params.put("source", "android_ly");
        // The call uses the same client, so the interceptor's query parameters are added here too.
        Call<ResponseBody> call = request.requestResponseBody(url, params);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // string() reads the whole body into memory and closes it. A null body throws
                    // here and is logged through the catch below.
                    consoleUrl(url, params, body.string());
                } catch (Exception e) {
                    consoleUrl(url, params, "error_" + e.getMessage() + "_" + response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures are only logged on this path, and no callback is notified.
                consoleUrl(url, params, t.toString());
            }
        });
    }

    private void consoleUrl(String url, Map<String, String> params, String result) {
        // Map.toString prints entries as {key=value, ...}; a HashMap gives no fixed entry order,
        // so the order of parameters in the log can vary.
        console("---" + url + "_" + params + "_" + result);
    }

    public void console(String msg) {
        // Everything is logged at error level under the tag "kmrequest", so successful responses
        // appear in error-level log output too.
        Log.e("kmrequest", msg);
    }

    // Appends platform and version query parameters to each request
    private Interceptor commonParamsInterceptor() {
        Interceptor addQueryParameterInterceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request request;
                // addQueryParameter appends rather than replaces. A URL that already has these
                // names ends up with both values, and ?a=1 becomes
                // ?a=1&paltform=android&version=1.0.0.
                HttpUrl modifiedUrl = originalRequest.url().newBuilder()
                        .addQueryParameter("paltform", "android")
                        .addQueryParameter("version", "1.0.0")
                        .build();
                // Only the URL is swapped; the method, headers and body of the original request
                // are kept by newBuilder.
                request = originalRequest.newBuilder().url(modifiedUrl).build();
                // proceed passes the rewritten request down the chain, and its response is
                // returned unchanged to Retrofit.
                return chain.proceed(request);
            }
        };
        return addQueryParameterInterceptor;
    }

    //获取openid
    public void requestWXopid(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        // Status 1 is treated as success, and the data field is passed as the string argument. Any
        // other status passes the server message in that slot instead. The list argument is always
        // null. This uses the same URL as requestLoginByPhone but returns data raw instead of
        // parsing it into UserInfo.
        requestData(Constants.getloginUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                if (info.getStatus() == 1) {
                    callBack.requestSuccess(info.getStatus(), info.getData(), null);
                } else {
                    callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
                }
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }


    //获取验证码
    public void requestgetcode(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        // Same status split as requestWXopid: data when status is 1, message otherwise, and never
        // a list.
        requestData(Constants.getcodeUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                if (info.getStatus() == 1) {
                    callBack.requestSuccess(info.getStatus(), info.getData(), null);
                } else {
                    callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
                }
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    //获取微信openid
    public void requestWxopenId(String url, HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        // The caller supplies the full URL. Success is judged by both fields being present, not by
        // status, and the two values are joined as "token,openid". The caller must split on the
        // first comma, so a token containing a comma would split wrongly.
        requestData(url, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                if (info.getAccess_token() != null && info.getOpenid() != null) {
                    callBack.requestSuccess(info.getStatus(), info.getAccess_token() + "," + info.getOpenid(), null);
                } else {
                    callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
                }
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    //获取微信个人信息
    public void requestWXuserInfo(String url, HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(url, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // This checks getState, not getStatus, yet the status is what gets passed on. When
                // the state is 0 the result is "openid,nickname,headimgurl". A nickname containing
                // a comma shifts the fields for a caller that splits on commas.
                if (info.getState() == 0) {
                    callBack.requestSuccess(info.getStatus(), info.getOpenid() + "," + info.getNickname() + "," + info.getHeadimgurl(), null);
                } else {
                    // Appending "" turns a null message into the text "null" instead of passing
                    // null.
                    callBack.requestSuccess(info.getStatus(), info.getMsg() + "", null);
                }
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    //邀请人信息绑定
    public void requestinvite(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getinviteUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Only status and message are returned; the caller decides from the status whether
                // the binding took effect.
                callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }


    public void requestOrderList(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getorderUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Data is parsed as a JSON array of OrderInfo. Gson returns null for null data, so
                // the list can be null. The parse runs after requestData's try block, so malformed
                // JSON throws out of onResponse instead of reaching requestFailed.
                List<OrderInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<OrderInfo>>() {
                }.getType());
                // Status and message are forwarded unchanged next to the list, so a caller must
                // check the status before trusting the list.
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    /**
     * Unlike the other methods this takes a Hashtable, which rejects null keys and values. The
     * added "source" entry is non-null, so only the caller's own entries can trigger that.
     */
    public void requestCityList(String url, Hashtable<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(url, requestInfo == null ? new Hashtable<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // The data field is parsed into CityInfo objects in the same way as the other list
                // endpoints.
                List<CityInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<CityInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestVipList(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getvipUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Parsed as a list of VipInfo; a null data field yields a null list.
                List<VipInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<VipInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestAllressList(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getallAddressUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Parsed as a list of AddressInfo; the caller receives the whole list unfiltered.
                List<AddressInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<AddressInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestAddaddress(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getMailingAddressUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // The save result is reported only through status and message, and no address
                // object comes back.
                callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestBalanceDetailList(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getBalanceDetailUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Income entries are parsed from the data field; the coupon method below reuses
                // the same IncomeInfo type.
                List<IncomeInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<IncomeInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestCouponDetailList(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getUserCouponDetailUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Coupon details share the IncomeInfo shape with balance details, so any field the
                // coupon response has that IncomeInfo lacks is dropped by Gson.
                List<IncomeInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<IncomeInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestLoginByPhone(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getloginUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // The login response data is expected as a JSON array, so a single user arrives as
                // a one-element list of UserInfo.
                List<UserInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<UserInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestLoginByWeixin(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getloginByOpenId, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Same parsing as phone login, but sent to the open-id login URL.
                List<UserInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<UserInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestWxCreateOrder(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.wxCreateOrder, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Order creation returns its data as a list of WxCreateOrderInfo that the caller
                // reads its fields from.
                List<WxCreateOrderInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<WxCreateOrderInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestwxNoPayCreateOrder(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.wxNoPayCreateOrder, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Uses the same result type as requestWxCreateOrder but a different URL, so both
                // callers can handle results the same way.
                List<WxCreateOrderInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<WxCreateOrderInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestgetverfiyCodeValid(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getverfiyCodeValidUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Code validation is reported by status and message alone, with a null list.
                callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestmodifyUserPhone(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getmodifyUserPhoneUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Phone changes return no data, only status and message.
                callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestSaveuserinfo(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getsaveuserUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // The saved user comes back as a list of UserInfo parsed from the data field.
                List<UserInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<UserInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }


    /**
     * The URL is chosen by the caller, so any endpoint whose data is a GoodsInfo array can use
     * this method.
     */
    public void requestAllAppSC(String url, HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(url, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                List<GoodsInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestGoodsDetail(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getGoodsInfoUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // A single product's detail is still parsed as a list of GoodsInfo, so callers
                // take the first element.
                List<GoodsInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<GoodsInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestGoodsAttrConfigs(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getGoodsAttrUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Attribute configurations are parsed into AttrConfigsInfo entries from the data
                // array.
                List<AttrConfigsInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<AttrConfigsInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestStockByGoodsIdAndAttrId(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getStockByGoodsUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Stock for a goods and attribute pair is parsed as a list of
                // ByGoodsIdAndAttrIdInfo.
                List<ByGoodsIdAndAttrIdInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<ByGoodsIdAndAttrIdInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestmodifyuserinfo(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getmodifyuserUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // The updated user is returned as a list of UserInfo, the same way as after
                // saving.
                List<UserInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<UserInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestGetpersonalinfo(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getpersonalinfoUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Personal details are parsed into PersonInfo objects, a different type from the
                // UserInfo used by the login calls.
                List<PersonInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<PersonInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestGetpersonCodeUrl(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getpersonalcodeUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Same status-1 split as requestWXopid: the data field holds the result when
                // status is 1, and the message otherwise.
                if (info.getStatus() == 1) {
                    callBack.requestSuccess(info.getStatus(), info.getData(), null);
                } else {
                    callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
                }
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestupLoadIdcardinfo(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getUploadidcardUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Upload results carry status and message only.
                callBack.requestSuccess(info.getStatus(), info.getMsg(), null);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestClassification(final IKmRequestEntityCallBack callBack) {
        // No caller parameters are accepted, so a fresh map carries only the "source" entry added
        // in requestData.
        requestData(Constants.getAllGoodsTypeUrl, new HashMap<String, String>(), new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                List<ClassificationInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<ClassificationInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }

    public void requestAds(HashMap<String, String> requestInfo, final IKmRequestEntityCallBack callBack) {
        requestData(Constants.getAdsUrl, requestInfo == null ? new HashMap<String, String>() : requestInfo, new IKmRequestCallBack() {
            @Override
            public void requestSuccess(BaseEntity info) {
                // Ad entries are parsed into AdsInfo; a null data field gives a null list, as in
                // the other list methods.
                List<AdsInfo> recommends = gson.fromJson(info.getData(), new TypeToken<List<AdsInfo>>() {
                }.getType());
                callBack.requestSuccess(info.getStatus(), info.getMsg(), recommends);
            }

            public void requestFailed(String msg) {
                callBack.requestFailed(msg);
            }
        });
    }


}
