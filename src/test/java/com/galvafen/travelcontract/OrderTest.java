/*
 * Drives OrderActivity under Robolectric against the test server. Orders are seeded through
 * placeOrders or a seeded login, and the screen is opened by orders with a tab index and a status
 * filter. Each test waits on the list's count or the refresh layout's state before it asserts
 * anything. Two tests replace the activity's private projectsRequest field with an anonymous
 * ProjectsRequest subclass, so list and payment replies come from the test.
 * loadMoreStopsAtThePageCount puts the saved instance back so real paging can resume. Rows are
 * read by asking the list adapter for views, not from what is laid out.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.travelcontract.entity.OrderInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.personal.OrderActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The order list (status tabs, paging, paying an unpaid order, confirm receipt). */
public class OrderTest extends AppTestBase {

    @Test
    public void unpaidOrderIsPaidFromItsRow() {
        // newUser gives an account with no orders, so the single order placed here is the only row
        // the unpaid tab can list.
        UserInfo user = newUser();
        placeOrders(user, 1);
        // Tab index 1 with filter "0" is the unpaid tab, the same pair the person_tab_pay route in
        // PersonalTest passes.
        OrderActivity screen = orders(1, "0");
        waitFor(() -> list(screen).getCount() == 1);
        TextView pay = row(screen, 0).findViewById(R.id.item_shouhuo_btn);
        assertEquals("去付款", pay.getText().toString());
        assertTrue(pay.performClick());
        // The click shows a toast with the button's own label and finishes the screen, so the
        // payment request is only visible through the kmrequest log.
        assertEquals("去付款", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The logged line must contain both the unpaid-order path and the appid string that
        // RequestsTest also expects from the pay calls.
        waitFor(() -> ShadowLog.getLogsForTag("kmrequest").stream().anyMatch(
                log -> log.msg.contains("xyOrder/wxNoPayCreateOrder") && log.msg.contains("wxstubappid0000")));
    }

    @Test
    public void statusTabsReloadWithTheirFilterAndShippedOrdersConfirmReceipt() {
        login("13900139000"); // seed order 1, status "3"
        OrderActivity screen = orders(0, "");
        waitFor(() -> list(screen).getCount() == 1);
        // Switching tabs empties the adapter before the new reply arrives, so no row from the
        // previous filter stays on screen while loading.
        click(screen, R.id.order_two);
        assertEquals(0, list(screen).getCount()); // the old tab's row is gone at once
        // After the reply the second tab is still empty, because this seed user's only order has
        // status 3.
        waitForReply(screen);
        assertEquals(0, list(screen).getCount());
        assertTrue(screen.findViewById(R.id.order_two).isSelected());
        assertFalse(screen.findViewById(R.id.order_one).isSelected());
        // The fourth tab lists the status-3 order, so its row carries the confirm-receipt button
        // instead of the pay button.
        click(screen, R.id.order_four);
        waitForReply(screen);
        assertEquals(1, list(screen).getCount());
        TextView confirm = row(screen, 0).findViewById(R.id.item_shouhuo_btn);
        assertEquals("确认收货", confirm.getText().toString());
        assertTrue(confirm.performClick());
        // Confirming receipt answers with a toast that repeats the button label.
        assertEquals("确认收货", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.order_three);
        waitForReply(screen);
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void loadMoreStopsAtThePageCount() {
        UserInfo user = newUser();
        // Eleven orders at ten rows a page: the first load shows 10, and one load-more is needed
        // for the eleventh.
        placeOrders(user, 11);
        OrderActivity screen = orders(0, "");
        waitFor(() -> list(screen).getCount() == 10);
        // The real request is kept so it can be restored after the forced failure.
        ProjectsRequest server = ReflectionHelpers.getField(screen, "projectsRequest");
        // Every list request gets status 0 with a message and no list, which the screen reports as
        // a toast.
        ReflectionHelpers.setField(screen, "projectsRequest", new ProjectsRequest() {
            @Override
            public void requestOrderList(HashMap<String, String> map, IKmRequestEntityCallBack cb) {
                later(() -> cb.requestSuccess(0, "查询失败", null));
            }
        });
        pullUp(screen);
        waitForToast("查询失败");
        // A failed load-more must still return the layout to RefreshState.None, which the next
        // pullUp relies on.
        assertEquals(RefreshState.None, ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).getState());
        ReflectionHelpers.setField(screen, "projectsRequest", server);
        pullUp(screen); // the page that failed is asked for again
        waitFor(() -> list(screen).getCount() == 11);
        // With all 11 rows shown, another pull only toasts and adds nothing.
        pullUp(screen);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, list(screen).getCount());
    }

