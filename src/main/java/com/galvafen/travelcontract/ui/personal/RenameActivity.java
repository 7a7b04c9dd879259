/*
 * Edits one profile field, the nickname or the user name, chosen by the chage_type intent extra.
 * The current value is prefilled from the application's user. The save text sends userId, a key
 * and the trimmed value to the server, and the screen closes only when the server reports state 1.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;

import java.util.HashMap;
import java.util.List;

public class RenameActivity extends BaseActivity implements View.OnClickListener {
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    private EditText rename_edit;
    /**
     * Either "nicheng" or "name"; decides both the prefilled text and the key sent to the server.
     */
    private String chage_type;
    String edit_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rename);
        // Loads the stored user into the application first, since findViewById prefills the edit
        // text from it and saveUserInfo sends its id.
        UserInfo user = (UserInfo) SpUtil.spGetUserInfo(RenameActivity.this, "userInfo");
        BaseApplication application = (BaseApplication) getApplication();
        application.setUserInfo(user);
        app = (BaseApplication) getApplication();
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        TextView title = (TextView) findViewById(R.id.about_title);
        ImageView view = (ImageView) findViewById(R.id.icon_goback);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        chage_type = getIntent().getStringExtra("chage_type");
        rename_edit = (EditText) findViewById(R.id.rename_edit);
        findViewById(R.id.rename_text).setOnClickListener(this);
        findViewById(R.id.rename_clear_image).setOnClickListener(this);
        // Only these two values set a title and prefill; other extras leave both untouched.
        if ("nicheng".equals(chage_type)) {
            title.setText("修改昵称");
            rename_edit.setText(app.getUserInfo().getNickName());
        } else if ("name".equals(chage_type)) {
            title.setText("修改名称");
            rename_edit.setText(app.getUserInfo().getUserName());
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        // Read on every click, including the clear button; leading and trailing spaces are
        // dropped.
        edit_str = rename_edit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.rename_text:
                // Input that is empty after trimming is never sent.
                if ("".equals(edit_str)) {
                    DisPlay("请输入信息");
                } else {
                    saveUserInfo(edit_str);
                }
                break;
            case R.id.rename_clear_image:
                // Clears only the field; nothing is sent.
                rename_edit.setText("");
                break;
        }
    }


    private void saveUserInfo(String edit) {
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", app.getUserInfo().getId());
        String key = "";
        // Maps the extra to the server field name: nicheng to nickName, name to userName.
        if ("nicheng".equals(chage_type)) {
            key = "nickName";
        } else if ("name".equals(chage_type)) {
            key = "userName";
        }
        param.put("key", key);
        param.put("value", edit);

        projectsRequest.requestmodifyuserinfo(param, new IKmRequestEntityCallBack<UserInfo>() {
            @Override
            public void requestSuccess(int state, String message, List<UserInfo> nodes) {
                // Success closes the screen; any other state keeps it open with the server message
                // so the user can retry.
                if (state == 1) {
                    DisplayToast("修改成功");
                    finish();
                } else {
                    DisplayToast(message);
                }
            }

            @Override
            public void requestFailed(String message) {
                DisplayToast(message);
            }
        });
    }
}
