/*
 * Shows the logged-in user's VipInfo entries in a list, each row giving a name and a price.
 * onCreate sets the layout, keeps the application object, binds the views, and then initView
 * starts one request for the list. A success callback with result 1 stores the entities in the
 * shared list field and attaches a new adapter that reads that field on every call. Any other
 * result, or a failed request, shows the returned message as a toast.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.VipInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.util.HashMap;
import java.util.List;

public class VipActivity extends BaseActivity {

	private ProjectsRequest projectsRequest = new ProjectsRequest();
	private ListView vip_listview;
	private VipAdapter VipAdapter;
	private BaseApplication app = null;
	/**
	 * Stays null until a successful response arrives; getCount returns 0 while it is null, so the
	 * list shows no rows.
	 */
	private List<VipInfo> list = null;
	private String orderStatus = "";
	private Gson gson = new Gson();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		app = (BaseApplication) getApplication();
		// Must run before initView: the request callback uses vip_listview and getVipList reads
		// app, which is assigned just above.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		TextView title = (TextView) findViewById(R.id.about_title);
		title.setText("会员列表");
		ImageView back = (ImageView) findViewById(R.id.icon_goback);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		vip_listview = (ListView) findViewById(R.id.vip_listview);

	}

	@Override
	protected void initView() {
		getVipList();
	}

	private void getVipList() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The user id comes from the application's cached user info, so a user must already be
		// stored there when this screen opens.
		map.put("userId", app.getUserInfo().getId());
		map.put("orderSource", "app");
		this.projectsRequest.requestVipList(map,
				new IKmRequestEntityCallBack<VipInfo>() {
					@Override
					public void requestSuccess(int result, String msg,List<VipInfo> entities) {
						// Only result 1 fills the list; every other value shows msg, and the
						// earlier list and adapter are left as they were.
						if (result == 1) {
							// Assigned before setAdapter so that the adapter's first getCount call
							// already sees the new entries.
							list = entities;
							VipAdapter = new VipAdapter();
							vip_listview.setAdapter(VipAdapter);
							VipAdapter.notifyDataSetChanged();
							vip_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> arg0, View view, int arg2, long id) {
								}
							});
						} else {
							DisplayToast(msg);
						}
					}
					@Override
					public void requestFailed(String msg) {
						DisplayToast(msg);
					}
				});
	}


	public static class ViewHolder {
		public TextView item_vipname;
		public TextView item_vipprice;
	}

	private class VipAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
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
			// A fresh holder is built on every call but is replaced by the tagged one when a
			// recycled row is passed in.
			ViewHolder holder = new ViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(VipActivity.this);
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_vip, null);
				holder.item_vipname = (TextView) convertView.findViewById(R.id.item_vipname);
				holder.item_vipprice = (TextView) convertView.findViewById(R.id.item_vipprice);

				// The tag keeps the two TextViews with the row, so recycled rows skip the
				// findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VipInfo obj = list.get(index);
			holder.item_vipname.setText(obj.getName());
			// getPrice() is turned into text by string concatenation, so a price of 99 shows as
			// "99" followed by the fixed suffix.
			holder.item_vipprice.setText(obj.getPrice() + "会员");

			return convertView;
		}
	}
}
