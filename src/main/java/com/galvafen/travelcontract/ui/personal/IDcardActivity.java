/*
 * Collects a name and an ID number, checks both locally, then posts them with the user's id
 * through ProjectsRequest. The screen closes only when the server answers with state 1. The stored
 * user is loaded into BaseApplication before the views are set up, so that submit() has an id to
 * send.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.galvafen.travelcontract.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * ID certification: the user's real name and ID number, sent to the server once the number has
 * a valid form.
 */
public class IDcardActivity extends BaseActivity {
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    private EditText idcard_name_et, idcard_num_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        ((BaseApplication) getApplication()).setUserInfo((UserInfo) SpUtil.spGetUserInfo(this, "userInfo"));
        app = (BaseApplication) getApplication();
        // findViewById() must run first, because it binds the EditText fields and the submit
        // button that submit() relies on.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.about_title)).setText("实名认证");
        findViewById(R.id.icon_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idcard_name_et = (EditText) findViewById(R.id.idcard_name_et);
        idcard_num_et = (EditText) findViewById(R.id.idcard_num_et);
        findViewById(R.id.idcard_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initView() {

    }

    private void submit() {
        // Both inputs are trimmed, so a name made only of spaces counts as empty.
        String realName = idcard_name_et.getText().toString().trim();
        String identity = idcard_num_et.getText().toString().trim();
        if ("".equals(realName)) {
            DisPlay("请输入真实姓名");
            return;
        }
        // A format check only, done before any request; if it fails, a prompt is shown and nothing
        // is sent.
        if (!Utils.isLegalId(identity)) {
            DisPlay("请输入正确的身份证号码");
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        // Needs a stored user, since the id comes from the user loaded in onCreate.
        param.put("userId", app.getUserInfo().getId());
        param.put("realName", realName);
        param.put("identity", identity);
        projectsRequest.requestupLoadIdcardinfo(param, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int state, String message, List<UserInfo> nodes) {
                // The server's message is shown whatever the state; only state 1 closes the
                // screen, and any other value keeps the form open for another try.
                DisplayToast(message);
                if (state == 1) {
                    finish();
                }
            }

            @Override
            public void requestFailed(String message) {
                // On a transport failure the error text is shown and the form keeps what was
                // typed.
                DisplayToast(message);
            }
        });
    }
}
