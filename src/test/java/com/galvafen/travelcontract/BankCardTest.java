/*
 * Tests the bank card form's submit button, first with a complete entry that the stub server
 * accepts, then with one field fixed at a time to walk through each refusal toast. The region is
 * chosen by storing a CityInfo on the application and pausing and resuming the form, instead of
 * running the picker screens.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.galvafen.travelcontract.ui.personal.BackcardActivity;
import com.galvafen.travelcontract.ui.personal.city.ProvinceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bank card form (BackcardActivity). */
public class BankCardTest extends AppTestBase {

    /**
     * The toast is read right after the click, so each refusal must be shown during the click
     * itself.
     */
    private static void submitShows(Activity screen, String message) {
        click(screen, R.id.add_bankcard_rl);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static ActivityController<BackcardActivity> open() {
        return Robolectric.buildActivity(BackcardActivity.class, intent(BackcardActivity.class)).setup();
    }

    @Test
    public void cardWithPickedRegionIsSubmitted() {
        // Registers and logs in a fresh user, so the card is stored for that user and the seed
        // users stay unchanged.
        newUser();
        ActivityController<BackcardActivity> controller = open();
        BackcardActivity form = controller.get();
        type(form, R.id.backcard_realname_et, "王五");
        type(form, R.id.backcard_idnum_et, "330106199001011234");
        type(form, R.id.backcard_num_et, "6222021234567890123");
        type(form, R.id.backcard_backname_et, "工商银行");
        type(form, R.id.et_phone, "13612345678");
        click(form, R.id.backcard_city);
        assertEquals(ProvinceListActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        app.setCityInfo(AddressTest.xihu()); // what the picker leaves behind when it closes
        controller.pause().resume();
        assertEquals("浙江省杭州市西湖区", text(form, R.id.backcard_city));

        // The submit goes to the server, unlike the synchronous refusals in the test below.
        click(form, R.id.add_bankcard_rl);
        // status 1 from addBankCardInfo: the callback, on the main thread, closes the form
        waitFor(form::isFinishing);
    }

    @Test
    public void fieldsAreCheckedInFormOrder() {
        // No user is logged in, because every submit in this test is refused before any request is
        // sent.
        ActivityController<BackcardActivity> controller = open();
        BackcardActivity form = controller.get();
        submitShows(form, "请输入真实姓名");
        type(form, R.id.backcard_realname_et, "王五");
        // The ID number check asks for 18 characters; the value typed next has exactly 18.
        submitShows(form, "请输入18位身份证号码");
        type(form, R.id.backcard_idnum_et, "330106199001011234");
        submitShows(form, "请输入正确的银行卡号");
        // A 15-digit card number passes the empty check but gets a format error. The 16-digit
        // number typed next is accepted, as is the 19-digit one in the test above.
        type(form, R.id.backcard_num_et, "622202123456789");
        submitShows(form, "银行卡号格式错误");
        type(form, R.id.backcard_num_et, "6222021234567890");
        submitShows(form, "请输入发卡行");
        type(form, R.id.backcard_backname_et, "工商银行");
        // The region is checked before the phone, so the phone toast appears only once a CityInfo
        // is stored and the form has resumed.
        submitShows(form, "请选择银行卡地址");
        app.setCityInfo(AddressTest.xihu());
        controller.pause().resume();
        submitShows(form, "请输入手机号");
        assertFalse(form.isFinishing());
    }
}
