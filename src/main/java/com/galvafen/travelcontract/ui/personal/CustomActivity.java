/*
 * Shows the customer-service screen, titles it and makes the back icon close it.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.ui.base.BaseActivity;

/**
 * 联系客服页面
 * 
 */
public class CustomActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.about_title)).setText("联系客服");
        ((ImageView)findViewById(R.id.icon_goback)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Does nothing; what the screen shows comes from the activity_custom layout and the title set
	 * in findViewById.
	 */
	@Override
	protected void initView() {
		
	}
}
