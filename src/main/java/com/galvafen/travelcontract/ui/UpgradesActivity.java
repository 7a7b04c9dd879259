/*
 * Hosts two embedded activities as tabs of the deprecated TabActivity, below a header showing the
 * stored user's avatar, phone and level title. onCreate registers the screen with AppManager and
 * copies the saved user into the application. It then finds the views and builds the tabs in
 * initView. Tab "ZQ_GOODS" holds UpgradeOneActivity and tab "CZZ_LINE" holds UpgradeTwoActivity,
 * which is selected at start. A RadioGroup listener switches between the two tabs and swaps the
 * colours of the two buttons.
 */
package com.galvafen.travelcontract.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.utils.GlideUtil;
import com.galvafen.travelcontract.utils.SpUtil;

/**
 * 升级Activity
 */
@SuppressWarnings("deprecation")
public class UpgradesActivity extends TabActivity implements View.OnClickListener{
    
    /**
     * Tag of the tab showing UpgradeOneActivity; the addTab call uses the same literal.
     */
    public static final String TAB_MAIN = "ZQ_GOODS";
    /**
     * Tag of the tab showing UpgradeTwoActivity, the tab opened at start.
     */
    public static final String TAB_CATEGORY = "CZZ_LINE";
    private BaseApplication app = null;
    private ImageView iv_user_pic;
    private TextView tv_user_phone;
    private TextView person_grades_tv;
    private RadioGroup mTabButtonGroup;
    private TabHost mTabHost;
    private RadioButton upgrade_tab_main;
    private RadioButton upgrade_tab_search;
    private TextView toptext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_upgrades);
        // The saved user is put into the application before initView reads it to fill the header.
        UserInfo info = (UserInfo) SpUtil.spGetUserInfo(this, "userInfo");
        ((BaseApplication) getApplication()).setUserInfo(info);
        app = (BaseApplication) getApplication();
        findViewById();
        initView();
    }
    private void findViewById() {
        mTabButtonGroup = (RadioGroup) findViewById(R.id.upgrade_radio_button_group);
        iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        person_grades_tv = (TextView) findViewById(R.id.person_grades_tv);
        findViewById(R.id.upgade_contact_rl).setOnClickListener(this);
        toptext = (TextView) findViewById(R.id.toptext);
    }
    private void initView() {
        // Header fields are filled only when a user is stored; an empty avatar URL or phone leaves
        // that view as the layout set it.
        if (app.getUserInfo() != null) {
            if (!TextUtils.isEmpty(app.getUserInfo().getHeadImg())) {
                GlideUtil.setImageUrl(this, app.getUserInfo().getHeadImg(), iv_user_pic);
            }
            if (!TextUtils.isEmpty(app.getUserInfo().getPhone())) {
                tv_user_phone.setText(app.getUserInfo().getPhone());
            }
            // Levels 1 to 6 each pick their own shop-owner title; any other value leaves the level
            // text unchanged.
            switch (app.getUserInfo().getIsApp()) {
                case 1:
                    person_grades_tv.setText("粉丝店主");
                    break;
                case 2:
                    person_grades_tv.setText("店主");
                    break;
                case 3:
                    person_grades_tv.setText("金牌店主");
                    break;
                case 4:
                    person_grades_tv.setText("特约店主");
                    break;
                case 5:
                    person_grades_tv.setText("高级特约店主");
                    break;
                case 6:
                    person_grades_tv.setText("资深特约店主");
                    break;
            }

        }
        this.mTabHost = getTabHost();
        Intent intent1 = new Intent(this, UpgradeOneActivity.class);
        Intent intent2 = new Intent(this, UpgradeTwoActivity.class);
        this.mTabHost.addTab(this.mTabHost.newTabSpec("ZQ_GOODS").setIndicator("ZQ_GOODS").setContent(intent1));
        this.mTabHost.addTab(this.mTabHost.newTabSpec("CZZ_LINE").setIndicator("CZZ_LINE").setContent(intent2));
        // The first colour pair is overwritten right after the tab switch; the final state marks
        // upgrade_tab_main red as the selected button for the CZZ_LINE tab.
        upgrade_tab_main = (RadioButton) findViewById(R.id.upgrade_tab_main);
        upgrade_tab_search = (RadioButton) findViewById(R.id.upgrade_tab_search);
        upgrade_tab_main.setTextColor(getResources().getColor(R.color.upgrade_yellow));
        upgrade_tab_search.setTextColor(getResources().getColor(R.color.upgrade_red));
        mTabHost.setCurrentTabByTag(TAB_CATEGORY);
        upgrade_tab_main.setTextColor(getResources().getColor(R.color.upgrade_red));
        upgrade_tab_search.setTextColor(getResources().getColor(R.color.upgrade_yellow));
        mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Button and tag are crossed: upgrade_tab_main opens TAB_CATEGORY
                // (UpgradeTwoActivity) and hides toptext, while upgrade_tab_search opens TAB_MAIN
                // (UpgradeOneActivity) and shows it. The chosen button turns red and the other
                // turns yellow.
                switch (arg1) {
                    case R.id.upgrade_tab_main:
                        mTabHost.setCurrentTabByTag(TAB_CATEGORY);
                        upgrade_tab_main.setTextColor(getResources().getColor(R.color.upgrade_red));
                        upgrade_tab_search.setTextColor(getResources().getColor(R.color.upgrade_yellow));
                        toptext.setVisibility(View.GONE);
                        break;
                    case R.id.upgrade_tab_search:
                        mTabHost.setCurrentTabByTag(TAB_MAIN);
                        upgrade_tab_main.setTextColor(getResources().getColor(R.color.upgrade_yellow));
                        upgrade_tab_search.setTextColor(getResources().getColor(R.color.upgrade_red));
                        toptext.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upgade_contact_rl:
                break;
            default:
                break;
        }
    }
}
