/*
 * Exercises the main tabs, the hot-sale screen with its ads, category filter and paging, the
 * upgrade screens, quitting from settings and the customer service page. Replies arrive
 * asynchronously and are awaited with waitFor, and list rows are clicked only after a layout pass
 * has created their child views. Where paging must see a failure or a status code, the screen's
 * private projectsRequest is swapped by reflection for a ProjectsRequest subclass that answers
 * through later. Tests that need a user log in first, and the others run logged out.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.ui.GoodsDetailActivity;
import com.galvafen.travelcontract.ui.MainActivity;
import com.galvafen.travelcontract.ui.TodaySellActivity;
import com.galvafen.travelcontract.ui.UpgradeTwoActivity;
import com.galvafen.travelcontract.ui.UpgradesActivity;
import com.galvafen.travelcontract.ui.login.SplashActivity;
import com.galvafen.travelcontract.ui.personal.CustomActivity;
import com.galvafen.travelcontract.ui.personal.PersonalActivity;
import com.galvafen.travelcontract.ui.personal.SetActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Main tabs, hot sale, upgrades, settings quit, customer service. */
public class HomeTest extends AppTestBase {

    @Test
    public void mainHasThreeTabsThatTheRadioButtonsSwitch() {
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        TabHost host = main.getTabHost();
        // TabHost exposes no count of its specs, so the list is read from its shadow.
        List<?> specs = ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
        assertEquals(3, specs.size());
        assertTab(host, MainActivity.TAB_TODAY, TodaySellActivity.class);
        assertTab(host, MainActivity.TAB_UPGRADE, UpgradesActivity.class);
        assertTab(host, MainActivity.TAB_PERSONAL, PersonalActivity.class);
        // performClick on a radio button checks it, and the screen switches tabs on that check.
        main.findViewById(R.id.main_tab_personal).performClick(); // checks it
        assertEquals(MainActivity.TAB_PERSONAL, host.getCurrentTabTag());
        main.findViewById(R.id.main_tab_upgrade).performClick(); // checks it
        assertEquals(MainActivity.TAB_UPGRADE, host.getCurrentTabTag());
        main.findViewById(R.id.main_tab_today).performClick(); // checks it
        assertEquals(MainActivity.TAB_TODAY, host.getCurrentTabTag());
    }

    @Test
    public void hotSaleShowsAdsCategoriesAndGoodsAndACategoryTapOpensItsGoods() {
        login("13800138000");
        TodaySellActivity sell = start(TodaySellActivity.class, intent(TodaySellActivity.class));
        ViewGroup ads = sell.findViewById(R.id.viewPager_menu);
        RecyclerView types = sell.findViewById(R.id.rl_type);
        ListView goods = sell.findViewById(R.id.main_goods_list);
        // The first load gives three ad pages, the category adapter and a first page of five
        // goods; the category rows only appear after layout.
        waitFor(() -> ads.getChildCount() == 3 && types.getAdapter() != null && goods.getCount() == 5);
        // Until layout runs, getChildAt on the lists returns null, so there would be no row to
        // click.
        layout(sell, 2000);
        assertEquals(3, types.getChildCount());
        View digital = types.getChildAt(2);
        assertEquals("数码配件", ((TextView) digital.findViewById(R.id.iv_adapter_grid_txt)).getText().toString());
        assertTrue(digital.findViewById(R.id.ll_adapter_grid).performClick());
        // The category tap empties the list before its own request returns, so the rows are never
        // mixed.
        assertEquals(0, goods.getCount()); // the old rows are gone at once
        waitFor(() -> goods.getCount() == 2);
        layout(sell, 2000);
        // The first row of the chosen category opens goods 106 from the sc source.
        assertTrue(goods.getChildAt(0).performClick());
        Intent detail = nextStarted(sell);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("106", detail.getStringExtra("goodsId"));
        assertEquals("sc", detail.getStringExtra("goodsSource"));
    }

    @Test
    public void pullUpLoadsTheNextPageUntilNoMoreAndPullDownReloadsTheFirst() {
        TodaySellActivity sell = start(TodaySellActivity.class, intent(TodaySellActivity.class));
        ListView goods = sell.findViewById(R.id.main_goods_list);
        waitFor(() -> goods.getCount() == 5);
        // Dragging from 200 up to 100 is a pull-up that loads the next page: 5 + 2 = 7 rows.
        pull(sell, 2000, 200, 100);
        waitFor(() -> goods.getCount() == 7);
        pull(sell, 2000, 200, 100);
        // A pull-up past the last page adds no rows and ends with the toast.
        waitForToast("没有更多了");
        assertEquals(7, goods.getCount());
        // Dragging downward refreshes, so the first page replaces the rows rather than adding to
        // them.
        pull(sell, 2000, 100, 200);
        waitFor(() -> goods.getCount() == 5);
    }

