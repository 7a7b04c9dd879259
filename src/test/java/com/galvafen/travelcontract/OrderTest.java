package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.personal.OrderActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: the order list (status tabs, paging, paying an unpaid order, confirm receipt). */
public class OrderTest extends AppTestBase {

    @Test
    public void unpaidOrderIsPaidFromItsRow() {
        UserInfo user = newUser();
        placeOrders(user, 1);
        OrderActivity screen = orders(1, "0");
        waitFor(() -> list(screen).getCount() == 1);
        TextView pay = row(screen, 0).findViewById(R.id.item_shouhuo_btn);
        assertEquals("去付款", pay.getText().toString());
        assertTrue(pay.performClick());
        assertEquals("去付款", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        waitFor(() -> ShadowLog.getLogsForTag("kmrequest").stream().anyMatch(
                log -> log.msg.contains("xyOrder/wxNoPayCreateOrder") && log.msg.contains("wxstubappid0000")));
    }

    @Test
    public void statusTabsReloadWithTheirFilterAndShippedOrdersConfirmReceipt() {
        login("13900139000"); // seed order 1, status "3"
        OrderActivity screen = orders(0, "");
        waitFor(() -> list(screen).getCount() == 1);
        click(screen, R.id.order_two);
        waitForReply(screen);
        assertEquals(0, list(screen).getCount());
        assertTrue(screen.findViewById(R.id.order_two).isSelected());
        assertFalse(screen.findViewById(R.id.order_one).isSelected());
        click(screen, R.id.order_four);
        waitForReply(screen);
        assertEquals(1, list(screen).getCount());
        TextView confirm = row(screen, 0).findViewById(R.id.item_shouhuo_btn);
        assertEquals("确认收货", confirm.getText().toString());
        assertTrue(confirm.performClick());
        assertEquals("确认收货", ShadowToast.getTextOfLatestToast());
        click(screen, R.id.order_three);
        waitForReply(screen);
        assertEquals(0, list(screen).getCount());
    }

    @Test
    public void loadMoreStopsAtThePageCount() {
        UserInfo user = newUser();
        placeOrders(user, 11);
        OrderActivity screen = orders(0, "");
        waitFor(() -> list(screen).getCount() == 10);
        pullUp(screen);
        waitFor(() -> list(screen).getCount() == 11);
        pullUp(screen);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, list(screen).getCount());
    }

    private static OrderActivity orders(int index, String orderStatus) {
        Intent intent = intent(OrderActivity.class).putExtra("index", index).putExtra("orderStatus", orderStatus);
        return start(OrderActivity.class, intent);
    }

    /** The list's refresh ends when the order reply has been shown. */
    private static void waitForReply(OrderActivity screen) {
        SmartRefreshLayout layout = screen.findViewById(R.id.refreshLayout);
        waitFor(() -> layout.getState() == RefreshState.None);
    }

    private static ListView list(OrderActivity screen) {
        return screen.findViewById(R.id.order_listview);
    }

    private static View row(OrderActivity screen, int position) {
        ListView list = list(screen);
        return list.getAdapter().getView(position, null, list);
    }

    /** Scrolls the list to its end and drags the refresh layout up by 100 px. */
    private static void pullUp(OrderActivity screen) {
        layout(screen, 800);
        list(screen).setSelection(list(screen).getCount() - 1);
        pull(screen, 800, 200, 100);
    }

    /** Adds an address for the user, then saves count sc orders of goods 101 as checkout does. */
    private static void placeOrders(UserInfo user, int count) {
        addAddress(user.getId(), "测试", user.getPhone(), "330106", "文三路1号", "1");
        String addressId = addresses(user.getId()).get(0).getId();
        for (int i = 0; i < count; i++) {
            saveScOrder(user.getId(), addressId);
        }
    }
}
