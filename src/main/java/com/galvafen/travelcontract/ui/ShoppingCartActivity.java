/*
 * Android checkout screen that shows one product's order details, lets the user choose a delivery
 * address, submits the order to the server and then starts a WeChat payment for it. The product,
 * price and order-type values arrive as Intent extras in initView. The address comes either from
 * the user's default address, loaded while views are bound, or from LocationActivity via
 * onActivityResult. The pay button posts the order to one of two endpoints depending on orderType.
 * The success callback stores the returned order id in orderId, and weiXinBuy then reads openId
 * and orderId to request WeChat prepay data and send a PayReq.
 */
package com.galvafen.travelcontract.ui;

import com.galvafen.travelcontract.config.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.AppSCOrderInfo;
import com.galvafen.travelcontract.entity.BaseEntity;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.entity.WxCreateOrderInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.ui.personal.LocationActivity;
import com.galvafen.travelcontract.utils.GlideUtil;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.Log;
import com.galvafen.travelcontract.utils.PhoneAddressUtil;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：订单结算界面
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    private TextView cart_goodsnum;
    private TextView cart_addrname_tv;
    private TextView cart_addrdetail_tv;
    private TextView cart_goodsnum_tv;
    private LinearLayout cart_addaddr_lin;
    private RelativeLayout cart_showaddr_rl;

    /**
     * Application object holding the logged-in user; it must be set before findViewById runs,
     * because getaddressList reads the user id from it.
     */
    private BaseApplication app = null;
    private int num = 1;
    TextView tv_supplier;//供货商
    ImageView iv_shop_pic;//商品图片
    TextView tv_shop_name;//商品名
    TextView tv_shop_desc;//规格
    TextView tv_price;//商品单价
    TextView tv_xiaoji;//小计
    TextView tv_shopAllMoney;//商品总金额
    TextView tv_cutMoney;//优惠减免
    TextView tv_use_coupon;//使用优惠券
    TextView tv_shifuMoney;//实付款
    TextView tv_shifuMoney2;//实付款
    private String payment;
    /**
     * Delivery address used when submitting; it stays null until a default address loads or one is
     * picked, and both submit methods refuse to post while it is null.
     */
    private AddressInfo addrInfo;

    private CheckBox wxpay_cb;
    private CheckBox zfbpay_cb;
    private CheckBox coupon_cb;

    private GoodsInfo goodsInfo;
    String supplier;//供货商
    String imageUrl;//商品图片链接
    String shopName;//商品名
    String guige;//规格
    String price;//商品单价
    String shopNum;//数量
    String useCoupon;//使用优惠券金额
    String shopAllMoney;//商品总金额
    String cutMoney;//优惠减免
    String shifuMoney;//实付钱数
    String skuId;
    /**
     * Selects the endpoint: null or empty posts a mall order with orderType "5", and any other
     * value goes to the other endpoint unchanged.
     */
    String orderType;//订单类型，为空时提交商城订单

    /**
     * Filled by the submit method just before posting and read again by weiXinBuy, so both
     * requests carry the same openId.
     */
    String openId = "";
    /**
     * Set from the first order returned by the server and read by weiXinBuy to create the WeChat
     * prepay order.
     */
    String orderId = "";

    private ProjectsRequest projectsRequest = new ProjectsRequest();

    // IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI wxApi;

    /**
     * The stored user info is loaded into the application before app is read, and views are bound
     * before initView fills them with the Intent data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);

        ((BaseApplication) getApplication()).setUserInfo((UserInfo) SpUtil.spGetUserInfo(this, "userInfo"));
        app = (BaseApplication) getApplication();
        // Binds views and also starts the default-address request, which needs app to already be
        // assigned on the line above.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {

        TextView title = (TextView) findViewById(R.id.about_title);
        title.setText("结算");

        ImageView back = (ImageView) findViewById(R.id.icon_goback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_supplier = (TextView) findViewById(R.id.tv_supplier);
        iv_shop_pic = (ImageView) findViewById(R.id.iv_shop_pic);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_desc = (TextView) findViewById(R.id.tv_shop_desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_xiaoji = (TextView) findViewById(R.id.tv_xiaoji);
        tv_shopAllMoney = (TextView) findViewById(R.id.tv_shopAllMoney);
        tv_cutMoney = (TextView) findViewById(R.id.tv_cutMoney);
        tv_use_coupon = (TextView) findViewById(R.id.tv_use_coupon);
        tv_shifuMoney = (TextView) findViewById(R.id.tv_shifuMoney);
        tv_shifuMoney2 = (TextView) findViewById(R.id.tv_shifuMoney2);

        cart_addaddr_lin = (LinearLayout) findViewById(R.id.cart_addaddr_lin);
        cart_showaddr_rl = (RelativeLayout) findViewById(R.id.cart_showaddr_rl);
        cart_addaddr_lin.setOnClickListener(this);
        cart_showaddr_rl.setOnClickListener(this);
        cart_addrname_tv = (TextView) findViewById(R.id.cart_addrname_tv);
        cart_addrdetail_tv = (TextView) findViewById(R.id.cart_addrdetail_tv);
        wxpay_cb = (CheckBox) findViewById(R.id.wxpay_cb);
        zfbpay_cb = (CheckBox) findViewById(R.id.zfbpay_cb);
        coupon_cb = (CheckBox) findViewById(R.id.coupon_cb);
        wxpay_cb.setOnClickListener(this);
        zfbpay_cb.setOnClickListener(this);
        coupon_cb.setOnClickListener(this);

        cart_goodsnum = (TextView) findViewById(R.id.cart_goodsnum);
        cart_goodsnum_tv = (TextView) findViewById(R.id.cart_goodsnum_tv);

        findViewById(R.id.justpay_text).setOnClickListener(this);
        // Runs asynchronously; the address panel is filled only when the callback finds a default
        // address.
        getaddressList();
    }

    /**
     * Registers this app with WeChat so that the later sendReq in weiXinBuy can hand the payment
     * over.
     */
    @Override
    protected void initView() {
        //注册app到微信平台
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // The price and quantity strings read here are displayed and also sent as-is as request
        // parameters by both submit methods.
        goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
        supplier = getIntent().getStringExtra("supplier");
        imageUrl = getIntent().getStringExtra("imageUrl");
        shopName = getIntent().getStringExtra("shopName");
        guige = getIntent().getStringExtra("guige");
        price = getIntent().getStringExtra("price");
        shopNum = getIntent().getStringExtra("shopNum");
        useCoupon = getIntent().getStringExtra("useCoupon");
        shopAllMoney = getIntent().getStringExtra("shopAllMoney");
        cutMoney = getIntent().getStringExtra("cutMoney");
        shifuMoney = getIntent().getStringExtra("shifuMoney");
        skuId = getIntent().getStringExtra("skuId");
        orderType = getIntent().getStringExtra("orderType");


        tv_supplier.setText("由" + supplier + "发货");
        tv_shop_name.setText(shopName);
        tv_shop_desc.setText(guige);
        tv_price.setText("¥" + price);
        cart_goodsnum_tv.setText("x" + shopNum);
        // The subtotal line shows the amount actually paid, not price times quantity.
        tv_xiaoji.setText("¥" + shifuMoney);
        tv_shopAllMoney.setText("¥" + shopAllMoney);
        tv_cutMoney.setText("¥" + cutMoney);
        tv_use_coupon.setText("¥" + useCoupon);
        tv_shifuMoney.setText("¥" + shifuMoney);
        tv_shifuMoney2.setText("¥" + shifuMoney);
        GlideUtil.setImageUrl(this, imageUrl, iv_shop_pic);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the address picker with state "1"; request code 2 is the one onActivityResult
            // handles.
            case R.id.cart_showaddr_rl:
                Intent intent = new Intent(ShoppingCartActivity.this, LocationActivity.class);
                Bundle bd = new Bundle();
                bd.putString("state", "1");
                intent.putExtras(bd);
                startActivityForResult(intent, 2);
                break;
            // The three checkboxes act as one radio group: each click checks the tapped box and
            // clears the other two. A tap on an already checked box still leaves it checked,
            // because the explicit setChecked(true) overrides the toggle. The submit path does not
            // read these states.
            case R.id.wxpay_cb:
                wxpay_cb.setChecked(true);
                zfbpay_cb.setChecked(false);
                coupon_cb.setChecked(false);
                break;
            case R.id.zfbpay_cb:
                wxpay_cb.setChecked(false);
                zfbpay_cb.setChecked(true);
                coupon_cb.setChecked(false);
                break;
            case R.id.coupon_cb:
                wxpay_cb.setChecked(false);
                zfbpay_cb.setChecked(false);
                coupon_cb.setChecked(true);
                break;
            case R.id.justpay_text:
                // TextUtils.isEmpty treats null and "" alike, so a missing orderType extra also
                // leads to saveSCorder.
                if (TextUtils.isEmpty(orderType)) {
                    saveSCorder();
                } else {
                    saveZGorder();
                }
                break;
            default:
                break;

        }
    }

    private void setGoodsNum() {
        cart_goodsnum.setText(String.valueOf(num));
        cart_goodsnum_tv.setText("×" + String.valueOf(num));
    }

    /**
     * Requires a non-null addrInfo. The phone is masked by keeping its first three characters and
     * everything from index 7 on. For example, an 11-digit "13812345678" becomes "138****5678". A
     * phone shorter than 7 characters makes substring throw.
     */
    private void showAddr() {
        String phone = addrInfo.getPhone().substring(0, 3)
                + "****"
                + addrInfo.getPhone().substring(7);
        cart_addrname_tv.setText("收货人：" + addrInfo.getReceiver()
                + phone);
        cart_addrdetail_tv.setVisibility(View.VISIBLE);
        cart_addrdetail_tv.setText(addrInfo.getProvince() + addrInfo.getCity()
                + addrInfo.getTown() + addrInfo.getDetailAddress());

    }

    /**
     * Posts a mall order with fixed orderType "5" and the coupon amount. Here orderAmount is the
     * unit price and cashAmount is the amount payable. On status 1, the first returned order's id
     * becomes orderId and payment starts. finish is called as soon as weiXinBuy returns, without
     * waiting for its callback.
     */
    private void saveSCorder() {
        if (addrInfo == null) {
            Toast.makeText(ShoppingCartActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing or empty openId is normalised to "", so the form parameter is always a string.
        if (TextUtils.isEmpty(app.getUserInfo().getOpenId())) {
            openId = "";
        } else {
            openId = app.getUserInfo().getOpenId();
        }
        OkHttpUtils.post()
                .url(Constants.getsaveSCOrderUrl)
                .addParams("orderAmount", price)
                .addParams("userAddress", addrInfo.getId())
                .addParams("goodsId", goodsInfo.getId())
                .addParams("skuId", skuId)
                .addParams("goodsNum", shopNum)
                .addParams("phone", addrInfo.getPhone())
                .addParams("userName", addrInfo.getReceiver())
                .addParams("price", goodsInfo.getMemberPrice())
                .addParams("openId", openId)
                .addParams("buyType", "1")
                .addParams("orderSource", "app")
                .addParams("userId", app.getUserInfo().getId())
                .addParams("cashAmount", shifuMoney)
                .addParams("orderType", "5")
                .addParams("coupon", useCoupon)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DisplayToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type dataType;
                        BaseEntity base;
                        dataType = new TypeToken<BaseEntity>() {
                        }.getType();
                        // The response is an envelope whose data field is itself a JSON string,
                        // parsed a second time below. Status 1 means success; otherwise the server
                        // message is shown.
                        base = gson.fromJson(response, dataType);
                        String data = base.getData();
                        int status = base.getStatus();
                        if (status == 1) {
                            dataType = new TypeToken<List<AppSCOrderInfo>>() {
                            }.getType();
                            List<AppSCOrderInfo> appSCOrderInfo = gson.fromJson(data, dataType);
                            // Only the first order in the list is used; an empty list makes get(0)
                            // throw.
                            orderId = appSCOrderInfo.get(0).getId();
                            //微信支付接口调用
                            weiXinBuy();
                            ShoppingCartActivity.this.finish();
                        } else {
                            DisPlay(base.getMsg());
                        }
                    }
                });
    }

    /**
     * Same flow as saveSCorder, but it posts to the other endpoint, forwards the Intent's
     * orderType, sends no coupon parameter, and also logs network errors.
     */
    private void saveZGorder() {
        if (addrInfo == null) {
            Toast.makeText(ShoppingCartActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(app.getUserInfo().getOpenId())) {
            openId = "";
        } else {
            openId = app.getUserInfo().getOpenId();
        }
        OkHttpUtils.post()
                .url(Constants.getsaveZGOrderUrl)
                .addParams("orderAmount", price)
                .addParams("userAddress", addrInfo.getId())
                .addParams("goodsId", goodsInfo.getId())
                .addParams("skuId", skuId)
                .addParams("goodsNum", shopNum)
                .addParams("phone", addrInfo.getPhone())
                .addParams("userName", addrInfo.getReceiver())
                .addParams("price", goodsInfo.getMemberPrice())
                .addParams("openId", openId)
                .addParams("buyType", "1")
                .addParams("orderSource", "app")
                .addParams("userId", app.getUserInfo().getId())
                .addParams("cashAmount", shifuMoney)
                .addParams("orderType", orderType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("error", e.toString());
                        DisplayToast(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        Type dataType;
                        BaseEntity base;
                        dataType = new TypeToken<BaseEntity>() {
                        }.getType();
                        base = gson.fromJson(response, dataType);
                        String data = base.getData();
                        int status = base.getStatus();
                        if (status == 1) {
                            dataType = new TypeToken<List<AppSCOrderInfo>>() {
                            }.getType();
                            List<AppSCOrderInfo> appSCOrderInfo = gson.fromJson(data, dataType);
                            orderId = appSCOrderInfo.get(0).getId();
                            //微信支付接口调用
                            weiXinBuy();
                            ShoppingCartActivity.this.finish();
                        } else {
                            DisPlay(base.getMsg());
                        }
                    }
                });
    }

    /**
     * Only the address picker's request code is handled, and resultCode is not checked. If the
     * picker returns no Intent, getSerializableExtra throws; the catch swallows it and the
     * previous address is kept. A returned Intent without addrInfo sets the field to null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            try {
                addrInfo = (AddressInfo) data.getSerializableExtra("addrInfo");
                if (addrInfo != null) {
                    // Swaps the add-address prompt for the address panel once an address exists.
                    cart_addaddr_lin.setVisibility(View.GONE);
                    cart_showaddr_rl.setVisibility(View.VISIBLE);
                    showAddr();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //微信支付引导
    private void weiXinBuy() {
        // Relies on openId and orderId having been set by the submit method that called it. The
        // device IP is sent along with them to create the WeChat order.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("openId", openId);
        params.put("orderId", orderId);
        params.put("ip", PhoneAddressUtil.getIPAddress(ShoppingCartActivity.this));
        projectsRequest.requestWxCreateOrder(params, new IKmRequestEntityCallBack<WxCreateOrderInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<WxCreateOrderInfo> list) {
                // Only code 1 starts payment; the first result's signed fields are copied
                // one-to-one into PayReq and sent to the WeChat app. Other codes produce no
                // message.
                if (code == 1) {
                    PayReq payReq = new PayReq();
                    payReq.appId = list.get(0).getAppid();
                    payReq.partnerId = list.get(0).getPartnerid();
                    payReq.prepayId = list.get(0).getPrepayid();//返回结果的预支付交易会话标识
                    payReq.packageValue = list.get(0).getPackageStr();
                    payReq.nonceStr = list.get(0).getNoncestr();
                    payReq.timeStamp = list.get(0).getTimestamp();
                    payReq.sign = list.get(0).getSign();
                    wxApi.sendReq(payReq);
                }
            }

            @Override
            public void requestFailed(String msg) {
                DisplayToast(msg);
            }
        });
    }

    /**
     * Fetches the user's addresses and uses the first one marked isDefault "1".
     */
    private void getaddressList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", app.getUserInfo().getId());
       projectsRequest.requestAllressList(params, new IKmRequestEntityCallBack<AddressInfo>() {
           @Override
           public void requestSuccess(int code, String msg, List<AddressInfo> list) {
               // With an empty list or a code other than 1, addrInfo is left unchanged.
               if (code ==1){
                   for (int i = 0; i < list.size(); i++) {
                       // Every non-default address met before the default one resets the prompt
                       // text. If none is default, the prompt remains and addrInfo stays null, so
                       // submitting asks for an address.
                       if (list.get(i).getIsDefault().equals("1")) {
                           ShoppingCartActivity.this.addrInfo = list.get(i);
                           showAddr();
                           break;
                       } else {
                           cart_addrname_tv.setText("请添加收货地址");
                           cart_addrdetail_tv.setVisibility(View.GONE);
                       }
                   }
               }
           }

           @Override
           public void requestFailed(String msg) {
                DisplayToast(msg);
           }
       });
    }
}
