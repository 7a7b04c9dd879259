package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.personal.OrderActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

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
        layout(screen);
        list(screen).setSelection(list(screen).getCount() - 1);
        layout(screen);
        View layout = screen.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}};
        for (int[] move : moves) {
            MotionEvent event = MotionEvent.obtain(t, t, move[0], 50, move[1], 0);
            layout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void layout(OrderActivity screen) {
        View decor = screen.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** Adds an address for the user, then saves count sc orders of goods 101 as checkout does. */
    private static void placeOrders(UserInfo user, int count) {
        Map<String, String> address = new TreeMap<>();
        address.put("userId", user.getId());
        address.put("receiver", "测试");
        address.put("phone", user.getPhone());
        address.put("detailAddress", "文三路1号");
        address.put("regionCode", "330106");
        address.put("isDefault", "1");
        JsonObject added = post("xyUser/addUserMailingAddress", address);
        String addressId = JsonParser.parseString(added.get("data").getAsString())
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        Map<String, String> order = new TreeMap<>();
        order.put("orderAmount", "69");
        order.put("userAddress", addressId);
        order.put("goodsId", "101");
        order.put("skuId", "101-01");
        order.put("goodsNum", "1");
        order.put("phone", user.getPhone());
        order.put("userName", "测试");
        order.put("price", "69");
        order.put("openId", "");
        order.put("buyType", "1");
        order.put("orderSource", "app");
        order.put("userId", user.getId());
        order.put("cashAmount", "69");
        order.put("orderType", "5");
        order.put("coupon", "0");
        for (int i = 0; i < count; i++) {
            post("xyOrder/saveAppScOrder", order);
        }
    }

    /** A form POST to the stub server; fails unless the reply has status 1. */
    private static JsonObject post(String endpoint, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(SERVER.baseUrl() + endpoint).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = JsonParser.parseString(
                    new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(reply.toString(), 1, reply.get("status").getAsInt());
            return reply;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
