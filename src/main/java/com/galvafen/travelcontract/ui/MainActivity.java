/*
 * Builds a tabbed main screen in which each tab hosts a whole activity started from an Intent, and
 * a RadioGroup decides which tab is shown. The tab tags double as indicator labels. The radio
 * listener finds tabs only by these tags, so a tag must match in both places. The screen registers
 * with AppManager so that killActivity can close it.
 */
package com.galvafen.travelcontract.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.ui.personal.PersonalActivity;

/**
 * Main screen: the hot-sale, upgrade and personal screens as tabs, switched by the radio buttons
 * at the bottom.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {
    public static final String TAB_TODAY = "TODAY_SELL";
    public static final String TAB_UPGRADE = "UPGRADES";
    public static final String TAB_PERSONAL = "PERSONAL";
    private TabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here because this class extends TabActivity, not BaseActivity, whose onCreate
        // does the registering for the other screens.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        mTabHost = getTabHost();
        // Tabs are added in this order, so the hot-sale tab is shown at start until a radio button
        // is checked.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_TODAY).setIndicator(TAB_TODAY)
                .setContent(new Intent(this, TodaySellActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_UPGRADE).setIndicator(TAB_UPGRADE)
                .setContent(new Intent(this, UpgradesActivity.class)));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL).setIndicator(TAB_PERSONAL)
                .setContent(new Intent(this, PersonalActivity.class)));
        ((RadioGroup) findViewById(R.id.main_radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the three cases leaves the current tab as it is.
                switch (checkedId) {
                    case R.id.main_tab_today:
                        mTabHost.setCurrentTabByTag(TAB_TODAY);
                        break;
                    case R.id.main_tab_upgrade:
                        mTabHost.setCurrentTabByTag(TAB_UPGRADE);
                        break;
                    case R.id.main_tab_personal:
                        mTabHost.setCurrentTabByTag(TAB_PERSONAL);
                        break;
                }
            }
        });
    }
}
