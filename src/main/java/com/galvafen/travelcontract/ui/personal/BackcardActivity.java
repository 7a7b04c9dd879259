/*
 * Collects a user's real name, ID number, bank card number, issuing bank, card region and phone,
 * checks them, and posts them as form parameters to the bank-card endpoint. The region is picked
 * on a separate province list screen. onResume reads that choice back from the application object,
 * keeps its area-level code in strAddrID and shows the joined place names. A submit posts only
 * when every check passes. A response with status 1 closes the screen, any other status shows the
 * server message, and a transport error shows the exception text.
 */
package com.galvafen.travelcontract.ui.personal;

import com.galvafen.travelcontract.config.Constants;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.BaseEntity;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.ui.personal.city.ProvinceListActivity;
import com.galvafen.travelcontract.utils.PatternUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BackcardActivity extends BaseActivity implements View.OnClickListener {

	private EditText backcard_realname_et, backcard_num_et, backcard_backname_et,backcard_idnum_et;
	private TextView backcard_notice_text, tv_city;
	private BaseApplication app = null;
	/**
	 * Stays null until onResume finds a city selection on the application, and the submit check
	 * relies on that null to ask for a region.
	 */
	private String strAddrID; //银行卡地区对应的ID
	private EditText et_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_detaill);

		app = (BaseApplication) getApplication();

		// Must run before initView, because initView writes to the notice text view that is looked
		// up here.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.about_title)).setText("个人认证信息");
		((ImageView) findViewById(R.id.icon_goback))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		backcard_notice_text = (TextView) findViewById(R.id.backcard_notice_text);
		tv_city = (TextView) findViewById(R.id.backcard_city);
		tv_city.setOnClickListener(this);
		findViewById(R.id.add_bankcard_rl).setOnClickListener(this);
		backcard_realname_et = (EditText) findViewById(R.id.backcard_realname_et);
		backcard_idnum_et = (EditText) findViewById(R.id.backcard_idnum_et);
		backcard_num_et = (EditText) findViewById(R.id.backcard_num_et);
		backcard_backname_et = (EditText) findViewById(R.id.backcard_backname_et);
		et_phone = (EditText) findViewById(R.id.et_phone);
	}

	@Override
	protected void initView() {
		String noticeText =
				"为保证成功体现，请在完成信息认证前仔细阅读以下事项：\n" +
						"1、请输入正确的银行卡卡号。如果卡号输错，会导致提现失败；\n" +
						"2、请确保输入的身份证号和银行卡号有对应绑定关系。如果张三填了李四的银行卡，会导致提现失败；\n" +
						"3、请确保银行卡号和银行卡地区对应关系正确。如果杭州的银行卡号填写成义乌，会导致提现失败。";
		backcard_notice_text.setText(noticeText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backcard_city:
			openActivity(ProvinceListActivity.class);
			break;
		case R.id.add_bankcard_rl:
			String realName = backcard_realname_et.getText().toString().trim();
			String identity = backcard_idnum_et.getText().toString().trim();
			String bankCardNo = backcard_num_et.getText().toString().trim();
			String backName = backcard_backname_et.getText().toString().trim();
			String backcard_City = tv_city.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Checks run in field order and stop at the first failure, so each tap shows at most
			// one message; values are trimmed, so input made only of spaces counts as empty.
			if ("".equals(realName)) {
				DisPlay("请输入真实姓名");
				return;
			}
			if ("".equals(identity)) {
				DisPlay("请输入18位身份证号码");
				return;
			}
			if ("".equals(bankCardNo)) {
				DisPlay("请输入正确的银行卡号");
				return;
			}
			// Only the card number gets a format check, through PatternUtil.checkBankNo; the ID
			// number is checked only for being non-empty.
			if (!PatternUtil.checkBankNo(bankCardNo)) {
				DisPlay("银行卡号格式错误");
				return;
			}
			if ("".equals(backName)) {
				DisPlay("请输入发卡行");
				return;
			}
			// The region is judged by strAddrID, not by the text in tv_city.
			if (strAddrID==null) {
				DisPlay("请选择银行卡地址");
				return;
			}
			if (TextUtils.isEmpty(phone)){
				DisPlay("请输入手机号");
				return;
			}
			postIdcardInfo(realName, identity, bankCardNo, backName, backcard_City,phone);
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after ProvinceListActivity closes, so a
		// region picked there appears here; with no selection, both the view and strAddrID keep
		// their earlier values.
		if (app.getCityInfo() != null) {
			strAddrID=app.getCityInfo().getAreaLevel();
			// Province, city and region names are joined with no separator, and this joined text
			// is what later goes out as bankAddress.
			String city = app.getCityInfo().getProvince() +app.getCityInfo().getCity()+app.getCityInfo().getRegionName();
			tv_city.setText(city);
		}
	}

	private void postIdcardInfo(String realName,String identity,String bankCardNo,String bankName,String bankAddress,String phone) {
		// userId is read from app.getUserInfo() when the request is built; addressCode carries the
		// area-level code stored by onResume.
		OkHttpUtils.post().url(Constants.getaddBankCardInfoUrl)
				.addParams("source", "android_ly")
				.addParams("userId", app.getUserInfo().getId())
				.addParams("realName",realName)
				.addParams("identity",identity)
				.addParams("bankCardNo",bankCardNo)
				.addParams("bankName",bankName)
				.addParams("bankAddress",bankAddress)
				.addParams("addressCode",strAddrID)
				.addParams("phone",phone)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(BackcardActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response, int id) {
						Gson gson = new Gson();
						BaseEntity relationEntity = gson.fromJson(response, new TypeToken<BaseEntity>(){}.getType());
						relationEntity.getData();

						// Status 1 closes the screen; any other status leaves the form filled in
						// so the user can correct it and submit again.
						if (relationEntity.getStatus()==1) {
							finish();
						}else {
							Toast.makeText(BackcardActivity.this, relationEntity.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}



}
