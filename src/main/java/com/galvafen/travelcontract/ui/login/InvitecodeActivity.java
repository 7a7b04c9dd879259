/*
 * Completes a login with an invitation code for a phone number passed in from LoginActivity,
 * optionally with WeChat profile fields. The phone and WeChat array come from the launching
 * intent. A click requires a non-empty code and opens a bind dialog, whose receivestate callback
 * sends the code to the server. Only a resultCode of 1 goes on to save the user profile; a second
 * successful request then stores the login locally and in the application and opens MainActivity.
 */
package com.galvafen.travelcontract.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.callback.OnClickShopInterface;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.MainActivity;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.galvafen.travelcontract.utils.WebUtil;
import com.galvafen.travelcontract.viewdata.DialogCall;

import java.util.HashMap;
import java.util.List;

public class InvitecodeActivity extends BaseActivity implements View.OnClickListener, OnClickShopInterface {
    private EditText login_invitecode_et;
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private String invitecode;
    private String phone;
    /**
     * WeChat fields in the order openid, nickname, head image URL, or null when the login had
     * none.
     */
    private                  String[]        wxuserinfo = null;
    /**
     * Dialog that calls receivestate on this activity when confirmed.
     */
    private DialogCall dialog_callbind = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        TextView tvBack = (TextView) findViewById(R.id.about_title);
        tvBack.setText("邀请码");
        ImageView imgBack = (ImageView) findViewById(R.id.icon_goback);
        /*
         * 返回键
		 */
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.invite_login_btn).setOnClickListener(this);
        login_invitecode_et = (EditText) findViewById(R.id.login_invitecode_et);
    }

    @Override
    protected void initView() {
        Intent intent  = getIntent();
        phone = intent.getStringExtra("phone");
        wxuserinfo =intent.getStringArrayExtra("openid");
    }

    @Override
    public void onClick(View v) {
        // The trimmed code is kept in a field because receivestate and saveUserInfo read it later,
        // after the dialog closes.
        invitecode = login_invitecode_et.getText().toString().trim();
        if (invitecode.length() == 0) {
            DisplayToast("请输入邀请码!");
            return;
        }
        switch (v.getId()) {
            case R.id.invite_login_btn:
               // This only shows the dialog; the request waits until the dialog calls
               // receivestate.
               dialog_callbind = new DialogCall(this, R.layout.dialog_binduser, "bind",this);
                break;
            default:
                break;
        }
    }

    /**
     * 使用邀请码登录
     * @param invitecode
     */
    private void loginByInvite(String invitecode) {
        HashMap<String, String> mapPhone = new HashMap<>();
        mapPhone.put("inviteCode", invitecode);
        projectsRequest.requestinvite(mapPhone, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int resultCode, String reason, List<UserInfo> entityList) {
                if (resultCode == 1) {
                    // At least three elements are needed to read indices 0 to 2; otherwise empty
                    // strings are sent for nickname, head image and openid.
                    if(wxuserinfo!=null&&wxuserinfo.length>2) {
                        saveUserInfo(wxuserinfo[1], wxuserinfo[2], wxuserinfo[0]);
                    }else{
                        saveUserInfo("","","");
                    }
                }else {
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
     * 保存用户信息
     * @param userName
     * @param userheads
     * @param openid
     */
    private void saveUserInfo(String userName, String userheads, String openid) {
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("phone", phone);//登录手机号
        userInfo.put("inviteCode", invitecode);//邀请码
        userInfo.put("nickName", userName);
        userInfo.put("headImg", userheads);
        userInfo.put("openId", openid);

        projectsRequest.requestSaveuserinfo(userInfo, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int resultCode, String reason, List<UserInfo> entityList) {
                if (resultCode == 1) {
                    // A result of 1 is expected to carry at least one UserInfo. The first is
                    // stored through savePreferen, SpUtil under userInfo and the application
                    // before MainActivity opens.
                    UserInfo userInfo = entityList.get(0);
                    savePreferen(WebUtil.PREFERENCE_KEY_LOGINNAME, phone);
                    SpUtil.spSetUserInfo(InvitecodeActivity.this, "userInfo", userInfo);
                    ((BaseApplication) getApplication()).setUserInfo(userInfo);
                    openActivity(MainActivity.class, null);
                    finish();
                } else {
                    DisplayToast(reason);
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
        loginByInvite(invitecode);
    }
}