    @Test
    public void aFailedOrStatus6PageEndsThePullAndKeepsTheRows() {
        TodaySellActivity sell = start(TodaySellActivity.class, intent(TodaySellActivity.class));
        ListView goods = sell.findViewById(R.id.main_goods_list);
        waitFor(() -> goods.getCount() == 5);
        assertTrue(goods.getLayoutParams().height > 0); // sized to the rows that arrived

        int[] status = {0};
        // Status 0 makes the scripted server fail; any other value succeeds with that status and
        // an empty list.
        ProjectsRequest server = new ProjectsRequest() {
            @Override
            public void requestAllAppSC(String url, HashMap<String, String> map, IKmRequestEntityCallBack cb) {
                later(() -> {
                    if (status[0] == 0) {
                        cb.requestFailed("网络异常");
                    } else {
                        cb.requestSuccess(status[0], "", new ArrayList<GoodsInfo>());
                    }
                });
            }
        };
        SmartRefreshLayout refresh = sell.findViewById(R.id.refreshLayout);
        ReflectionHelpers.setField(sell, "projectsRequest", server);
        pull(sell, 2000, 200, 100); // load more fails
        waitForToast("网络异常");
        // Back in state None, the pull-up has ended after the failure, so another pull is
        // possible.
        assertEquals(RefreshState.None, refresh.getState());
        ReflectionHelpers.setField(sell, "projectsRequest", new ProjectsRequest());
        pull(sell, 2000, 200, 100); // the failed page is asked for again
        waitFor(() -> goods.getCount() == 7);

        // A fresh screen on its first page tests status 6 apart from the failure above.
        TodaySellActivity other = start(TodaySellActivity.class, intent(TodaySellActivity.class));
        ListView rows = other.findViewById(R.id.main_goods_list);
        SmartRefreshLayout otherRefresh = other.findViewById(R.id.refreshLayout);
        waitFor(() -> rows.getCount() == 5);
        status[0] = 6;
        ReflectionHelpers.setField(other, "projectsRequest", server);
        pull(other, 2000, 200, 100);
        // With status 6 the pull ends and the five rows stay, so the empty page neither replaces
        // nor adds rows.
        waitFor(() -> otherRefresh.getState() == RefreshState.None);
        assertEquals(5, rows.getCount());
    }

    @Test
    public void goodsRowWhenLoggedOutOpensSplash() {
        // No login here, so a row tap leads to the splash screen instead of the detail.
        TodaySellActivity sell = start(TodaySellActivity.class, intent(TodaySellActivity.class));
        ListView goods = sell.findViewById(R.id.main_goods_list);
        waitFor(() -> goods.getCount() == 5);
        layout(sell, 2000);
        assertTrue(goods.getChildAt(0).performClick());
        assertEquals(SplashActivity.class.getName(), nextStarted(sell).getComponent().getClassName());
    }

    @Test
    public void upgradesShowTheUserAndTheZgGoodsBuyWithTheirOrderType() {
        login("13800138000");
        UpgradesActivity upgrades = start(UpgradesActivity.class, intent(UpgradesActivity.class));
        assertEquals("13800138000", text(upgrades, R.id.tv_user_phone));
        assertEquals("金牌店主", text(upgrades, R.id.person_grades_tv));

        // The category tab's content intent is started directly to reach UpgradeTwoActivity.
        Intent tab = shadowOf(shadowOf(upgrades.getTabHost()).getSpecByTag(UpgradesActivity.TAB_CATEGORY))
                .getContentAsIntent();
        UpgradeTwoActivity two = start(UpgradeTwoActivity.class, tab);
        GridView grid = two.findViewById(R.id.upgrade_buy_gl);
        waitFor(() -> grid.getCount() == 2);
        layout(two, 2000);
        // Each pair is a goods id and the orderType that the grid item's buy button must send.
        String[][] expected = {{"201", "2"}, {"202", "4"}};
        for (int i = 0; i < 2; i++) {
            assertTrue(grid.getChildAt(i).findViewById(R.id.item_goodsbuy_btn).performClick());
            Intent detail = nextStarted(two);
            assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(expected[i][0], detail.getStringExtra("goodsId"));
            assertEquals("zg", detail.getStringExtra("goodsSource"));
            assertEquals(expected[i][1], detail.getStringExtra("orderType"));
        }
    }

    @Test
    public void quitClearsTheStoredUserAndCloses() {
        login("13800138000");
        SetActivity set = start(SetActivity.class, intent(SetActivity.class));
        click(set, R.id.set_quit_rl);
        // Quitting clears both the stored preferences and the app's user in memory.
        assertNull(SpUtil.spGetUserInfo(app, "userInfo"));
        assertNull(app.getUserInfo());
        assertTrue(set.isFinishing());
    }

    @Test
    public void customerServicePageIsTitledAndBackCloses() {
        CustomActivity custom = start(CustomActivity.class, intent(CustomActivity.class));
        assertEquals("联系客服", text(custom, R.id.about_title));
        click(custom, R.id.icon_goback);
        assertTrue(custom.isFinishing());
    }

    private static void assertTab(TabHost host, String tag, Class<?> screen) {
        // A tag with no spec makes getSpecByTag return null, and the shadow lookup then fails the
        // test.
        Intent content = shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(screen.getName(), content.getComponent().getClassName());
    }
}
