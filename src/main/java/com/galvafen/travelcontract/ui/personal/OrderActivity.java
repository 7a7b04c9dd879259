/*
 * Shows the signed-in user's orders in a list with four status tabs, loads them from the server
 * page by page, and lets an unpaid order be paid through WeChat. onCreate puts the stored user on
 * the application, then findViewById binds the views and reads the starting tab, initView starts
 * the first refresh and registers the WeChat API, and initAdapter attaches the adapter. A tab
 * click or pull down resets page to 0 and clears the shared list, and a pull up advances page.
 * Both paths go through getOrder, whose callback appends to list and ends the active refresh or
 * load state. The adapter draws rows from that same list, and a row in status "0" starts
 * weiXinBuy.
 */
package com.galvafen.travelcontract.ui.personal;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.entity.OrderInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.entity.WxCreateOrderInfo;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.PhoneAddressUtil;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends BaseActivity implements View.OnClickListener{
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    /**
     * The tab containers and their titles are parallel arrays indexed by tab position, 0 to 3,
     * matching the index values set in onClick.
     */
    private LinearLayout[] mLlTab = new LinearLayout[4];
    private TextView[] mTitleArrays = new TextView[4];
    /**
     * Shared by the adapter, which reads it directly, and by the getOrder callback, which appends
     * each page to it.
     */
    private List<OrderInfo> list=new ArrayList<>();
    private ListView order_listview;
    private OrderAdapter orderAdapter;
    IWXAPI wxApi;
    /**
     * The tab just clicked, while mSelectPosition holds the tab highlighted before the click until
     * setSeltct copies index into it.
     */
    private int index=0;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * The page last requested. pageCount stays 1 until a response carries a page count.
     */
    int page;
    int pageCount=1;
    private int mSelectPosition=0;
    /**
     * The status filter sent with every order request. It starts from the intent and is replaced
     * on each tab click.
     */
    private String orderStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The user is read from shared preferences under "userInfo" and set on the application
        // first, because getOrder and weiXinBuy read it back through app.getUserInfo().
        UserInfo userInfo = (UserInfo) SpUtil.spGetUserInfo(OrderActivity.this, "userInfo");
        BaseApplication application = (BaseApplication) getApplication();
        application.setUserInfo(userInfo);
        app = (BaseApplication) getApplication();
        // Views are bound before initView, since initData needs smartRefreshLayout.
        findViewById();
        initView();
        initAdapter();
    }
    @Override
    protected void findViewById() {
        smartRefreshLayout=findViewById(R.id.refreshLayout);
        TextView about_title = (TextView) findViewById(R.id.about_title);
        about_title.setText("我的订单");
        ImageView iv_goback = (ImageView) findViewById(R.id.icon_goback);
        iv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.this.finish();
            }
        });
        // Expects the launching intent to carry extras with an int "index" from 0 to 3, because it
        // indexes mLlTab directly.
        mSelectPosition=getIntent().getExtras().getInt("index");
        orderStatus=getIntent().getStringExtra("orderStatus");
        order_listview = (ListView) findViewById(R.id.order_listview);
        mLlTab[0] = (LinearLayout) findViewById(R.id.order_one);
        mLlTab[1] = (LinearLayout) findViewById(R.id.order_two);
        mLlTab[2] = (LinearLayout) findViewById(R.id.order_three);
        mLlTab[3] = (LinearLayout) findViewById(R.id.order_four);
        //初始化切换
        mTitleArrays[0] = (TextView) findViewById(R.id.tv_order_one);
        mTitleArrays[1] = (TextView) findViewById(R.id.tv_order_two);
        mTitleArrays[2] = (TextView) findViewById(R.id.tv_order_three);
        mTitleArrays[3] = (TextView) findViewById(R.id.tv_order_four);

        //点击事件
        mLlTab[0].setOnClickListener(this);
        mLlTab[1].setOnClickListener(this);
        mLlTab[2].setOnClickListener(this);
        mLlTab[3].setOnClickListener(this);
        // Only the selected state is set here. The 14 and 16 text sizes are applied by setSeltct
        // after a click.
        mLlTab[mSelectPosition].setSelected(true);

    }
    @Override
    protected void initView() {
        initData();
        // The registered wxApi is what weiXinBuy uses to hand the payment request to WeChat.
        wxApi= WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        wxApi.registerApp("YOUR_WEIXIN_APP_ID");
    }
    @Override
    public void onClick(View v) {
        // Maps each tab to its position and server filter: an empty string for the first tab, then
        // "0", "1" and "3". Clicking the tab that is already selected still clears the list and
        // reloads.
        switch (v.getId()) {
            case R.id.order_one:
                index=0;
                orderStatus="";
                break;
            case R.id.order_two:
                index=1;
                orderStatus="0";
                break;
            case R.id.order_three:
                index=2;
                orderStatus="1";
                break;
            case R.id.order_four:
                index=3;
                orderStatus="3";
                break;
        }
        setSeltct();
    }
    private void initAdapter() {

        orderAdapter = new OrderAdapter();
        order_listview.setAdapter(orderAdapter);
    }
    /**
     * Moves the highlight from the old tab, mSelectPosition, to the clicked one, index, by both
     * text size and selected state.
     */
    private void setSeltct() {
        mTitleArrays[mSelectPosition].setTextSize(14);
        mTitleArrays[index].setTextSize(16);
        mLlTab[mSelectPosition].setSelected(false);
        mLlTab[index].setSelected(true);
        mSelectPosition=index;
         if(list.size()!=0){
            list.clear();
            orderAdapter.notifyDataSetChanged();
        }
         // Triggers the OnRefreshListener, so getRefresh reloads from page 0 with the new
         // orderStatus.
         smartRefreshLayout.autoRefresh();
    }
    private void initData(){
        // Starts the first load. The listeners below send pull down to getRefresh and pull up to
        // getMore.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getRefresh();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getMore();
            }
        });
    }
    private void getMore() {

        // With pageCount 3, a refresh asks for page 0 and pull ups ask for 1, 2 and 3. The next
        // pull up makes page 4, which is more than 3, so the footer shows no more data and no
        // request is sent.
        page++;
        if(page>pageCount){
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            Toast.makeText(OrderActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
        }else {
            getOrder();
        }
    }

    private void getRefresh() {
        // Each refresh restarts at page 0 and drops the rows loaded so far.
        page=0;
        list.clear();
        // On the first refresh, started from initView, the adapter is not built yet.
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
        getOrder();
    }

    private void getOrder(){
        HashMap<String, String> map = new HashMap<String, String>();
        // The user id, status filter, a fixed "app" source and the page number all go as strings.
        map.put("userId", app.getUserInfo().getId());
        map.put("orderStatus", orderStatus);
        map.put("orderSource", "app");
        map.put("page",page+"");
        projectsRequest.requestOrderList(map,new IKmRequestEntityCallBack<OrderInfo>() {
            @Override
            public void requestSuccess(int code,String mess,List<OrderInfo> list1) {
                // Only code 1 is treated as success. The page is appended after the rows already
                // loaded.
                if (code==1){
                    list.addAll(list1);
                    orderAdapter.notifyDataSetChanged();
                    if (list1!=null&&list1.size()>0){
                        // The total page count is taken from the first order of each page. A blank
                        // value keeps the previous pageCount.
                        if (!TextUtils.isEmpty(list1.get(0).getPageCount())){
                            pageCount=Integer.parseInt(list1.get(0).getPageCount());
                        }
                    }
                    // The same callback serves both pull down and pull up, so each state is
                    // checked and only the one that is active is ended.
                    if (smartRefreshLayout.getState() == RefreshState.Refreshing){
                        smartRefreshLayout.finishRefresh();
                    }
                    if (smartRefreshLayout.getState() == RefreshState.Loading){
                        smartRefreshLayout.finishLoadMore();
                    }
                }else{
                    // Any other code shows the server message, and endFailedPull stops the
                    // spinner.
                    DisplayToast(mess);
                    endFailedPull();
                }
            }

            @Override
            public void requestFailed(String msg) {
                DisplayToast(msg);
                endFailedPull();
            }
        });
    }

    /**
     * Ends the refresh or load more whose page did not arrive; the page that failed is asked for
     * again by the next pull up.
     */
    private void endFailedPull() {
        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        }
        if (smartRefreshLayout.getState() == RefreshState.Loading) {
            page--;
            smartRefreshLayout.finishLoadMore();
        }
    }
    //微信购买
    private void weiXinBuy(String mId, final String orderId, Double mProductPrice, int mGoodsNum){
        HashMap<String, String> map = new HashMap<String, String>();
        // The caller in the adapter passes an empty openId, together with the order id, the
        // displayed unit price and the goods count.
        map.put("openId",mId);
        map.put("orderId",orderId);
        map.put("ip", PhoneAddressUtil.getIPAddress(this));
        // The cash amount is unit price times quantity, in decimal, so 12.5 for 2 items is sent as
        // "25.0" and 19.9 for 3 as "59.7".
        map.put("cashAmount", BigDecimal.valueOf(mProductPrice).multiply(BigDecimal.valueOf(mGoodsNum))+"");
        // The coupon comes from the user stored on the application, not from the order row.
        map.put("coupon",app.getUserInfo().getCoupon());
        projectsRequest.requestwxNoPayCreateOrder(map, new IKmRequestEntityCallBack<WxCreateOrderInfo>() {
            @Override
            public void requestSuccess(int code, String mess, List<WxCreateOrderInfo> list) {
                // The server's first entry supplies every field WeChat needs, including the prepay
                // id and signature. sendReq passes them to the WeChat app, and this activity does
                // not handle the payment result.
                if (code==1){
                    PayReq request = new PayReq();
                    request.appId = list.get(0).getAppid();
                    request.partnerId = list.get(0).getPartnerid();
                    request.prepayId = list.get(0).getPrepayid();
                    request.packageValue = list.get(0).getPackageStr();
                    request.nonceStr =list.get(0).getNoncestr();
                    request.timeStamp =list.get(0).getTimestamp();
                    request.sign = list.get(0).getSign();
                    wxApi.sendReq(request);
                } else {
                    DisplayToast(mess);
                }
            }

            @Override
            public void requestFailed(String msg) {
                DisplayToast(msg);
            }
        });
    }
    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the shared list, so each change to list must be followed by
            // notifyDataSetChanged.
            if(list!=null) {
                return list.size();
            }else {
                return 0;
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh holder is built on every call, but it is replaced by the tagged one when a
            // recycled row is reused.
            ViewHolder holder=new OrderActivity.ViewHolder();
            LayoutInflater inflater=LayoutInflater.from(OrderActivity.this);
            if (convertView==null){
                convertView=inflater.inflate(R.layout.orderlist_item, null);
                holder.item_order_iv= (ImageView) convertView.findViewById(R.id.item_order_iv);
                holder.item_ordername= (TextView) convertView.findViewById(R.id.item_ordername);
                holder.item_orderprice= (TextView) convertView.findViewById(R.id.item_orderprice);
                holder.item_ordercolor= (TextView) convertView.findViewById(R.id.item_ordercolor);
                holder.item_usercoupon= (TextView) convertView.findViewById(R.id.item_usercoupon);
                holder.item_wuliu_btn= (Button) convertView.findViewById(R.id.item_wuliu_btn);
                holder.item_tuihuo_btn= (Button) convertView.findViewById(R.id.item_tuihuo_btn);
                holder.item_shouhuo_btn= (TextView) convertView.findViewById(R.id.item_shouhuo_btn);

                // The holder is stored as the row's tag so that recycled rows skip the
                // findViewById lookups.
                convertView.setTag(holder);
            }else{
                //如果缓存convertView不为空，则通过tag找到布局
                holder=(OrderActivity.ViewHolder)convertView.getTag();
            }
            holder.item_order_iv.setImageResource(R.mipmap.icon_logo);
            // Each row is rebuilt from the order at its position on every call, so every view the
            // holder holds is reset here.
            final OrderInfo orderInfo=list.get(position);
            holder.item_ordername.setText("订单号："+orderInfo.getOrderNo());
            final Double product_price;
            // The shown price depends on isApp: "2" shows the member price, while "1" or "0" shows
            // the order amount. Either value is parsed as a double, so "12.50" is shown as
            // "￥12.5".
            if (Integer.parseInt(orderInfo.getIsApp())>1){
                product_price=Double.parseDouble(orderInfo.getMemberPrice());
            } else {
                product_price = Double.parseDouble(orderInfo.getOrderAmount());
            }

            holder.item_orderprice.setText("￥"+product_price);
            holder.item_ordercolor.setText("规格："+orderInfo.getGoodsConfigName());
            holder.item_usercoupon.setText("使用"+orderInfo.getCoupon()+"金币");
            // Only status "0" and "3" set a click listener on the action button, and show it
            // again, since a recycled row may have been hidden by status "1" or "2".
            if (orderInfo.getOrderStatus().equals("0")){
                holder.item_shouhuo_btn.setVisibility(View.VISIBLE);
                holder.item_shouhuo_btn.setText("去付款");
                //微信支付
                holder.item_shouhuo_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order is read from list again at click time by position, and the
                        // price shown on the row is what is charged per item. The activity is then
                        // finished, so the list closes while WeChat opens.
                        weiXinBuy("",list.get(position).getId(),product_price,Integer.parseInt(list.get(position).getGoodsNum()));
                        finish();
                        Toast.makeText(OrderActivity.this, "去付款", Toast.LENGTH_SHORT).show();
                    }
                });
            }else if (orderInfo.getOrderStatus().equals("1")){
                holder.item_shouhuo_btn.setVisibility(View.GONE);
            }else if (orderInfo.getOrderStatus().equals("2")){
                holder.item_shouhuo_btn.setVisibility(View.GONE);
            }else if (orderInfo.getOrderStatus().equals("3")){
                holder.item_shouhuo_btn.setVisibility(View.VISIBLE);
                // For status "3" the button is labelled "确认收货" and a click only shows a toast.
                holder.item_shouhuo_btn.setText("确认收货");
                holder.item_shouhuo_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(OrderActivity.this, "确认收货", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            holder.item_wuliu_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.item_tuihuo_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            switch (orderInfo.getBuyType()){
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * Static holder for one row's views, filled once when a row is inflated and reused through the
     * row's tag.
     */
    public static class ViewHolder{
        ImageView item_order_iv;
        TextView item_ordername;
        TextView item_orderprice;
        TextView item_ordercolor;
        Button item_wuliu_btn;
        Button item_tuihuo_btn;
        TextView item_shouhuo_btn;
        TextView item_usercoupon;
    }
}
