/*
 * Entry screen that offers WeChat or phone login and opens MainActivity straight away when the
 * application already holds a user. The phone button opens LoginActivity with a null WeChat array.
 * The WeChat button asks the installed WeChat app for authorization with a SendAuth request.
 */
package com.galvafen.travelcontract.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.ui.MainActivity;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.ProjectsRequest;

/**
 * 登录之前界面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private BaseApplication app = null;
    private ProjectsRequest projectsRequest = new ProjectsRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        app = (BaseApplication) this.getApplication();
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        Button chat_btn = (Button) findViewById(R.id.weixin_login_btn);
        chat_btn.setOnClickListener(this);
        Button splash_btn = (Button) findViewById(R.id.phone_splash_btn);
        splash_btn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // A user already stored in the application skips the login choices and opens MainActivity.
        if (app.getUserInfo() != null) {
            openActivity(MainActivity.class);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixin_login_btn:
                loginToWelogin();
                break;
            case R.id.phone_splash_btn:
                Bundle bundle = new Bundle();
                // A null array tells LoginActivity there are no WeChat fields, so it sends empty
                // strings for them.
                bundle.putStringArray("openid",null);
                openActivity(LoginActivity.class,bundle);
                break;
            default:
                break;
        }
    }

    private static final String APP_ID    = "YOUR_WECHAT_APP_ID";
    /**
     * 点击微信登录
     */
    private void loginToWelogin() {
        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        msgApi.registerApp(APP_ID);
        //第一步判断是否安装微信
        if (msgApi == null || !msgApi.isWXAppInstalled()) {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        //第二步发送
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests profile access. sendReq only hands the request to WeChat, and
        // the reply does not come back through this method.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        msgApi.sendReq(req);
    }
}
