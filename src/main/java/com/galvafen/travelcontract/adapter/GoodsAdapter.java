/*
 * Lists goods in a TodaySellActivity, one row per GoodsInfo with image, sale label, name, two
 * prices and a buy control. Each getView first reloads the stored user info into the
 * BaseApplication, then binds the row and attaches click handlers. The row and its buy control
 * both open the goods detail screen when user info is present and the splash screen otherwise, and
 * that check runs at click time.
 */
package com.galvafen.travelcontract.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.GoodsDetailActivity;
import com.galvafen.travelcontract.ui.TodaySellActivity;
import com.galvafen.travelcontract.ui.login.SplashActivity;
import com.galvafen.travelcontract.utils.GlideUtil;
import com.galvafen.travelcontract.utils.SpUtil;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    private List<GoodsInfo> list;
    private TodaySellActivity activity;
    /**
     * Set from the activity's application on each getView; the click handlers read the user info
     * from it when tapped.
     */
    BaseApplication app=null;
    public GoodsAdapter(TodaySellActivity activity, List<GoodsInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of failing.
        return list != null ? list.size() : 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ((BaseApplication) activity.getApplication()).setUserInfo((UserInfo) SpUtil.spGetUserInfo(activity, "userInfo"));
        app= (BaseApplication) activity.getApplication();

        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View inflate = view;
        // Only a fresh inflate fills the holder's views; a recycled row swaps the new holder for
        // the one kept in its tag.
        if (inflate == null){
            inflate = inflater.inflate(R.layout.item_maingoods,null);
            holder.item_goodsimage = inflate.findViewById(R.id.item_goodsimage);
            holder.item_goodstype = inflate.findViewById(R.id.item_goodstype);
            holder.item_goodsname = inflate.findViewById(R.id.item_goodsname);
            holder.item_goodsvippayment = inflate.findViewById(R.id.item_goodsvippayment);
            holder.item_goodspayment = inflate.findViewById(R.id.item_goodspayment);
            holder.item_goodspay = inflate.findViewById(R.id.item_goodspay);
            inflate.setTag(holder);
        }else{
            holder = (ViewHolder) inflate.getTag();
        }
        final GoodsInfo entity = list.get(i);
        // Without an image URL the pending Glide load is cleared and the drawable removed, so a
        // recycled row does not keep the previous item's picture.
        if (entity.getImg() != null) {
            GlideUtil.setImageUrl(activity, entity.getImg(), holder.item_goodsimage);
        } else {
            Glide.clear(holder.item_goodsimage);
            holder.item_goodsimage.setImageDrawable(null);
        }

        // Only a hotSale value of exactly "1" gets the first label; any other value, null
        // included, gets the second.
        if ("1".equals(entity.getHotSale())){
            holder.item_goodstype.setText("热销");
        }else{
            holder.item_goodstype.setText("滞销");
        }

        holder.item_goodsname.setText(entity.getGoodsName());
        // Member price goes in the main field, the regular price in brackets; fansPrice 19.9 and
        // price 29.9 show ￥19.9 and a bracketed ￥29.9.
        holder.item_goodsvippayment.setText("￥"+entity.getFansPrice());
        holder.item_goodspayment.setText("(非会员￥"+entity.getPrice()+"）");

        // Listeners are set on every bind so they capture this position's entity; a recycled row
        // would otherwise open the item it showed before.
        holder.item_goodspay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getUserInfo() == null){
                    activity.startActivity(new Intent(activity, SplashActivity.class));
                }else{
                    Bundle bundle =new Bundle();
                    // The detail screen receives the goods id and the fixed source tag "sc" as
                    // extras.
                    bundle.putString("goodsId",entity.getId());
                    bundle.putString("goodsSource","sc");
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

        // Tapping anywhere on the row does the same as the buy control.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getUserInfo() == null){
                    activity.startActivity(new Intent(activity, SplashActivity.class));
                }else{
                    Bundle bundle =new Bundle();
                    bundle.putString("goodsId",entity.getId());
                    bundle.putString("goodsSource","sc");
                    Intent intent = new Intent(activity, GoodsDetailActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        });

        return inflate;
    }
}
