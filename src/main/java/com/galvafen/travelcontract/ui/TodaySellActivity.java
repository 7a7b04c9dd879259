/*
 * Shows a pull-to-refresh screen with an auto-playing ad banner, a horizontal row of category
 * labels and a paged goods list. onCreate calls findViewById, which wires the views, requests the
 * categories and starts the first refresh, and then initView, which requests the ads and binds
 * goodsList to the list adapter. A refresh resets page to 0 and clears goodsList before fetching.
 * A pull up increments page and fetches only while the last page held a full pageSize of items.
 * Tapping a category stores its id in goodsTypeId and triggers a refresh, so each request reads
 * goodsTypeId, page and goodsList from the shared fields.
 */
package com.galvafen.travelcontract.ui;

import com.galvafen.travelcontract.config.Constants;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.galvafen.travelcontract.BaseApplication;
import com.galvafen.travelcontract.R;
import com.galvafen.travelcontract.adapter.GoodsAdapter;
import com.galvafen.travelcontract.entity.AdsInfo;
import com.galvafen.travelcontract.entity.ClassificationInfo;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.product.AbOnItemClickListener;
import com.galvafen.travelcontract.product.AbSlidingPlayView;
import com.galvafen.travelcontract.ui.base.BaseActivity;
import com.galvafen.travelcontract.utils.BaseRecyclerAdapter;
import com.galvafen.travelcontract.utils.BaseRecyclerHolder;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ListViewUtil;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * *今日热卖
 */
public class TodaySellActivity extends BaseActivity {

