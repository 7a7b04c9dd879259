/*
 * Displays the activity_upgradeone layout with no further setup, since findViewById and initView
 * are empty; UpgradesActivity embeds it as its ZQ_GOODS tab.
 */
package com.galvafen.travelcontract.ui;

import android.os.Bundle;

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.ui.base.BaseActivity;

/**
 * 升级 Activity 一
 */
public class UpgradeOneActivity extends BaseActivity {
    
    @Override
    protected void findViewById() {
    }
    
    @Override
    protected void initView() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgradeone);
        findViewById();
        initView();
    }
}
