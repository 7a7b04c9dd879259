/*
 * Last screen of the region picker: it reads "id", "province" and "city" from the intent, requests
 * the entries under that city id, and lists their region names. Tapping a row stores that CityInfo
 * on the application object, sets the carried province and city on it, and then asks AppManager to
 * close all three picker screens, this one included. The request callback, the adapter and the
 * click handler all share dataList.
 */
package com.galvafen.travelcontract.ui.personal.city;

import com.galvafen.travelcontract.config.Constants;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.travelcontract.AppManager;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.city.CityInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.util.Hashtable;
import java.util.List;

public class CountryListActivity extends BaseActivity {

	private ListView catergory_listview;
	/**
	 * Null until a response with code 1 arrives; getCount returns 0 until then.
	 */
	private List<CityInfo> dataList = null;

	private LayoutInflater layoutInflater;
	private ProjectsRequest projectsRequest = new ProjectsRequest();
	/**
	 * Holds the "id" extra, which CityListActivity fills from the tapped city's getAreaLevel().
	 */
	private String countryid;
	private String province;
	private String city;
	private BaseApplication app = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_popup);
		// app must be set before initView, because the row click handler writes the chosen region
		// through it.
		app = (BaseApplication) getApplication();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		catergory_listview = (ListView) findViewById(R.id.popup_lv);
		// Expects all three extras that CityListActivity puts in its bundle; "city" is the name of
		// the city tapped there.
		countryid=getIntent().getExtras().getString("id");
		province=getIntent().getExtras().getString("province");
		city=getIntent().getExtras().getString("city");
	}

	@Override
	protected void initView() {
		TextView title = (TextView) findViewById(R.id.about_title);
		title.setText("城市选择");
		ImageView back = (ImageView) findViewById(R.id.icon_goback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// countryid is already set because findViewById runs before initView in onCreate.
		getDataList(Constants.getCountiesUrl,countryid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void getDataList(String url, String countryid) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The city id is sent under the key cityCode, so the response lists the entries under that
		// city.
		params.put("cityCode", countryid);
		projectsRequest.requestCityList(url, params, new IKmRequestEntityCallBack<CityInfo>() {

			@SuppressWarnings("static-access")
			@Override
			public void requestSuccess(int code, String msg, List<CityInfo> entities) {
				// Other codes leave the list empty and untappable, with no message to the user.
				if (code == 1) {
					dataList = entities;
					catergory_listview.setAdapter(new CatergorAdapter());
					catergory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
                            // The tapped entry is stored first, so the two setters below act on
                            // what getCityInfo returns after this call.
                            app.setCityInfo(dataList.get(arg2));
							// Province and city names come from the earlier screens, since the
							// tapped entry only carries its own region data.
							app.getCityInfo().setProvince(province);
							app.getCityInfo().setCity(city);
							// All three picker screens are closed through AppManager rather than
							// finish(), which also ends the earlier screens left on the back
							// stack.
							AppManager.getInstance().killActivity(ProvinceListActivity.class);
							AppManager.getInstance().killActivity(CityListActivity.class);
							AppManager.getInstance().killActivity(CountryListActivity.class);
						}
					});
				}
			}

			@Override
			public void requestFailed(String msg) {
			}
		});
	}


	/**
	 * Only title is filled by the adapter; content and price are never assigned.
	 */
	public static class ViewHolder {
		public TextView title; // 标题
		public TextView content; // 简介
		public TextView price; // 费用
	}

	private class CatergorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (dataList != null) {
				return dataList.size();
			} else
				return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			ViewHolder holder = new ViewHolder();
			// The inflater is fetched again on every call and written into the field.
			layoutInflater = LayoutInflater.from(CountryListActivity.this);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.top_popup_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.popup_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// dataList is already set, because the adapter is created only after dataList is
			// assigned.
			if (dataList != null) {
				holder.title.setText(dataList.get(index).getRegionName());
			}

			return convertView;
		}
	}
}
