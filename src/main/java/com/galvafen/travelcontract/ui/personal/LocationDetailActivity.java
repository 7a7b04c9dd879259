/*
 * Screen for adding a new mailing address, or editing one passed in as the "addrInfo" extra, and
 * posting it to the server. onCreate clears the application's city info, findViewById wires the
 * back, region and confirm controls, and initView fills the form from the passed address or from
 * the logged-in user's name and phone. Each onResume copies any region held in the application's
 * city info into the region text and regionCode. Confirm runs save, which validates the fields and
 * calls posteditAddr; a response status of 1 closes the screen.
 */
package com.galvafen.travelcontract.ui.personal;

import com.galvafen.travelcontract.config.Constants;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.BaseEntity;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.ui.personal.city.ProvinceListActivity;
import com.galvafen.travelcontract.utils.Log;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LocationDetailActivity extends BaseActivity {
    private EditText mEtName, mEtPhone, mEtDetailLocation;
    private TextView mTvLocation;
    private TopMiddlePopup middlePopup;
    private CheckBox mCheckBox;
    private TextView title_tv;
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    /**
     * Region code sent with the request. It is taken from the edited address in initData and
     * replaced in onResume whenever the application holds city info.
     */
    private String regionCode;
    /**
     * "1" when the address should be the default and "0" otherwise. save sets it just before
     * posting.
     */
    private String iddefault = "0";
    /**
     * The address being edited, or null when adding. Whether it is null selects the title, the
     * prefilled values and the endpoint used.
     */
    private AddressInfo addrInfo;
    private RelativeLayout rl_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_detail);
        app = (BaseApplication) getApplication();
        // Clears any earlier region choice, so onResume only shows a region picked after this
        // screen opens. In edit mode the address's own region stays until a new one is picked.
        app.setCityInfo(null);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        title_tv = (TextView) findViewById(R.id.about_title);
        ((ImageView) findViewById(R.id.icon_goback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvLocation = (TextView) findViewById(R.id.tv_city);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtDetailLocation = (EditText) findViewById(R.id.et_detail_location);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        rl_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the region row opens the province list to choose a region.
                openActivity(ProvinceListActivity.class);
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen. With no city info, the region
        // text and regionCode keep their current values.
        if (app.getCityInfo() != null) {
            // regionCode takes the city info's area level value.
            regionCode =  app.getCityInfo().getAreaLevel();
            String province = app.getCityInfo().getProvince();// 省
            String cityName = app.getCityInfo().getCity();// 市
            String confirmName = app.getCityInfo().getRegionName();// 县镇
            // The three names are joined with no separator, the same shape initData uses. save
            // sends this text as "region".
            mTvLocation.setText(province + cityName + confirmName);
        }
    }

    @Override
    protected void initView() {
        addrInfo = (AddressInfo) getIntent().getSerializableExtra("addrInfo");

        if (addrInfo != null) {
            title_tv.setText("修改地址");
            initData(addrInfo);
        } else {
            title_tv.setText("添加地址");
            // In add mode, receiver and phone are prefilled from the logged-in user.
            mEtName.setText(app.getUserInfo().getUserName());
            mEtPhone.setText(app.getUserInfo().getPhone());
        }
    }

    private void initData(AddressInfo addrInfo) {
        regionCode = addrInfo.getRegionCode();
        mEtName.setText(addrInfo.getReceiver());
        mEtPhone.setText(addrInfo.getPhone());
        mTvLocation.setText(addrInfo.getProvince() + addrInfo.getCity() + addrInfo.getTown());
        mEtDetailLocation.setText(addrInfo.getDetailAddress());
        // Only the exact string "1" checks the box; null or any other value leaves it unchecked.
        if ("1".equals(addrInfo.getIsDefault())) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a message: name,
     * phone, phone length, region, then detail. Name, phone and detail are trimmed; the region
     * text is not. Example: the phone "1380013800" (10 characters) passes the empty check and
     * stops at the length check. Only the character count is tested here.
     */
    private void save() {
        String name = mEtName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String location = mTvLocation.getText().toString();
        String detailLocation = mEtDetailLocation.getText().toString().trim();
        boolean isChecked = mCheckBox.isChecked();
        if (TextUtils.isEmpty(name)) {
            DisPlayInt(R.string.msg_location_one);
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            DisPlayInt(R.string.msg_location_two);
            return;
        }
        if (phone.length() != 11) {
            DisPlay("请输入11位手机号");
            return;
        }
        if (TextUtils.isEmpty(location)) {
            DisPlayInt(R.string.msg_location_four);
            return;
        }
        if (TextUtils.isEmpty(detailLocation)) {
            DisPlayInt(R.string.msg_location_three);
            return;
        }
        // Maps the checkbox to iddefault. The setChecked calls leave the box in the state that was
        // just read.
        if (isChecked) {
            mCheckBox.setChecked(true);
            iddefault = "1";
        } else {
            mCheckBox.setChecked(false);
            iddefault = "0";
        }
        posteditAddr(name, phone, location, detailLocation, iddefault);
    }

    /**
     * Posts the form asynchronously. With addrInfo set it calls the modify endpoint and also sends
     * the address id; otherwise it calls the create endpoint with the same other fields. Both
     * callbacks work the same way: transport errors are logged and toasted, status 1 closes the
     * screen, and any other status toasts the server message.
     */
    private void posteditAddr(String name, String phone, String location, String detailLocation, String iddefault) {
        if (addrInfo != null) {//修改地址接口
            OkHttpUtils.post().url(Constants.getmodifyAddressUrl)
                    .addParams("id", addrInfo.getId())
                    .addParams("userId", app.getUserInfo().getId())
                    .addParams("source", "android_ly")
                    .addParams("receiver", name)
                    .addParams("phone", phone)
                    .addParams("regionCode", regionCode)
                    .addParams("region", location)
                    .addParams("detailAddress", detailLocation)
                    .addParams("isDefault", iddefault)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("error",e.toString());
                    DisplayToast(e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    // The response is parsed as a BaseEntity, and only its status and msg decide
                    // what happens next.
                    BaseEntity baseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    baseEntity.getData();
                    int status = baseEntity.getStatus();
                    if (status == 1) {
                        finish();
                    } else {
                        Toast.makeText(LocationDetailActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Create path: the same fields as the modify call, but without an id.
            OkHttpUtils.post().url(Constants.getMailingAddressUrl)
                    .addParams("userId", app.getUserInfo().getId())
                    .addParams("source", "android_ly")
                    .addParams("receiver", name)
                    .addParams("phone", phone)
                    .addParams("regionCode", regionCode)
                    .addParams("region", location)
                    .addParams("detailAddress", detailLocation)
                    .addParams("isDefault", iddefault)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("error==",e.toString());
                    DisplayToast(e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(response, new TypeToken<BaseEntity>() {
                    }.getType());
                    baseEntity.getData();
                    int status = baseEntity.getStatus();
                    if (status == 1) {
                        finish();
                    } else {
                        Toast.makeText(LocationDetailActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
