/*
 * Shows the settings list and handles sign-out. findViewById attaches this activity as the
 * listener for every id in set_id. onClick acts on the quit entry by clearing the stored user and
 * the application's user, then closing the screen.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.SpUtil;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ids of the rows that get this activity as click listener; adding a row here is enough to
     * route its taps to onClick.
     */
    private int [] set_id = {R.id.set_feedback_rl,R.id.set_clear_rl,R.id.set_about_rl,R.id.set_quit_rl};
    private BaseApplication app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        TextView title = (TextView) findViewById(R.id.about_title);
        title.setText("设置");
        ImageView view = (ImageView) findViewById(R.id.icon_goback);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        for (int i =0;i < set_id.length;i++){
            findViewById(set_id[i]).setOnClickListener(this);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_feedback_rl:
                break;
            case R.id.set_clear_rl:
                break;
            case R.id.set_about_rl:
                break;
            case R.id.set_quit_rl:
                // Both the stored copy and the in-memory user are cleared, so screens that reload
                // from SpUtil in onCreate and those that read the application both see no user;
                // PersonalActivity then sends taps to SplashActivity.
                SpUtil.spSetUserInfo(this, "userInfo", null);
                BaseApplication application = (BaseApplication) getApplication();
                application.setUserInfo(null);
                app = (BaseApplication) getApplication();
                finish();
                break;
        }
    }
}
