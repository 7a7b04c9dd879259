/*
 * First step of changing the login phone: it confirms that the user can receive a code on the
 * current number. The number arrives as the "phone" intent extra and is shown on screen. Tapping
 * the get-code row requests a verification code for it, and the confirm button checks the entered
 * code with the server. On status 1, AppManager closes this screen and NewPhoneActivity opens.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.viewdata.MyCountTimer;

import java.util.HashMap;
import java.util.List;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener{
    private TextView modify_phone_tv, modifyphone_find_tip;
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private EditText modifyphone_code_et;
    private RelativeLayout modifyphone_getcode_rl;
    /**
     * The current number from the intent. The same value is used for both the code request and the
     * check.
     */
    private String oldPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifyphone);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.about_title)).setText("修改登录手机号");
        ((ImageView) findViewById(R.id.icon_goback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        modify_phone_tv = (TextView) findViewById(R.id.modify_phone_tv);
        modifyphone_getcode_rl = (RelativeLayout) findViewById(R.id.modifyphone_getcode_rl);
        modifyphone_getcode_rl.setOnClickListener(this);
        modifyphone_code_et = (EditText) findViewById(R.id.modifyphone_code_et);
        modifyphone_find_tip = (TextView) findViewById(R.id.modifyphone_find_tip);
        findViewById(R.id.modifyphone_btn).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        oldPhone = getIntent().getExtras().getString("phone");
        modify_phone_tv.setText("当前手机号码："+oldPhone);

    }
    @Override
    public void onClick(View v) {
        // Read on every click, but only the confirm branch uses it.
        String code = modifyphone_code_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.modifyphone_getcode_rl:
                getcode(oldPhone);
                break;
            case R.id.modifyphone_btn:
                // Only emptiness is checked here; the code's format is left to the server.
                if (code.length() == 0) {
                    DisplayToast("请输入验证码!");
                    return;
                }
                loginByPhone(oldPhone, code);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to send a code to phone. On status 1 it starts a countdown of 180000 ms in
     * 1000 ms ticks (180 ticks, three minutes) on the tip text and get-code row, then writes the
     * returned msg into the code field. Otherwise msg is toasted.
     */
    private void getcode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone",phone);
        projectsRequest.requestgetcode(params, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int status, String msg, List<UserInfo> data) {
                if (status == 1) {
                    MyCountTimer myCountTimer = new MyCountTimer(180000, 1000,ModifyPhoneActivity.this,modifyphone_find_tip,modifyphone_getcode_rl);
                    myCountTimer.start();
                    modifyphone_code_et.setText(msg);
                }else {
                    DisplayToast(msg);
                }
            }

            @Override
            public void requestFailed(String errorMsg) {
                DisplayToast(errorMsg);
            }
        });
    }

    /**
     * Sends the current phone and the entered code to the code-validity request. On status 1,
     * AppManager closes this activity by class and the new-number screen opens with no extras.
     * Otherwise the server message is toasted.
     */
    private void loginByPhone(String oldPhone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone",oldPhone);
        params.put("code",code);
        projectsRequest.requestgetverfiyCodeValid(params, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int status, String msg, List<UserInfo> data) {
                if (status == 1) {
                    AppManager.getInstance().killActivity(ModifyPhoneActivity.this.getClass());
                    openActivity(NewPhoneActivity.class, null);
                }else {
                    DisplayToast(msg);
                }
            }

            @Override
            public void requestFailed(String errorMsg) {
                DisplayToast(errorMsg);
            }
        });
    }
}
