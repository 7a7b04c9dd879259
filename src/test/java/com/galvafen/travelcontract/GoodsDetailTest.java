/*
 * Drives the goods detail screen through its attribute popup. Each test opens the screen and waits
 * until the detail reply has filled the name and the attrId field is non-empty. It then opens the
 * popup, waits for the stock reply that sets the price field, and works the specs, the quantity
 * buttons or buy. A successful buy must finish the screen and start ShoppingCartActivity, whose
 * extras carry the stock id, spec text, unit price, quantity and sums. Private fields of the
 * screen are read, or replaced with a scripted ProjectsRequest, only to follow or order the
 * asynchronous replies.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.travelcontract.product.AbSlidingPlayView;
import com.galvafen.travelcontract.ui.GoodsDetailActivity;
import com.galvafen.travelcontract.ui.ShoppingCartActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Goods detail, attribute popup with spec choice, quantity, buy with its sums. */
public class GoodsDetailTest extends AppTestBase {

    /** Opens the detail screen and waits until the detail and the attribute configs are in. */
    private static GoodsDetailActivity open(String goodsId, String source, String orderType) {
        Intent intent = intent(GoodsDetailActivity.class)
                .putExtra("goodsId", goodsId).putExtra("goodsSource", source);
        // The orderType extra is added only when given, so ordinary goods open without it.
        if (orderType != null) {
            intent.putExtra("orderType", orderType);
        }
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent);
        // The name and attrId are filled by separate replies, so waiting on only one could let a
        // test open the popup before the attribute config has arrived.
        waitFor(() -> !text(detail, R.id.goodsdetail_name_tv).isEmpty()
                && !"".equals(field(detail, "attrId")));
        return detail;
    }

    /** Opens the attribute popup and waits for the stock reply that sets the unit price. */
    private static View openPopup(GoodsDetailActivity detail, int opener, String price) {
        click(detail, opener);
        // Robolectric keeps the most recent popup shown by the app, so this lookup must follow the
        // opener click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The stock reply for the default spec sets the price: 59 for the seeded member and 69 for
        // a fans-price user.
        waitFor(() -> price.equals(field(detail, "price")));
        return popup.getContentView();
    }

    /** Reads a private field of the screen: only to know when a reply has arrived. */
    private static Object field(Object target, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so an inherited field is
            // not found and the test fails with AssertionError.
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent buy(GoodsDetailActivity detail, View popup) {
        // A buy must both finish the detail screen and start the shopping cart, and the returned
        // intent lets callers check its extras.
        assertTrue(popup.findViewById(R.id.goodsdetail_buy).performClick());
        assertTrue(detail.isFinishing());
        Intent next = nextStarted(detail);
        assertEquals(ShoppingCartActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static TextView spec(View popup, int attr, int spec) {
        // attr is the attribute row's position in the popup's RecyclerView, and spec is the
        // option's position inside that row's spec group; both count attached child views.
        RecyclerView attrs = popup.findViewById(R.id.product_view);
        ViewGroup specs = attrs.getChildAt(attr).findViewById(R.id.product_spec_group);
        return (TextView) specs.getChildAt(spec);
    }

    private static void tap(View popup, int id, int times) {
        for (int i = 0; i < times; i++) {
            assertTrue(popup.findViewById(id).performClick());
        }
    }

    @Test
    public void detailPopupSpecChoiceAndBuyOpenCheckout() {
        login("13800138000");
        GoodsDetailActivity detail = open("101", "sc", null);
        // The main price label shows 69 and the member label 59, which are the two prices the sums
        // test picks between by user kind.
        assertEquals("纯棉短袖T恤", text(detail, R.id.goodsdetail_name_tv));
        assertEquals("￥69", text(detail, R.id.goodsdetail_vipprice_tv));
        assertEquals("会员价59", text(detail, R.id.tv_member_price));
        assertEquals(2, ((AbSlidingPlayView) detail.findViewById(R.id.viewPager_goodsdetail)).getChildCount());

        View popup = openPopup(detail, R.id.tv_goodsdetail_buy, "59");
        RecyclerView attrs = popup.findViewById(R.id.product_view);
        assertEquals(2, attrs.getChildCount());
        assertEquals("颜色", ((TextView) attrs.getChildAt(0).findViewById(R.id.product_attr_name)).getText().toString());
        // The first spec of the first attribute starts selected, and its stock reply gave the 59
        // waited for in openPopup.
        assertTrue(spec(popup, 0, 0).isSelected());

        spec(popup, 0, 1).performClick(); // 黑色: stock 101-03 at member price 62
        // Waiting for 62 proves that the reply for the new spec has replaced the default spec's
        // 59.
        waitFor(() -> "62".equals(field(detail, "price")));
        assertTrue(spec(popup, 0, 1).isSelected());
        // Choosing a spec deselects the others in the same attribute.
        assertTrue(!spec(popup, 0, 0).isSelected());

        Intent next = buy(detail, popup);
        assertEquals("101-03", next.getStringExtra("skuId"));
        // Each attribute's chosen spec is followed by a comma, so the text ends with one.
        assertEquals("黑色,M,", next.getStringExtra("guige"));
        assertEquals("62", next.getStringExtra("price"));
        // The quantity defaults to one when no add button is tapped.
        assertEquals("1", next.getStringExtra("shopNum"));
    }

    @Test
    public void buyWaitsForTheStockOfTheSpecLastChosen() {
        login("13800138000");
        GoodsDetailActivity early = start(GoodsDetailActivity.class, intent(GoodsDetailActivity.class)
                .putExtra("goodsId", "101").putExtra("goodsSource", "sc"));
        // This screen is clicked before any reply could arrive, so no stock is known yet.
        click(early, R.id.tv_goodsdetail_buy); // no stock reply yet
        View earlyPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(earlyPopup.findViewById(R.id.goodsdetail_buy).performClick());
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // The refused buy shows a toast and leaves the screen open.
        assertFalse(early.isFinishing());

        GoodsDetailActivity detail = open("101", "sc", null);
        View popup = openPopup(detail, R.id.tv_goodsdetail_buy, "59");
        // One flag lets the same scripted request fail first and later pass through to the real
        // one.
        boolean[] fail = {true};
        List<Runnable> replies = new ArrayList<>();
        // Real successful replies are held in replies instead of being delivered, so the test
        // chooses their order; any real failure fails the test.
        ReflectionHelpers.setField(detail, "projectsRequest", new ProjectsRequest() {
            @Override
            public void requestStockByGoodsIdAndAttrId(HashMap<String, String> map, IKmRequestEntityCallBack cb) {
                if (fail[0]) {
                    later(() -> cb.requestFailed("网络异常"));
                    return;
                }
                super.requestStockByGoodsIdAndAttrId(map, new IKmRequestEntityCallBack<Object>() {
                    @Override
                    public void requestSuccess(int code, String msg, List<Object> list) {
                        replies.add(() -> cb.requestSuccess(code, msg, list));
                    }

                    @Override
                    public void requestFailed(String msg) {
                        throw new AssertionError(msg);
                    }
                });
            }
        });
        spec(popup, 0, 1).performClick(); // 黑色: its stock request fails
        waitForToast("网络异常");
        // A failed stock request leaves the buy refused, as if no spec had been chosen.
        tap(popup, R.id.goodsdetail_buy, 1);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        fail[0] = false;
        spec(popup, 0, 0).performClick(); // 白色 at 59, then 黑色 at 62: the replies come in reverse
        // Each reply is captured before the next click, so index 0 belongs to the first spec (59)
        // and index 1 to the second (62).
        waitFor(() -> replies.size() == 1);
        spec(popup, 0, 1).performClick();
        waitFor(() -> replies.size() == 2);
        replies.get(1).run();
        // The stale 59 reply is delivered last, yet the price stays 62 and the stock id stays
        // 101-03, so only the reply for the spec chosen last counts.
        replies.get(0).run();
        Intent next = buy(detail, popup);
        assertEquals("62", next.getStringExtra("price"));
        assertEquals("101-03", next.getStringExtra("skuId"));
    }

    @Test
    public void buySumsFollowTheUserKindAndTheSmallerCoupon() {
        // seed user 1: isApp 3 (member price), coupon 50 > couponPrice 5 x 2
        login("13800138000");
        GoodsDetailActivity detail = open("101", "sc", null);
        View popup = openPopup(detail, R.id.tv_goodsdetail_buy, "59");
        // One add takes the quantity from 1 to 2.
        tap(popup, R.id.goodsdetail_add, 1);
        Intent next = buy(detail, popup);
        assertEquals("59", next.getStringExtra("price"));
        // 59 x 2 = 118.
        assertEquals("118.0", next.getStringExtra("shopAllMoney"));
        // The coupon used is the smaller of 50 held and 5 x 2 = 10 allowed, which is 10.
        assertEquals("10.0", next.getStringExtra("useCoupon"));
        assertEquals("30.0", next.getStringExtra("cutMoney")); // (69 - 59) x 2 + 10
        // 118 - 10 = 108.
        assertEquals("108.0", next.getStringExtra("shifuMoney"));

        // a new user: isApp 1 (fans price), coupon 10 < couponPrice 5 x 3
        newUser();
        detail = open("101", "sc", null);
        popup = openPopup(detail, R.id.tv_goodsdetail_buy, "69");
        // Two adds take the quantity from 1 to 3.
        tap(popup, R.id.goodsdetail_add, 2);
        next = buy(detail, popup);
        assertEquals("69", next.getStringExtra("price"));
        // 69 x 3 = 207.
        assertEquals("207.0", next.getStringExtra("shopAllMoney"));
        // The smaller of 10 held and 5 x 3 = 15 allowed is 10.
        assertEquals("10.0", next.getStringExtra("useCoupon"));
        // A fans-price user pays the full 69, so only the coupon is cut.
        assertEquals("10.0", next.getStringExtra("cutMoney"));
        // 207 - 10 = 197.
        assertEquals("197.0", next.getStringExtra("shifuMoney"));
    }

    @Test
    public void quantityStaysAtLeastOneAndZgGoodsAtOne() {
        login("13800138000");
        GoodsDetailActivity detail = open("101", "sc", null);
        View popup = openPopup(detail, R.id.goodsdetail_format_tv, "59");
        TextView num = popup.findViewById(R.id.goodsdetail_num);
        // Cutting at one is refused with a toast, and the number stays at 1.
        tap(popup, R.id.goodsdetail_cut, 1);
        assertEquals("商品数量要大于1", ShadowToast.getTextOfLatestToast());
        assertEquals("1", num.getText().toString());
        tap(popup, R.id.goodsdetail_add, 2);
        // 1 plus two adds is 3, and one cut gives 2.
        tap(popup, R.id.goodsdetail_cut, 1);
        assertEquals("2", num.getText().toString());

        // Goods from the zg source are opened with orderType 4, as the upgrade grid sends it.
        detail = open("201", "zg", "4");
        popup = openPopup(detail, R.id.goodsdetail_format_tv, "399");
        tap(popup, R.id.goodsdetail_add, 1);
        // For these goods the quantity is capped at one, and the add button only shows a toast.
        assertEquals("资格商品只能购买一件", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) popup.findViewById(R.id.goodsdetail_num)).getText().toString());
        Intent next = buy(detail, popup);
        assertEquals("1", next.getStringExtra("shopNum"));
        // orderType is passed on to checkout unchanged.
        assertEquals("4", next.getStringExtra("orderType"));
    }
}
