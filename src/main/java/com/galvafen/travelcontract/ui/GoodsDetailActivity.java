/*
 * Shows one goods item and turns a spec choice and a quantity into a hand-off to
 * ShoppingCartActivity. initView reads the goods id, source and order type from the launching
 * intent and starts two requests. The detail reply fills the carousel and price labels from its
 * first entry. The attribute reply preselects each attribute's first spec and builds the
 * comma-joined attrId and attrValue strings. A bottom popup lets the user change specs and
 * quantity; opening it and every spec change request stock for the current combination, which sets
 * price and the stock list that the popup's buy button turns into order amounts.
 */
package com.galvafen.travelcontract.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.adapter.ProductAdapter;
import com.galvafen.travelcontract.callback.OnClickShopInterface;
import com.galvafen.travelcontract.entity.AttrConfigsInfo;
import com.galvafen.travelcontract.entity.ByGoodsIdAndAttrIdInfo;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.product.AbOnItemClickListener;
import com.galvafen.travelcontract.product.AbSlidingPlayView;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.galvafen.travelcontract.viewdata.DialogCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives view clicks, the shop-interface callback handed to DialogCall, and spec taps from
 * ProductAdapter through isSelected.
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, OnClickShopInterface, ProductAdapter.IsSelectedListener {
    /**
     * Stays null until a detail reply with code 1 arrives; only entry 0 is ever read.
     */
    private List<GoodsInfo> goodsDetailList;
    /**
     * Inflated once and reused by every PopupWindow built in selectAttrconfigs, so quantity and
     * spec selections persist between openings of the popup.
     */
    View popupWindowView;
    protected RecyclerView productView;
    private PopupWindow popupWindow;
    /**
     * Replaced with a fresh adapter on every spec change in isSelected.
     */
    private ProductAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail);
        ((BaseApplication) getApplication()).setUserInfo((UserInfo) SpUtil.spGetUserInfo(this, "userInfo"));
        app = (BaseApplication) getApplication();
        // Views and the adapter must exist before initView starts the requests, because their
        // replies write into them.
        findViewById();
        initView();
    }
    @Override
    protected void findViewById() {
        // Inflated without a parent; it only appears once selectAttrconfigs wraps it in a
        // PopupWindow.
        popupWindowView= getLayoutInflater().inflate(R.layout.popwindow_goods_attr_configs, null);
        goodsdetail_smallimage=(ImageView)popupWindowView.findViewById(R.id.goodsdetail_smallimage);
        goodsdetail_fans_price=(TextView)popupWindowView.findViewById(R.id.goodsdetail_fans_price);
        goodsdetail_member_price=(TextView)popupWindowView.findViewById(R.id.goodsdetail_member_price);
        productView=(RecyclerView)popupWindowView.findViewById(R.id.product_view);
        productView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds the attList instance itself, still empty here; the attribute reply
        // fills that same list and calls notifyDataSetChanged.
        adapter=new ProductAdapter(this,attList);
        adapter.setSelectedListener(this);
        productView.setAdapter(adapter);
        popupWindowView.findViewById(R.id.goodsdetail_cut).setOnClickListener(this);
        goodsdetail_num = (TextView) popupWindowView.findViewById(R.id.goodsdetail_num);
        popupWindowView.findViewById(R.id.goodsdetail_add).setOnClickListener(this);
        popupWindowView.findViewById(R.id.goodsdetail_custom).setOnClickListener(this);
        popupWindowView.findViewById(R.id.goodsdetail_buy).setOnClickListener(this);
        findViewById(R.id.tv_goodsdetail_custom).setOnClickListener(this);
        findViewById(R.id.tv_goodsdetail_buy).setOnClickListener(this);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        TextView about_title=(TextView)findViewById(R.id.about_title);
        about_title.setText("产品");
        ImageView icon_goback=(ImageView)findViewById(R.id.icon_goback);
        icon_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager_goodsdetail = (AbSlidingPlayView) findViewById(R.id.viewPager_goodsdetail);
        goodsdetail_image=(ImageView)findViewById(R.id.goodsdetail_image);
        tv_goodsdetail_custom =(TextView)findViewById(R.id.goodsdetail_serve_tv);
        // Despite the field name, this is the goodsdetail_format_tv view, matched in onClick by
        // the case that opens the spec popup.
        tv_goodsdetail_buy =(TextView)findViewById(R.id.goodsdetail_format_tv);
        tv_goodsdetail_custom.setOnClickListener(this);
        tv_goodsdetail_buy.setOnClickListener(this);
        goodsdetail_vipprice_tv =(TextView)findViewById(R.id.goodsdetail_vipprice_tv);
        goodsdetail_coupon_tv =(TextView)findViewById(R.id.goodsdetail_coupon_tv);
        goodsdetail_price_tv =(TextView)findViewById(R.id.goodsdetail_price_tv);
        goodsdetail_name_tv =(TextView)findViewById(R.id.goodsdetail_name_tv) ;
        tv_member_price=(TextView)findViewById(R.id.tv_member_price);
        goodsdetail_color_group =(RadioGroup)findViewById(R.id.goodsdetail_color_group);



        goodsdetail_color_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

    }

    private TextView goodsdetail_vipprice_tv,goodsdetail_coupon_tv;
    private TextView goodsdetail_price_tv;
    private TextView goodsdetail_name_tv;
    private ImageView goodsdetail_image,goodsdetail_smallimage;
    private TextView goodsdetail_fans_price,goodsdetail_member_price;
    private TextView tv_member_price;
    private AbSlidingPlayView viewPager_goodsdetail;
    private TextView tv_goodsdetail_custom;
    private TextView tv_goodsdetail_buy;
    private RadioGroup goodsdetail_color_group;
    private TextView goodsdetail_num;
    @Override
    protected void initView() {
        // goodsId and goodsSource go into the request maps; orderType is only forwarded in the buy
        // bundle.
        goodsId=getIntent().getStringExtra("goodsId");
        goodsSource=getIntent().getStringExtra("goodsSource");
        orderType=getIntent().getStringExtra("orderType");

        // Both requests start together, and nothing orders their replies; each one fills its own
        // part of the page.
        getgoodsDetail();
        getGoodsAttrConfigs();
    }




    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    private ArrayList<View> allListView = null;
    /**
     * Kept at 1 or more by the minus button, and reset to 1 on every plus press for "zg" goods.
     */
    private int num=1;//一开始为1件
    private List<AttrConfigsInfo> attList=new ArrayList<>();
    /**
     * Hold only the first-spec defaults, filled once by the attribute reply.
     */
    private List<String>resultIdList=new ArrayList<>();
    private List<String>resultList=new ArrayList<>();
    private String resultId="";
    private String result="";
    /**
     * Comma-joined with a trailing comma, e.g. "11,21,"; attrId is the stock request key and the
     * stale-reply check, and attrValue is forwarded as guige.
     */
    String attrId="";
    String attrValue="";
    String orderType="";
    /**
     * Runs only from a detail reply with a non-empty list, so get(0) exists here.
     */
    private void initData() {
        initViewPager(viewPager_goodsdetail);
        viewPager_goodsdetail.setPlayType(1);
        viewPager_goodsdetail.setSleepTime(3000);

        // goodsDesc is loaded as an image URL into the detail image.
        Picasso.with(this).load(goodsDetailList.get(0).getGoodsDesc()).into(goodsdetail_image);
        goodsdetail_vipprice_tv.setText("￥" + goodsDetailList.get(0).getFansPrice());
        tv_member_price.setText("会员价" + goodsDetailList.get(0).getMemberPrice());
        goodsdetail_price_tv.setText("￥" + goodsDetailList.get(0).getPrice());
        goodsdetail_name_tv.setText(goodsDetailList.get(0).getGoodsName());
        // The popup's price labels also come from the detail reply, so they show prices before any
        // stock reply arrives.
        goodsdetail_fans_price.setText("￥" + goodsDetailList.get(0).getFansPrice());
        goodsdetail_member_price.setText("￥" + goodsDetailList.get(0).getMemberPrice());

    }

    private String goodsId;
    private String goodsSource;
    private void initViewPager(AbSlidingPlayView mSlidingPlayView) {
        // The list is reused across calls and cleared first, so a repeat call does not duplicate
        // carousel pages.
        if (allListView != null) {
            allListView.clear();
        } else {
            allListView = new ArrayList<View>();
        }

        // only the first goods entry's comma-separated images are shown
        if (goodsDetailList != null && goodsDetailList.get(0).getImg() != null) {
            String[] imgA = goodsDetailList.get(0).getImg().split(",");
            for (int j = 0; j < imgA.length; j++) {
                View mPlayView = LayoutInflater.from(this).inflate(R.layout.pic_item, null);
                ImageView mPageImage = (ImageView) mPlayView.findViewById(R.id.pic_item);
                Picasso.with(this).load(imgA[j]).into(mPageImage);
                allListView.add(mPlayView);
            }
        }
        // Old pages are removed before the new ones are added and playback starts; with no images
        // the list is empty.
        mSlidingPlayView.removeAllViews();
        mSlidingPlayView.addViews(allListView);
        mSlidingPlayView.startPlay();
        mSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
    }

    /**
     * Filled only when the buy button succeeds, then copied into the cart bundle.
     */
    String imageUrl,shopName,guige,shopNum,shopAllMoney,useCoupon,cutMoney,shifuMoney;
    String supplier,price;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.goodsdetail_cut:
                // At num 1 a message is shown and num stays 1; at num 3 it drops to 2. The label
                // is rewritten either way.
                if(num<2){
                    DisPlay("商品数量要大于1");
                }else {
                    num = num - 1;
                }
                goodsdetail_num.setText(String.valueOf(num));
                break;
            case R.id.goodsdetail_add:
                // For "zg" goods each press resets the count to 1, so it never exceeds one; other
                // goods have no upper bound here.
                if (goodsSource.equals("zg")){
                    num=1;
                    DisPlay("资格商品只能购买一件");
                }else{
                    num = num + 1;
                }

                goodsdetail_num.setText(String.valueOf(num));
                break;
            case R.id.goodsdetail_custom:
                // DialogCall receives this activity as its OnClickShopInterface; receivestate does
                // nothing.
                new DialogCall(this, R.layout.dialog_callphone, "phone", this);
                break;
            case R.id.goodsdetail_buy:
                // byGoodsIdAndAttrIdInfos and price are filled only by a successful stock request
                // for the current spec choice; until it arrives, or when it fails, the goods count
                // as not chosen.
                if(goodsDetailList!=null&&goodsDetailList.size()>0&&byGoodsIdAndAttrIdInfos!=null){
                    supplier = goodsDetailList.get(0).getSupplier();
                    imageUrl = byGoodsIdAndAttrIdInfos.get(0).getImg();
                    shopName = "["+goodsDetailList.get(0).getSubtitle()+"]" + "  "+goodsDetailList.get(0).getGoodsName();
                    guige = attrValue;
                    shopNum = "" + num;
                    // price is the stock reply's fans or member price, so the total is price ×
                    // num; "100" and 2 give "200.0", since a double concatenated to a string keeps
                    // its decimal.
                    shopAllMoney = "" + (Double.parseDouble(price) * num);
                    // The coupon used is coupon price × num, capped by the user's balance: balance
                    // 15, coupon price 10, num 2 gives 15 < 20, so useCoupon is "15.0"; a balance
                    // of 30 would give "20.0".
                    if (Double.parseDouble(app.getUserInfo().getCoupon()) >= Double.parseDouble(byGoodsIdAndAttrIdInfos.get(0).getCouponPrice()) * num) {
                        useCoupon = "" + Double.parseDouble(byGoodsIdAndAttrIdInfos.get(0).getCouponPrice()) * num;
                    } else {
                        useCoupon = "" + Double.parseDouble(app.getUserInfo().getCoupon());
                    }
                    Double memberPrice = Double.parseDouble(byGoodsIdAndAttrIdInfos.get(0).getMemberPrice());
                    Double fansPrice = Double.parseDouble(byGoodsIdAndAttrIdInfos.get(0).getFansPrice());
                    // When isApp is 1, price is already the fans price, so cutMoney is only the
                    // coupon; otherwise the per-item fans-to-member gap is added: fans 120, member
                    // 100, num 2, coupon 15 give 55.0.
                    if (app.getUserInfo().getIsApp() == 1) {
                        cutMoney = "" + (Double.parseDouble(useCoupon));
                    } else {
                        cutMoney = "" + ((fansPrice - memberPrice) * num + Double.parseDouble(useCoupon));
                    }
                    // Amount paid is the total minus the coupon used: 200.0 − 15.0 = 185.0.
                    shifuMoney = "" + (Double.parseDouble(shopAllMoney) - Double.parseDouble(useCoupon));
                    String skuId=byGoodsIdAndAttrIdInfos.get(0).getSkuId();
                    Bundle bundle = new Bundle();
                    // All amounts travel as strings; the GoodsInfo entry is passed as a
                    // Serializable.
                    bundle.putSerializable("goodsInfo", goodsDetailList.get(0));
                    bundle.putString("supplier", supplier);
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putString("shopName", shopName);
                    bundle.putString("guige", guige);
                    bundle.putString("price", price);
                    bundle.putString("shopNum", shopNum);
                    bundle.putString("shopAllMoney", shopAllMoney);
                    bundle.putString("useCoupon", useCoupon);
                    bundle.putString("cutMoney", cutMoney);
                    bundle.putString("shifuMoney", shifuMoney);
                    bundle.putString("skuId",skuId);
                    bundle.putString("orderType",orderType);
                    openActivity(ShoppingCartActivity.class, bundle);
                    // Finishing after the hand-off means going back from the cart does not return
                    // to this page.
                    finish();
                }else{
                    DisPlay("请选择商品");
                }

                break;
            case R.id.goodsdetail_format_tv:
                // Opens the popup, then requests stock for the current attrId, which also clears
                // the previous stock so buying waits for the new reply.
                selectAttrconfigs();
                getGoodsIdAndAttrIdInfo();
                break;
            case R.id.tv_goodsdetail_custom:
                new DialogCall(this, R.layout.dialog_callphone, "phone", this);
                break;
            case R.id.tv_goodsdetail_buy:
                selectAttrconfigs();
                getGoodsIdAndAttrIdInfo();

                break;
        }
    }

    private void getgoodsDetail() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsId",goodsId);
        map.put("goodsSource",goodsSource);
        projectsRequest.requestGoodsDetail(map, new IKmRequestEntityCallBack<GoodsInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<GoodsInfo> goodDetailInfo) {
                // Only code 1 is accepted; other codes and failures leave goodsDetailList null,
                // the page unfilled and buying refused.
                if (code == 1) {
                    goodsDetailList = goodDetailInfo;
                    if (goodsDetailList.size() != 0) {
                        initData();
                    }
                }
            }

            @Override
            public void requestFailed(String str) {

            }
        });
    }
    private void getGoodsAttrConfigs() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsId",goodsId);
        projectsRequest.requestGoodsAttrConfigs(map, new IKmRequestEntityCallBack<AttrConfigsInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<AttrConfigsInfo> attrConfigsInfo) {
                if (code == 1) {
                    // Appends to the list the adapter already holds; every attribute needs at
                    // least one spec, since get(0) is preselected.
                    attList.addAll(attrConfigsInfo);
                    for(int i=0;i<attList.size();i++){
                        attList.get(i).getSpecList().get(0).isSelect=true;
                        resultList.add(attList.get(i).getSpecList().get(0).getAttrValue());
                        resultIdList.add(attList.get(i).getSpecList().get(0).getAttrId());
                    }
                    // Joined in attribute order: color [red, blue] and size [S, M] give attrValue
                    // "red,S,", and the ids are joined the same way.
                    for(int i=0;i<resultList.size();i++){
                        attrValue+=resultList.get(i)+",";
                    }
                    for(int i=0;i<resultIdList.size();i++){
                        attrId+=resultIdList.get(i)+",";
                    }
                    // The adapter shares attList, so a notify is enough to show the preselected
                    // specs.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void requestFailed(String str) {

            }
        });
    }


    private List<ByGoodsIdAndAttrIdInfo> byGoodsIdAndAttrIdInfos;
    private void getGoodsIdAndAttrIdInfo() {
        // The last spec's stock is dropped until this reply arrives, and a reply for a choice
        // that has changed since is ignored.
        byGoodsIdAndAttrIdInfos = null;
        // Snapshot of the key this request was sent for, compared when the reply arrives.
        final String requestAttrId = attrId;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsId",goodsId);
        map.put("attrId",attrId);
        map.put("goodsSource",goodsSource);
        projectsRequest.requestStockByGoodsIdAndAttrId(map, new IKmRequestEntityCallBack<ByGoodsIdAndAttrIdInfo>() {
            @Override
            public void requestSuccess(int code, String msg, List<ByGoodsIdAndAttrIdInfo> byGoodsIdAndAttrIdInfo) {
                // If the user picked another spec meanwhile, attrId differs and this reply is
                // dropped, leaving the stock list null until the newer reply lands.
                if (code == 1 && requestAttrId.equals(attrId)) {
                    byGoodsIdAndAttrIdInfos= byGoodsIdAndAttrIdInfo;
                    // The chosen price is what the buy button multiplies by num.
                    if (app.getUserInfo().getIsApp() == 1) {
                        price = byGoodsIdAndAttrIdInfo.get(0).getFansPrice();
                    } else {
                        price = byGoodsIdAndAttrIdInfo.get(0).getMemberPrice();
                    }
                    // The popup thumbnail comes from the first stock entry, loaded through
                    // Universal Image Loader rather than Picasso.
                    ImageLoader.getInstance().displayImage(byGoodsIdAndAttrIdInfo.get(0).getImg(),goodsdetail_smallimage);
                }
            }

            @Override
            public void requestFailed(String str) {
                // On failure only a toast is shown; the stock list stays null, so buying shows the
                // choose-goods message.
                DisplayToast(str);
            }
        });
    }
    private void selectAttrconfigs() {

        ColorDrawable cd = new ColorDrawable(Color.WHITE);
        //实例化PopupWindow
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(cd);
        // Shown at the bottom of the screen and centred horizontally; the format view only
        // supplies the window to attach to.
        popupWindow.showAtLocation((View) findViewById(R.id.goodsdetail_format_tv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置

        // Dims the activity to half opacity; popupDismissListener restores it when the popup
        // closes.
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new popupDismissListener());
        popupWindowView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back only reattaches the same kind of dismiss listener; returning false leaves
                // the key event to the popup itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.setOnDismissListener(new popupDismissListener());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Restores full opacity whenever the popup is dismissed, by back, outside touch or code.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    @Override
    public void receivestate(String state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the application reference each time the activity comes back to the foreground.
        app = (BaseApplication) getApplication();
    }

    /**
     * Called by the adapter with an attribute index and a spec index; it behaves like a radio
     * choice within one attribute and keeps the other attributes' choices.
     */
    @Override
    public void isSelected(int attPosition, int specPosition) {
        for(int i=0;i<attList.get(attPosition).getSpecList().size();i++){
            attList.get(attPosition).getSpecList().get(i).isSelect=false;
        }
        attList.get(attPosition).getSpecList().get(specPosition).isSelect=true;
        // Both strings are rebuilt from scratch over all attributes in list order, so ids and
        // values stay aligned: picking blue above gives "blue,S,".
        attrValue="";
        attrId="";
        for(int i=0;i<attList.size();i++){
            for(int j=0;j<attList.get(i).getSpecList().size();j++){
                if(attList.get(i).getSpecList().get(j).isSelect){
                    attrId+=attList.get(i).getSpecList().get(j).getAttrId()+",";
                    attrValue+=attList.get(i).getSpecList().get(j).getAttrValue()+",";
                }
            }
        }
        // A fresh adapter over the same list, with the listener reattached so later taps still
        // reach this method.
        adapter=new ProductAdapter(this,attList);
        adapter.setSelectedListener(this);
        productView.setAdapter(adapter);

        // The stock, price and image are fetched again for the new combination. price changes only
        // when that response arrives, and buying waits for it.
        getGoodsIdAndAttrIdInfo();
    }
}
