/*
 * Draws the stored user from BaseApplication at once. In onResume it asks the server for fresh
 * personal info and redraws the rows from the first returned record. onResume runs on first start
 * and again each time a child screen closes, so edits made in RenameActivity or
 * ModifyPhoneActivity appear on return without any result being passed back. All row taps share
 * one click handler, which picks the target screen and its extras by view id.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.PersonInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * The user's profile: head image, nickname, name and phone. Nickname and name open RenameActivity,
 * the phone opens ModifyPhoneActivity; the rows are read again from the server on every return.
 */
public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    private ImageView persondetail_head_iv;
    private TextView persondetail_nickname_tv, persondetail_name_tv, persondetail_phone_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persondetail);
        ((BaseApplication) getApplication()).setUserInfo((UserInfo) SpUtil.spGetUserInfo(this, "userInfo"));
        app = (BaseApplication) getApplication();
        // findViewById() binds the views that showInfo() writes, so it must run before initView().
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.about_title)).setText("个人信息");
        findViewById(R.id.icon_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        persondetail_head_iv = (ImageView) findViewById(R.id.persondetail_head_iv);
        persondetail_nickname_tv = (TextView) findViewById(R.id.persondetail_nickname_tv);
        persondetail_name_tv = (TextView) findViewById(R.id.persondetail_name_tv);
        persondetail_phone_tv = (TextView) findViewById(R.id.persondetail_phone_tv);
        findViewById(R.id.persondetail_nickname_rl).setOnClickListener(this);
        findViewById(R.id.persondetail_name_rl).setOnClickListener(this);
        findViewById(R.id.persondetail_phone_rl).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The first paint uses cached data; onResume then replaces it with the server's copy.
        showInfo(app.getUserInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the screen also
        // fetches once at start.
        HashMap<String, String> param = new HashMap<>();
        param.put("userId", app.getUserInfo().getId());
        projectsRequest.requestGetpersonalinfo(param, new IKmRequestEntityCallBack<PersonInfo>() {
            @Override
            public void requestSuccess(int state, String message, List<PersonInfo> nodes) {
                // Only a state-1 reply with at least one record redraws the rows; an empty list or
                // any other state quietly keeps what is shown.
                if (state == 1 && nodes != null && nodes.size() > 0) {
                    // Uses the user nested in the first PersonInfo and ignores any further
                    // records.
                    showInfo(nodes.get(0).getUser());
                }
            }

            @Override
            public void requestFailed(String message) {
                // A failed request leaves the cached values on screen and shows the error text.
                DisplayToast(message);
            }
        });
    }

    private void showInfo(UserInfo info) {
        // A null head image skips loading, so the view keeps whatever image it already holds.
        if (info.getHeadImg() != null) {
            ImageLoader.getInstance().displayImage(info.getHeadImg(), persondetail_head_iv);
        }
        persondetail_nickname_tv.setText(info.getNickName());
        persondetail_name_tv.setText(info.getUserName());
        persondetail_phone_tv.setText(info.getPhone());
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is made for each tap. The key chage_type and its values are passed as
        // they stand, and the receiving screen must read the same spelling.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.persondetail_nickname_rl:
                // Nickname and name both open RenameActivity; only the chage_type value tells the
                // two cases apart.
                bundle.putString("chage_type", "nicheng");
                openActivity(RenameActivity.class, bundle);
                break;
            case R.id.persondetail_name_rl:
                bundle.putString("chage_type", "name");
                openActivity(RenameActivity.class, bundle);
                break;
            case R.id.persondetail_phone_rl:
                // Passes the phone held by the application, which can be older than the one just
                // fetched in onResume, because showInfo does not update app.
                bundle.putString("phone", app.getUserInfo().getPhone());
                openActivity(ModifyPhoneActivity.class, bundle);
                break;
        }
    }
}
