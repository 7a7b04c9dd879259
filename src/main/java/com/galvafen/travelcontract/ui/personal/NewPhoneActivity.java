/*
 * Second step of changing the login phone: it collects the new number, gets a verification code
 * for it and submits the change for the logged-in user. Every click first needs a non-empty number
 * that passes PatternUtil.checkPhone, so neither the get-code row nor the confirm button acts on
 * an invalid number. Get-code starts a three-minute countdown on the row. Confirm sends the user
 * id, new number and code, and on status 1 AppManager closes this screen.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.PatternUtil;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.viewdata.MyCountTimer;

import java.util.HashMap;
import java.util.List;

public class NewPhoneActivity extends BaseActivity implements View.OnClickListener{
    private EditText newphone_et, newcode_et;
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private RelativeLayout newphone_code_rl;
    private TextView newphone_find_tip;
    /**
     * Application instance, used to get the logged-in user's id for the change request.
     */
    private BaseApplication app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newphone);
        app = (BaseApplication) getApplication();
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
        newphone_et = (EditText) findViewById(R.id.newphone_et);
        newcode_et = (EditText) findViewById(R.id.newcode_et);
        newphone_code_rl = (RelativeLayout) findViewById(R.id.newphone_code_rl);
        newphone_code_rl.setOnClickListener(this);
        newphone_find_tip = (TextView) findViewById(R.id.newphone_find_tip);
        findViewById(R.id.newphone_btn).setOnClickListener(this);

    }

    /**
     * Nothing to set up here; all view wiring is done in findViewById.
     */
    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, before the tapped view is checked.
        String newPhone = newphone_et.getText().toString().trim();
        String code = newcode_et.getText().toString().trim();

        // These checks apply to both buttons, so an empty or malformed number blocks even the code
        // request.
        if (newPhone.length() == 0) {
            DisplayToast("请输入手机号!");
            return;
        }
        if (!PatternUtil.checkPhone(newPhone)) {
            DisplayToast("手机号格式错误");
            return;
        }
        switch (v.getId()) {
            case R.id.newphone_code_rl:
                getcode(newPhone);
                break;
            case R.id.newphone_btn:
                if (code.length() == 0) {
                    DisplayToast("请输入验证码!");
                    return;
                }
                loginByPhone(newPhone, code);
                break;
            default:
                break;
        }
    }

    /**
     * Same flow as the old-number screen. Status 1 starts a 180000 ms countdown with 1000 ms ticks
     * on the tip and row and puts msg in the code field; any other status toasts msg.
     */
    private void getcode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone",phone);
        projectsRequest.requestgetcode(params, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int status, String msg, List<UserInfo> data) {
                if (status == 1) {
                    MyCountTimer myCountTimer = new MyCountTimer(180000, 1000,NewPhoneActivity.this,newphone_find_tip,newphone_code_rl);
                    myCountTimer.start();
                    newcode_et.setText(msg);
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
     * Submits the change with the user id from the application's user info, the new number and the
     * code. Status 1 closes this screen through AppManager without a message. Any other status, or
     * a failure, shows the server or error text.
     */
    private void loginByPhone(String newPhone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",app.getUserInfo().getId());
        params.put("newPhone",newPhone);
        params.put("code",code);
        projectsRequest.requestmodifyUserPhone(params, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int status, String msg, List<UserInfo> data) {
                if (status == 1) {
                    AppManager.getInstance().killActivity(NewPhoneActivity.this.getClass());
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