    /**
     * Drives both directions of paging; its current state tells the shared goods callback whether
     * a refresh or a load-more must be finished.
     */
    SmartRefreshLayout smartRefreshLayout;
    private ProjectsRequest projectsRequest = new ProjectsRequest();
    private BaseApplication app = null;
    private AbSlidingPlayView viewPager;
    /**
     * Holds the last ad list received; the banner gets one page per entry.
     */
    private List<AdsInfo> adsList = null;
    /**
     * Banner pages, one inflated view per ad, appended in getAdsList after initViewPager has
     * emptied or created the list.
     */
    private ArrayList<View> allListView = null;
    private GoodsAdapter goodsAdpter;
    /**
     * Single list object handed to GoodsAdapter; it is cleared and appended in place, never
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
    private ListView main_goods_list;
    private List<ClassificationInfo> classlist;
    private BaseRecyclerAdapter<ClassificationInfo> adapter;
    RecyclerView mRecycleView;
    /**
     * Zero-based page index sent as the "page" parameter; reset by getRefresh and raised by
     * getMore.
     */
    int page;
    /**
     * Expected page length: a page shorter than this means the server has no more goods.
     */
    int pageSize = 5;
    /**
     * Item count of the last page answered with status 1; status 6 and failures leave it
     * unchanged.
     */
    int listSize = 0;
    /**
     * Category id sent with each goods request, "0" until a category is tapped.
     */
    private String goodsTypeId = "0";
    /**
     * Adapter position of the highlighted category; starting at 0 makes the first label red.
     */
    private int selectItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todaysell);
        app = (BaseApplication) getApplication();
        findViewById();
        initView();

    }


    @Override
    protected void findViewById() {
        mRecycleView = (RecyclerView) findViewById(R.id.rl_type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.addItemDecoration(new SpacesItemDecoration(20, 0));
        viewPager = (AbSlidingPlayView) this.findViewById(R.id.viewPager_menu);
        // Must run before getAdsList, whose callback appends to allListView.
        initViewPager(viewPager);
        viewPager.setPlayType(1);
        viewPager.setSleepTime(3000);
        main_goods_list = (ListView) findViewById(R.id.main_goods_list);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        initClass();
        // initData starts a refresh here, before initView creates goodsAdpter; the goods callback
        // uses goodsAdpter without a null check, so the adapter has to exist by the time the first
        // page arrives.
        initData();
    }

    @Override
    protected void initView() {
        getAdsList();
        initAdapter();
    }


    /**
     * Binds the adapter to the shared goodsList, so later addAll calls only need
     * notifyDataSetChanged.
     */
    private void initAdapter() {
        goodsAdpter = new GoodsAdapter(TodaySellActivity.this, goodsList);
        main_goods_list.setAdapter(goodsAdpter);
        // Sizes the ListView to its children now, while goodsList may still be empty; each page
        // that arrives sizes it again.
        ListViewUtil.setListViewHeightBasedOnChildren(main_goods_list);
    }

    /**
     * Empties the banner page list for reuse, or creates it on the first call.
     */
    private void initViewPager(AbSlidingPlayView view) {
        if (allListView != null) {
            allListView.clear();
        } else {
            allListView = new ArrayList<View>();
        }
    }


    /**
     * 获取商品小分类
     */
    private void initClass() {
        // Only status 1 builds the category row; other statuses and failures leave the row without
        // an adapter.
        projectsRequest.requestClassification(new IKmRequestEntityCallBack<ClassificationInfo>() {
            @Override
            public void requestSuccess(int status, String msg, final List<ClassificationInfo> list) {
                if (status == 1) {
                    adapter = new BaseRecyclerAdapter<ClassificationInfo>(TodaySellActivity.this, list, R.layout.adapter_grid_home) {
                        @Override
                        public void convert(final BaseRecyclerHolder holder, ClassificationInfo classificationInfo, int position, boolean isScrolling) {
                            // Colour is set on every bind, red for the selected position and black
                            // otherwise, so a recycled holder never keeps a stale highlight.
                            if (selectItem == holder.getPosition()) {
                                holder.setTextColor(R.id.iv_adapter_grid_txt, TodaySellActivity.this.getResources().getColor(R.color.red));
                            } else {
                                holder.setTextColor(R.id.iv_adapter_grid_txt, TodaySellActivity.this.getResources().getColor(R.color.black));

                            }
                            holder.getView(R.id.ll_adapter_grid).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the holder's position at click time, then redraws all
                                    // labels and refreshes; getRefresh restarts at page 0 with an
                                    // empty list for the new goodsTypeId.
                                    selectItem = holder.getPosition();
                                    goodsTypeId = list.get(holder.getPosition()).getId();
                                    notifyDataSetChanged();
                                    smartRefreshLayout.autoRefresh();
                                }
                            });
                            holder.setText(R.id.iv_adapter_grid_txt, list.get(position).getTypeName());
                        }
                    };
                    mRecycleView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void requestFailed(String errorMessage) {

            }
        });
    }

    /**
     * 获取广告
     */
    private void getAdsList() {
        projectsRequest.requestAds(null, new IKmRequestEntityCallBack<AdsInfo>() {
            @Override
            public void requestSuccess(int status, String msg, final List<AdsInfo> list) {
                // On status 1 each ad becomes one image view stretched to fill its page, loaded
                // asynchronously from its URL.
                if (status == 1) {
                    adsList = list;
                    for (int i = 0; i < adsList.size(); i++) {
                        View view = LayoutInflater.from(TodaySellActivity.this).inflate(R.layout.pic_item, null);
                        ImageView image_pic = (ImageView) view.findViewById(R.id.pic_item);
                        image_pic.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(adsList.get(i).getImgUrl(), image_pic);
                        allListView.add(view);
                    }
                    // Drops the banner's current pages before handing it the list and starting
                    // auto-play.
                    viewPager.removeAllViews();
                    viewPager.addViews(allListView);
                    viewPager.startPlay();
                    viewPager.setOnItemClickListener(new AbOnItemClickListener() {
                        @Override
                        public void onClick(int position) {

                        }
                    });
                }
            }

            @Override
            public void requestFailed(String errorMessage) {

            }
        });
    }

    /**
     * 获取商品列表
     */
    private void getAllAppSCList() {
        // Request parameters: goodsSource fixed to "sc", the selected category, and the page index
        // as a string.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsSource", "sc");
        params.put("goodsTypeId", goodsTypeId);
        params.put("page", page + "");
        projectsRequest.requestAllAppSC(Constants.getGoodsTypeUrl, params,
                new IKmRequestEntityCallBack<GoodsInfo>() {
                    @Override
                    public void requestSuccess(int status, String msg, final List<GoodsInfo> list) {
                        // Status 1: the page is appended to goodsList (empty after a refresh), the
                        // ListView is re-measured so its height fits the new rows, and the running
                        // indicator is finished; both states are checked because this one callback
                        // serves refresh and load-more.
                        if (status == 1) {
                            listSize = list.size();
                            goodsList.addAll(list);
                            goodsAdpter.notifyDataSetChanged();
                            ListViewUtil.setListViewHeightBasedOnChildren(main_goods_list);
                            if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                                smartRefreshLayout.finishRefresh();
                            }
                            if (smartRefreshLayout.getState() == RefreshState.Loading) {
                                smartRefreshLayout.finishLoadMore();
                            }
                        } else if (status == 6) {
                            if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                                smartRefreshLayout.finishRefresh();
                            }
                            if (smartRefreshLayout.getState() == RefreshState.Loading) {
                                smartRefreshLayout.finishLoadMore();
                            }
                            if (list != null) {
                                goodsList.addAll(list);
                            }
                            goodsAdpter.notifyDataSetChanged();
                            ListViewUtil.setListViewHeightBasedOnChildren(main_goods_list);
                        }
                    }

                    @Override
                    public void requestFailed(String msg) {
                        DisplayToast(msg);
                        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
                            smartRefreshLayout.finishRefresh();
                        }
                        // The page that failed is asked for again by the next pull up.
                        if (smartRefreshLayout.getState() == RefreshState.Loading) {
                            page--;
                            smartRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 下拉刷新，上拉加载
     */
    private void initData() {
        smartRefreshLayout.autoRefresh();
        // Pull down always restarts from page 0; pull up asks for the next page.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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

    /**
     * page is raised before the check, so it also rises when no request is made. Example: page 0
     * returns 5 rows, so listSize is 5; a pull up sets page 1 and, as 5 > 5 is false, fetches it.
     * If page 1 returns 3 rows, the next pull up sets page 2, finds 5 > 3, ends loading with no
     * more data and shows a toast.
     */
    private void getMore() {
        page++;
        if (pageSize > listSize) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
            Toast.makeText(this, "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            getAllAppSCList();
        }
    }

    /**
     * Clears the rows before the request so the response replaces the list rather than extending
     * it; notifying first empties the view while the request runs.
     */
    private void getRefresh() {
        page = 0;
        goodsList.clear();
        // On the first refresh, started from findViewById, the adapter is not built yet.
        if (goodsAdpter != null) {
            goodsAdpter.notifyDataSetChanged();
        }
        getAllAppSCList();
    }

}
