/*
 * Logs in with a phone number and a verification code requested from the server, optionally
 * linking WeChat profile fields passed in by the launcher. Every click except the contact button
 * first checks the phone number. The code button starts a 60-second lockout and requests a code;
 * the login button sends phone, code and any WeChat fields. A resultCode of 1 stores the user and
 * opens MainActivity, 3 shows the reason, and anything else forwards the phone and WeChat array to
 * InvitecodeActivity. The countdown timer is created in findViewById and cancelled in onDestroy.
 */
package com.galvafen.travelcontract.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.callback.OnClickShopInterface;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.MainActivity;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.PatternUtil;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.galvafen.travelcontract.utils.WebUtil;
import com.galvafen.travelcontract.viewdata.DialogCall;

import java.util.HashMap;
import java.util.List;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OnClickShopInterface {
    private EditText login_phone_et;
    private EditText login_code_et;
    private Button register_btn_get_invitation_code;

    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private String phone;
    private TimeCount time;
    /**
     * WeChat openid, nickname and head image URL at indices 0, 1 and 2, or null for a plain phone
     * login.
     */
    private String[]  wxuesrinfo =null ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        getIntent();
        // Read here so it is set before any click; SplashActivity's phone button passes null.
        wxuesrinfo =getIntent().getStringArrayExtra("openid");

        TextView tvBack = (TextView) findViewById(R.id.about_title);
        tvBack.setText("手机号登录");
        ImageView imgBack = (ImageView) findViewById(R.id.icon_goback);
        /**
         * 返回键
         */
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login_contactkf).setOnClickListener(this);
        findViewById(R.id.phone_login_btn).setOnClickListener(this);
        login_phone_et = (EditText) findViewById(R.id.login_phone_et);
        login_code_et = (EditText) findViewById(R.id.login_code_et);
        register_btn_get_invitation_code = (Button) findViewById(R.id.register_btn_get_invitation_code);
        register_btn_get_invitation_code.setOnClickListener(this);
        /* 定时器 */
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        phone = login_phone_et.getText().toString().trim();
        String invitecode = login_code_et.getText().toString().trim();
        // Phone validation comes before the switch; only the contact-service button needs no
        // phone.
        boolean needsPhone = v.getId() != R.id.login_contactkf;
        if (needsPhone && phone.length() == 0) {
            DisplayToast("请输入手机号!");
            return;
        }
        if (needsPhone && !PatternUtil.checkPhone(phone)) {
            DisplayToast("手机号格式错误");
            return;
        }

        switch (v.getId()) {
            case R.id.login_contactkf:
                new DialogCall(this, R.layout.dialog_callphone, "phone",this);
                break;
            case R.id.register_btn_get_invitation_code:
                getcode(phone);
                break;
            case R.id.phone_login_btn:
                if (invitecode.length() == 0) {
                    DisplayToast("请输入验证码!");
                    return;
                }
                loginByPhone(phone, invitecode);
                break;
            default:
                break;
        }
    }

    /**
     * 定时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        // 计时完毕时触发
        @Override
        public void onFinish() {
            register_btn_get_invitation_code.setText("重新验证");
            register_btn_get_invitation_code.setClickable(true);
        }
        // 计时过程显示
        @Override
        public void onTick(long millisUntilFinished) {
            register_btn_get_invitation_code.setClickable(false);
            register_btn_get_invitation_code.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void getcode(final String phone) {
        // The timer starts before the request, so the button stays locked for 60 seconds even when
        // the request fails.
        time.start();//开始计时
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        projectsRequest.requestgetcode(map, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int resultCode, String reason, List<UserInfo> entityList) {
                // Only a result other than 1 shows the server's reason; success shows nothing.
                if (resultCode != 1) {
                    DisplayToast(reason);
                }

            }

            @Override
            public void requestFailed(String responseString) {
                DisplayToast(responseString);
            }
        });
    }

    /**
     * 手机号登录
     *
     * @param phone
     * @param code
     */
    private void loginByPhone(final String phone, final String code) {
        String openid = "";
        String nickname ="";
        String headimg ="";
        // Without WeChat data the three fields are sent as empty strings.
        if(wxuesrinfo!=null){
            openid = wxuesrinfo[0];
            nickname =wxuesrinfo[1];
            headimg = wxuesrinfo[2];
        }
        HashMap<String, String> mapPhone = new HashMap<>();
         mapPhone.put("phone",phone);
         mapPhone.put("code",code);
        mapPhone.put("openId",openid);
        mapPhone.put("nickName", nickname);
        mapPhone.put("headimgUrl",headimg);
        projectsRequest.requestLoginByPhone(mapPhone, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int resultCode, String reason, List<UserInfo> entityList) {
                // On success the user is stored as in InvitecodeActivity, result code 20 is set
                // for the caller, and this class is removed through AppManager before MainActivity
                // opens.
                if (resultCode == 1) {
                    UserInfo userInfo = entityList.get(0);
                    savePreferen(WebUtil.PREFERENCE_KEY_LOGINNAME, phone);
                    SpUtil.spSetUserInfo(LoginActivity.this, "userInfo", userInfo);
                    ((BaseApplication) getApplication()).setUserInfo(userInfo);
                    Intent intent = new Intent();
                    setResult(20,intent);
                    AppManager.getInstance().killActivity(LoginActivity.this.getClass());
                    openActivity(MainActivity.class,null);
                } else if(resultCode ==3){
                    DisplayToast(reason);
                }else{
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("phone",phone);
                    bundle.putStringArray("openid",wxuesrinfo);
                    intent.putExtras(bundle);
                    openActivity(InvitecodeActivity.class,bundle);
                }
            }

            @Override
            public void requestFailed(String responseString) {
                DisplayToast(responseString);
            }
        });
    }

    @Override
    public void receivestate(String str) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        super.onDestroy();
        time.cancel();
    }
}
