/*
 * First screen of the region picker: it requests the full province list with no parameters and
 * shows each region name in a list. Tapping a row opens CityListActivity with the province's area
 * level as "id" and its region name as "province", and that screen then uses them to request
 * cities. The request callback, the adapter and the click listener all share dataList.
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

import java.util.List;

public class ProvinceListActivity extends BaseActivity {

	private ListView catergory_listview;
	/**
	 * Null until a response with code 1 arrives; getCount returns 0 while it is null.
	 */
	private List<CityInfo> dataList = null;
	private LayoutInflater layoutInflater;
	private ProjectsRequest projectsRequest = new ProjectsRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_popup);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// Unlike the city and county screens, this one reads no extras, because it is the start of
		// the chain.
		catergory_listview = (ListView) findViewById(R.id.popup_lv);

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
		// The request is sent once, when the screen is created; there is no retry after a failure.
		getDataList(Constants.getProvicesUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void getDataList(String url) {
		// Null params mean no filter code is sent, unlike the later screens, which send
		// proviceCode or cityCode.
		projectsRequest.requestCityList(url, null, new IKmRequestEntityCallBack<CityInfo>() {

			@SuppressWarnings("static-access")
			@Override
			public void requestSuccess(int code, String msg, List<CityInfo> entities) {
				// Only code 1 shows data; other codes leave the list empty without a message.
				if (code == 1) {
					dataList = entities;
					catergory_listview.setAdapter(new CatergorAdapter());
					catergory_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
							Bundle bundle=new Bundle();
							// The province's area level becomes the "id" that CityListActivity
							// sends as proviceCode. For example, tapping row 2 passes
							// dataList.get(2)'s area level.
							bundle.putString("id", dataList.get(arg2).getAreaLevel());
							// Passes the province name so that the final screen can store it on
							// the chosen CityInfo.
							bundle.putString("province", dataList.get(arg2).getRegionName());
							openActivity(CityListActivity.class,bundle);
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
	 * The adapter fills only title; content and price are never assigned.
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
			// The inflater field is reassigned on every getView call.
			layoutInflater = LayoutInflater.from(ProvinceListActivity.this);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.top_popup_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.popup_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// dataList is not null here, because the adapter is attached only after the response
			// has been stored.
			if (dataList != null) {
				holder.title.setText(dataList.get(index).getRegionName());
			}

			return convertView;
		}
	}
}
