/*
 * Tests checkout on ShoppingCartActivity: the default address is loaded, pay buttons refuse to
 * proceed without an address, the pay-way boxes behave as a group, an address can be picked from
 * the list screen, and orders are saved unpaid. Each test registers a fresh user, seeds addresses,
 * starts the screen with extras built by bought, taps pay, waits for the screen to finish, and
 * then reads the user's orders back from the stub server.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.OrderInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.ShoppingCartActivity;
import com.galvafen.travelcontract.ui.personal.LocationActivity;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Checkout (ShoppingCartActivity), started with the extras GoodsDetailActivity sends. */
public class CheckoutTest extends AppTestBase {

    /** The extras of a buy on the goods detail screen (sums as GoodsDetailActivity makes them). */
    private static Intent bought(String goodsId, String skuId, String price, int num, String coupon,
                                 String orderType) {
        GoodsInfo goods = new GoodsInfo();
        goods.setId(goodsId);
        goods.setMemberPrice(price);
        // The sums are kept as doubles and turned into text with string concatenation. For
        // example, 69 × 2 gives "138.0", and 138.0 − 10.0 gives a shifuMoney of "128.0".
        double all = Double.parseDouble(price) * num;
        return intent(ShoppingCartActivity.class).putExtra("goodsInfo", goods)
                .putExtra("supplier", "平台").putExtra("imageUrl", "").putExtra("shopName", "商品")
                .putExtra("guige", "").putExtra("price", price).putExtra("shopNum", "" + num)
                .putExtra("shopAllMoney", "" + all).putExtra("useCoupon", coupon).putExtra("cutMoney", coupon)
                .putExtra("shifuMoney", "" + (all - Double.parseDouble(coupon))).putExtra("skuId", skuId)
                .putExtra("orderType", orderType);
    }

    /**
     * Lists the user's orders with an empty orderStatus filter, page 0 and source "app". The
     * one-element array lets the callback hand the list out of the lambda.
     */
    private static List<OrderInfo> orders(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("orderStatus", "");
        map.put("orderSource", "app");
        map.put("page", "0");
        Object[] list = new Object[1];
        new ProjectsRequest().requestOrderList(map, new Callback<OrderInfo>(l -> list[0] = l));
        waitFor(() -> list[0] != null);
        @SuppressWarnings("unchecked") List<OrderInfo> result = (List<OrderInfo>) list[0];
        return result;
    }

    @Test
    public void defaultAddressShownAndScOrderSavedUnpaid() {
        UserInfo user = newUser();
        // The non-default address is added first, so showing 张三 proves the screen picks the
        // default address, not just the first one.
        addAddress(user.getId(), "李四", "13987654321", "440305", "科技园2号", "0");
        addAddress(user.getId(), "张三", "13812345678", "330106", "文三路1号", "1");
        ShoppingCartActivity cart = start(ShoppingCartActivity.class,
                bought("101", "101-01", "69", 2, "10.0", null));
        // the middle four digits are masked, the last four kept
        waitFor(() -> text(cart, R.id.cart_addrname_tv).equals("收货人：张三138****5678"));
        assertEquals("浙江省杭州市西湖区文三路1号", text(cart, R.id.cart_addrdetail_tv));
        // This is the shifuMoney extra from bought, with a ¥ prefix: 128.0.
        assertEquals("¥128.0", text(cart, R.id.tv_shifuMoney2));

        click(cart, R.id.justpay_text);
        waitFor(cart::isFinishing);
        List<OrderInfo> saved = orders(user.getId());
        assertEquals(1, saved.size());
        OrderInfo order = saved.get(0);
        assertEquals("0", order.getOrderStatus()); // wxCreateOrder asked, nothing paid
        // The goods name and spec come from the server's record for goods 101, not from the
        // extras, which send "商品" and an empty spec.
        assertEquals("纯棉短袖T恤", order.getGoodsName());
        assertEquals("白色,M", order.getGoodsConfigName());
        assertEquals("2", order.getGoodsNum());
        // The server returns the amounts without the ".0" that the extras carried.
        assertEquals("128", order.getCashAmount());
        assertEquals("10", order.getCoupon());
    }

    private static void assertPayWay(Activity cart, boolean wx, boolean zfb, boolean coupon) {
        assertEquals(wx, ((CheckBox) cart.findViewById(R.id.wxpay_cb)).isChecked());
        assertEquals(zfb, ((CheckBox) cart.findViewById(R.id.zfbpay_cb)).isChecked());
        assertEquals(coupon, ((CheckBox) cart.findViewById(R.id.coupon_cb)).isChecked());
    }

    @Test
    public void noAddressIsRefusedPayWaysExcludeAndPickedAddressSavesZgOrder() {
        UserInfo user = newUser();
        addAddress(user.getId(), "李四", "13987654321", "440305", "科技园2号", "0");
        AddressInfo only = addresses(user.getId()).get(0);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class,
                bought("201", "201-01", "399", 1, "0.0", "4"));
        // The only address is not a default one, so the screen shows the add-address prompt
        // instead.
        waitFor(() -> text(cart, R.id.cart_addrname_tv).equals("请添加收货地址")); // no default one
        click(cart, R.id.justpay_text);
        // The refusal toast appears during the click, and the screen stays open.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertFalse(cart.isFinishing());

        click(cart, R.id.zfbpay_cb); // the pay-way boxes exclude each other
        assertPayWay(cart, false, true, false);
        click(cart, R.id.coupon_cb);
        click(cart, R.id.coupon_cb); // a second tap keeps it chosen
        assertPayWay(cart, false, false, true);
        click(cart, R.id.wxpay_cb);
        assertPayWay(cart, true, false, false);

        click(cart, R.id.cart_showaddr_rl);
        // The address row opens the list for a result, with state "1", which is the pick mode
        // exercised in AddressTest.
        ShadowActivity.IntentForResult pick = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("1", pick.intent.getStringExtra("state"));
        // The result is delivered straight to the cart screen, without running LocationActivity.
        shadowOf(cart).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("addrInfo", only));
        // The picked phone is masked the same way: 13987654321 becomes 139****4321.
        assertEquals("收货人：李四139****4321", text(cart, R.id.cart_addrname_tv));

        click(cart, R.id.justpay_text);
        waitFor(cart::isFinishing);
        List<OrderInfo> saved = orders(user.getId());
        assertEquals(1, saved.size());
        // The name again comes from the server's goods record, here goods 201.
        assertEquals("店主礼包", saved.get(0).getGoodsName());
        assertEquals("0", saved.get(0).getOrderStatus());
    }
}
