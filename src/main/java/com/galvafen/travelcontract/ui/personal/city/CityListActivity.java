/*
 * Second screen of a region picker that starts at ProvinceListActivity. It reads the "id" and
 * "province" extras, asks for the cities under that id, and lists their region names. Tapping a
 * row opens CountryListActivity with the row's area level as the new "id", the province carried
 * over, and the row's region name as "city". The request callback, the adapter and the click
 * listener all share dataList.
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

import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.city.CityInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.util.Hashtable;
import java.util.List;

public class CityListActivity extends BaseActivity {

	private ListView catergory_listview;
	/**
	 * Filled only by a successful response; the adapter reports 0 rows while it is null.
	 */
	private List<CityInfo> dataList = null;

	private LayoutInflater layoutInflater;
	private ProjectsRequest projectsRequest = new ProjectsRequest();
	/**
	 * Holds the "id" extra, which ProvinceListActivity fills from the tapped province's
	 * getAreaLevel().
	 */
	private String cityid;
	private String province;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_popup);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		catergory_listview = (ListView) findViewById(R.id.popup_lv);
		// Assumes the starting intent carries extras; ProvinceListActivity always supplies both
		// "id" and "province".
		cityid=getIntent().getExtras().getString("id");
		province=getIntent().getExtras().getString("province");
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
		// cityid is already set at this point because onCreate calls findViewById before initView.
		getDataList(Constants.getCitiesdUrl,cityid);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void getDataList(String url, String cityid) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		// The id received from the previous screen is sent under the key proviceCode.
		params.put("proviceCode", cityid);
		projectsRequest.requestCityList(url, params, new IKmRequestEntityCallBack<CityInfo>() {

			@SuppressWarnings("static-access")
			@Override
			public void requestSuccess(int code, String msg, List<CityInfo> entities) {
				// Only code 1 fills the list and enables taps; any other code leaves the list
				// empty and shows no message.
				if (code == 1) {
					dataList = entities;
					catergory_listview.setAdapter(new CatergorAdapter());
					catergory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
							// arg2 is the tapped row's position, which matches its index in
							// dataList because the adapter shows the entries in list order.
							Bundle bundle=new Bundle();
							// The tapped city's area level becomes the "id" that
							// CountryListActivity sends as cityCode.
							bundle.putString("id", dataList.get(arg2).getAreaLevel());
							// The province name is passed along unchanged, so the last screen can
							// store the province, the city and the county together.
							bundle.putString("province", province);
							bundle.putString("city", dataList.get(arg2).getRegionName());
							openActivity(CountryListActivity.class,bundle);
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
	 * The adapter assigns only title; content and price stay null for every row.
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
			// The inflater field is fetched again on every getView call.
			layoutInflater = LayoutInflater.from(CityListActivity.this);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.top_popup_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.popup_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// dataList is not null here, because the adapter is attached only after dataList has
			// been assigned.
			if (dataList != null) {
				holder.title.setText(dataList.get(index).getRegionName());
			}

			return convertView;
		}
	}
}