    @Test
    public void aRecycledRowShowsItsButtonAndPaysTheExactAmount() {
        // This seed user has one order, so the first wait sees exactly one row before the fake
        // request takes over.
        login("13900139000");
        OrderActivity screen = orders(0, "");
        waitFor(() -> list(screen).getCount() == 1);
        // Two rows built by order(): id 1 with status 1 and id 2 with status 0.
        List<OrderInfo> rows = new Gson().fromJson("[" + order("1", "1") + "," + order("2", "0") + "]",
                new TypeToken<List<OrderInfo>>() {
                }.getType());
        // A one-slot array lets the anonymous class hand out the map the pay request received.
        Map<?, ?>[] paid = new Map<?, ?>[1];
        ReflectionHelpers.setField(screen, "projectsRequest", new ProjectsRequest() {
            @Override
            public void requestOrderList(HashMap<String, String> map, IKmRequestEntityCallBack cb) {
                // Every list page answers with both rows and status 1.
                later(() -> cb.requestSuccess(1, "", rows));
            }

            @Override
            public void requestwxNoPayCreateOrder(HashMap<String, String> map, IKmRequestEntityCallBack cb) {
                // The map is only recorded, and the callback is never called, so nothing on screen
                // changes after the pay click.
                paid[0] = map;
            }
        });
        // Selecting the first tab reloads the list through the fake request.
        click(screen, R.id.order_one);
        waitFor(() -> list(screen).getCount() == 2);
        ListView list = list(screen);
        // Row 0 has status 1, so its button is hidden.
        View paidRow = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, paidRow.findViewById(R.id.item_shouhuo_btn).getVisibility());
        View unpaidRow = list.getAdapter().getView(1, paidRow, list); // the same view, reused
        TextView pay = unpaidRow.findViewById(R.id.item_shouhuo_btn);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // cashAmount must come from orderAmount times goodsNum. memberPrice 15 would give 15 x 3 =
        // 45, which the assertion rules out.
        assertTrue(pay.performClick());
        assertEquals("59.7", paid[0].get("cashAmount")); // 19.9 x 3
    }

    /** An order row as the server lists it: 3 items at 19.9 for a fan (isApp 1). */
    private static String order(String id, String status) {
        // Only id, orderNo and status vary between rows; pageCount is 0 and buyType 1 in every
        // one.
        return "{\"id\":\"" + id + "\",\"orderNo\":\"XY" + id + "\",\"orderStatus\":\"" + status
                + "\",\"isApp\":\"1\",\"memberPrice\":\"15\",\"orderAmount\":\"19.9\",\"goodsNum\":\"3\","
                + "\"coupon\":\"0\",\"goodsConfigName\":\"白色,M\",\"pageCount\":\"0\",\"buyType\":1}";
    }

    private static OrderActivity orders(int index, String orderStatus) {
        // index selects the highlighted tab and orderStatus the filter, e.g. (1, "0") for unpaid
        // or (0, "") for all orders.
        Intent intent = intent(OrderActivity.class).putExtra("index", index).putExtra("orderStatus", orderStatus);
        return start(OrderActivity.class, intent);
    }

    /** The list's refresh ends when the order reply has been shown. */
    private static void waitForReply(OrderActivity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        // None is the idle state, reached once a refresh or load-more has finished.
        waitFor(() -> layout.getState() == RefreshState.None);
    }

    private static ListView list(OrderActivity screen) {
        return screen.findViewById(R.id.order_listview);
    }

    private static View row(OrderActivity screen, int position) {
        ListView list = list(screen);
        // A null convertView makes the adapter inflate a new row, so the result depends only on
        // the data at that position.
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its end and drags the refresh layout up by 100 px. */
    private static void pullUp(OrderActivity screen) {
        layout(screen, 800);
        // Selecting the last row puts the list at its end, so the upward drag is taken as a
        // load-more rather than a scroll.
        list(screen).setSelection(list(screen).getCount() - 1);
        pull(screen, 800, 200, 100);
    }

    /** Adds an address for the user, then saves count sc orders of goods 101 as checkout does. */
    private static void placeOrders(UserInfo user, int count) {
        // The address must exist first, because every saved order takes its id.
        addAddress(user.getId(), "测试", user.getPhone(), "330106", "文三路1号", "1");
        // For a new user the only listed address is the one just added.
        String addressId = addresses(user.getId()).get(0).getId();
        for (int i = 0; i < count; i++) {
            saveScOrder(user.getId(), addressId);
        }
    }
}
