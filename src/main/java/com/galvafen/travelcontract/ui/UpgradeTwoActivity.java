/*
 * Lists goods from the "zg" source in a grid, each row with image, name, member price and a buy
 * button that opens GoodsDetailActivity. onCreate copies the saved user info into the application
 * and binds an adapter over the still empty list. onResume then requests the goods for the current
 * user id. A successful response replaces goodslist and installs a new inner adapter, which reads
 * that field directly. No request is sent when there is no stored user or its id is empty.
 */
package com.galvafen.travelcontract.ui;

import com.galvafen.travelcontract.config.Constants;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 升级 Activity 二
 */
public class UpgradeTwoActivity extends BaseActivity {
    
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    /**
     * Read directly by the inner GoodsAdapter; replaced wholesale on a successful response, and
     * getCount treats null as empty.
     */
    private List<GoodsInfo> goodslist = new ArrayList<GoodsInfo>();
    private GridView upgrade_buy_gl;
    private GoodsAdapter adapter;
    
    @Override
    protected void findViewById() {
        upgrade_buy_gl = (GridView) findViewById(R.id.upgrade_buy_gl);
    }
    
    @Override
    protected void initView() {
        // Binds an adapter over the still empty goodslist; rows appear once the request made in
        // onResume succeeds.
        adapter = new GoodsAdapter();
        upgrade_buy_gl.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the saved user into the application before anything reads app.getUserInfo(), since
        // getAllAppZGList needs its id.
        UserInfo info = (UserInfo) SpUtil.spGetUserInfo(this, "userInfo");
        ((BaseApplication) getApplication()).setUserInfo(info);
        app = (BaseApplication) getApplication();
        setContentView(R.layout.activity_upgradetwo);
        findViewById();
        initView();
    }
    
    /**
     * 获取商品列表
     */
    private void getAllAppZGList() {
        // Without a user, or with an empty user id, no request is sent and the grid keeps its
        // current rows.
        if (app.getUserInfo() != null && !TextUtils.isEmpty(app.getUserInfo().getId())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("goodsSource", "zg");
            params.put("userId", app.getUserInfo().getId());
            projectsRequest.requestAllAppSC(Constants.getAllAppZGUrl, params,
                    new IKmRequestEntityCallBack<GoodsInfo>() {
                        @Override
                        public void requestSuccess(int status, String msg, final List<GoodsInfo> list) {
                            // On status 1 the list field is swapped for the response and a new
                            // adapter is set, so the grid rebuilds from it; any other status shows
                            // a no-data message and keeps the old rows.
                            if (status == 1) {
                                goodslist = list;
                                adapter = new GoodsAdapter();
                                upgrade_buy_gl.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                
                            } else {
                                DisPlay("暂无数据");
                            }
                        }
                        
                        @Override
                        public void requestFailed(String msg) {
                            DisplayToast(msg);
                        }
                    });
        }
    }
    
    /**
     * onResume runs after onCreate and again each time the screen comes back, so the list is
     * fetched anew each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAllAppZGList();
    }
    
    /**
     * 商品列表适配器
     */
    private class GoodsAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            int listSize = 0;
            if (goodslist != null) {
                listSize = goodslist.size();
            }
            return listSize;
        }
        
        @Override
        public Object getItem(int position) {
            return 0;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when none is recycled; its child views are looked up
            // once and kept in the tag, and a recycled row reuses that holder instead of the fresh
            // one.
            ViewHolder adsHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(UpgradeTwoActivity.this);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.upgrade_goods_item, null);
                adsHolder.item_goods_image = (ImageView) convertView.findViewById(R.id.item_goods_image);
                adsHolder.item_goods_name = (TextView) convertView.findViewById(R.id.item_goods_name);
                adsHolder.item_goods_price = (TextView) convertView.findViewById(R.id.item_goods_price);
                adsHolder.item_goodsbuy_btn = (Button) convertView.findViewById(R.id.item_goodsbuy_btn);
                convertView.setTag(adsHolder);
            } else {
                adsHolder = (ViewHolder) convertView.getTag();
            }
            final GoodsInfo entity = goodslist.get(position);
            // Only a non-null image URL is loaded; a recycled row with a null URL is cleared of the
            // image it showed last.
            if (entity.getImg() != null) {
                ImageLoader.getInstance().displayImage(entity.getImg(), adsHolder.item_goods_image);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(adsHolder.item_goods_image);
                adsHolder.item_goods_image.setImageDrawable(null);
            }
            // Price text is a fixed label followed by the member price string as given.
            adsHolder.item_goods_price.setText("售价：￥" + entity.getMemberPrice());
            adsHolder.item_goods_name.setText(entity.getGoodsName());
            // The listener is set again on every bind, so the button of a recycled row opens the
            // goods at its current position.
            adsHolder.item_goodsbuy_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsId", entity.getId());
                    bundle.putString("goodsSource", "zg");
                    // orderType comes from an exact string match on memberPrice: "999" sends "4",
                    // "399" sends "2", and any other price, for example "199", leaves orderType
                    // out of the bundle.
                    if (entity.getMemberPrice().equals("999")) {
                        bundle.putString("orderType", "4");
                    } else if (entity.getMemberPrice().equals("399")) {
                        bundle.putString("orderType", "2");
                    }
                    Intent intent = new Intent(UpgradeTwoActivity.this, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    
                }
            });
            return convertView;
        }
    }
    
    /**
     * Caches the four child views of one grid row; the instance is stored as the row view's tag.
     */
    public static class ViewHolder {
        ImageView item_goods_image;
        Button item_goodsbuy_btn;
        TextView item_goods_name;
        TextView item_goods_price;
    }
}
