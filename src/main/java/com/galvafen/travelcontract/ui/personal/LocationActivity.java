/*
 * Lists the signed-in user's saved addresses and lets the user add, edit or delete them. When the
 * activity is opened with state "1", tapping a row returns that address to the caller. onCreate
 * restores the stored UserInfo into BaseApplication before anything reads the user id. onResume
 * clears the list and fetches it again every time the activity comes to the front, so changes made
 * in LocationDetailActivity show up on return. Deleting calls the server directly through
 * OkHttpUtils, and on status 1 removes the matching entry from the shared addressList instead of
 * fetching again.
 */
package com.galvafen.travelcontract.ui.personal;

import com.galvafen.travelcontract.config.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.BaseEntity;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.Log;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LocationActivity extends BaseActivity {

    private  ProjectsRequest projectsRequest = new ProjectsRequest();
    private  BaseApplication app = null;
    private ListView location_listview;
    private AddressAdapter adapter;
    private List<AddressInfo> addressList = new ArrayList<>();
    private String state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        BaseApplication baseApplication = (BaseApplication) getApplication();
        // Loads the UserInfo saved under "userInfo" into the application. The app field below
        // refers to the same application object, so getaddressList reads this restored user.
        baseApplication.setUserInfo((UserInfo)SpUtil.spGetUserInfo(this,"userInfo"));
        app = (BaseApplication) getApplication();
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.about_title)).setText("我的地址");
        findViewById(R.id.icon_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        location_listview = findViewById(R.id.location_listview);
        findViewById(R.id.addlocation_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A null addrInfo under the same key the edit button fills tells
                // LocationDetailActivity whether it has an existing entry.
                bundle.putSerializable("addrInfo",null);
                openActivity(LocationDetailActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initView() {
        // Only "1" enables pick mode; for any other value, including a missing extra, no row click
        // listener is set.
        state = getIntent().getStringExtra("state");
        if("1".equals(state)){
            location_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes addressList directly, because AddressAdapter shows the
                    // entries in list order.
                    if(addressList!=null && addressList.size()>0){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("addrInfo",addressList.get(i));
                        intent.putExtras(bundle);
                        // The caller receives the chosen AddressInfo under "addrInfo" with
                        // RESULT_OK, and the activity closes.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            });
        }

    }

    /**
     * onResume runs after onCreate and on every return from another screen, so the first load
     * happens here rather than in initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty list means an earlier success already created the adapter, so this check
        // keeps notify off a null adapter.
        if(addressList.size()!=0){
            addressList.clear();
            adapter.notifyDataSetChanged();
        }
        getaddressList();
    }

    private void getaddressList(){
        HashMap<String,String> name= new HashMap<>();
        name.put("userId", app.getUserInfo().getId());
        // Sends only userId. A non-1 code is ignored without a message, while a transport failure
        // shows one.
        projectsRequest.requestAllressList(name, new IKmRequestEntityCallBack<AddressInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<AddressInfo> data) {
                if (code == 1) {
                    // Replaces the shared list with the response and attaches a new adapter that
                    // reads it.
                    addressList = data;
                    adapter = new AddressAdapter();
                    location_listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void requestFailed(String msg) {
                DisplayToast(msg);
            }
        });
    }

    /**
     * Reads the outer addressList field directly; getCount returns 0 when that field is null.
     */
    private class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (addressList != null) return addressList.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return 0;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses the holder stored in a recycled row's tag. Each row's listeners are set again
            // on every call, so they always act on the entry now at position i.
            ViewHolder viewHolder = new ViewHolder();
            LayoutInflater inflater=LayoutInflater.from(LocationActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_address, null);
                viewHolder.item_name = convertView.findViewById(R.id.item_name);
                viewHolder.item_phone = convertView.findViewById(R.id.item_phone);
                viewHolder.item_address = convertView.findViewById(R.id.item_address);
                viewHolder.item_default = convertView.findViewById(R.id.item_default);
                viewHolder.item_editaddress = convertView.findViewById(R.id.item_editaddress);
                viewHolder.item_deleteaddress = convertView.findViewById(R.id.item_deleteaddress);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AddressInfo item_entity = addressList.get(i);
            viewHolder.item_name.setText(item_entity.getReceiver());
            // 11-digit phone numbers are shown with the middle four digits masked
            if(item_entity.getPhone().length()==11){
                // Keeps characters 0 to 2 and from index 7 on, and replaces indices 3 to 6 with
                // four asterisks; any other length is shown unchanged.
                viewHolder.item_phone.setText(item_entity.getPhone().substring(0,3)+"****"+item_entity.getPhone().substring(7));
            }else{
                viewHolder.item_phone.setText(item_entity.getPhone());
            }
            CheckBox defaultcb = viewHolder.item_default;
            // The box is checked only when isDefault is exactly "1".
            if("1".equals(item_entity.getIsDefault())){
                viewHolder.item_default.setChecked(true);
            }else{
                viewHolder.item_default.setChecked(false);
            }
            // The four parts are joined with no separators.
            viewHolder.item_address.setText(item_entity.getProvince() + item_entity.getCity() + item_entity.getTown() + item_entity.getDetailAddress());
            viewHolder.item_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        defaultcb.setChecked(true);
                    } else {
                        defaultcb.setChecked(false);
                    }
                }
            });

            viewHolder.item_editaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Passes the row's entry under the same key the add button sets to null.
                    bundle.putSerializable("addrInfo",item_entity);
                    openActivity(LocationDetailActivity.class,bundle);

                }
            });
            viewHolder.item_deleteaddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Deletes by the entry's id, not its position, so the later removal finds it
                   // even if positions have shifted.
                   getDeleteAddress(item_entity.getId());
                }
            });

            return convertView;
        }
    }
    public class ViewHolder{
        TextView item_name;
        TextView item_phone;
        TextView item_address;
        CheckBox item_default;
        TextView item_editaddress;
        TextView item_deleteaddress;
    }
    /**
     * Sends a GET to Constants.getdeleteAddressUrl with the address id and a fixed source
     * parameter. On a network error it logs the exception and shows its text.
     */
    private void getDeleteAddress(String addressId){
        OkHttpUtils.get().url(Constants.getdeleteAddressUrl)
                .addParams("id",addressId)
                .addParams("source","android_ly")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("error", e.toString());
                DisplayToast(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // BaseEntity<String>; status 1 counts as success.
                BaseEntity<String> base = new Gson().fromJson(response, new TypeToken<BaseEntity<String>>() {
                }.getType());
                base.getData();
                if (base.getStatus() == 1) {
                    // remove the deleted address from the list by its id
                    for (int index = 0; index < addressList.size(); index++) {
                        if (TextUtils.equals(addressId, addressList.get(index).getId())) {
                            addressList.remove(index);
                            // Stops at the first entry with a matching id. If no entry matches,
                            // the list stays as it was, but the adapter is still notified below.
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On any other status the server's message is shown and the list is left
                    // unchanged.
                    Toast.makeText(LocationActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
