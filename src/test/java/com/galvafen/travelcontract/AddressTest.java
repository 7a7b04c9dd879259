/*
 * Tests the address list, the add/edit address form and the three-screen region picker against the
 * stub server, using the AppTestBase helpers. Most tests create a fresh user with newUser, seed
 * addresses through addAddress, then read the server's state back with addresses() to check what a
 * screen saved or deleted. Replies come from other threads, so every check on their effect goes
 * through waitFor, which idles the main looper until a condition holds. The static helpers xihu,
 * row and tapRow are package-visible so the checkout and bank card tests can share them.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galvafen.travelcontract.city.CityInfo;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.personal.LocationActivity;
import com.galvafen.travelcontract.ui.personal.LocationDetailActivity;
import com.galvafen.travelcontract.ui.personal.city.CityListActivity;
import com.galvafen.travelcontract.ui.personal.city.CountryListActivity;
import com.galvafen.travelcontract.ui.personal.city.ProvinceListActivity;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The address list, the address form and the region picker. */
public class AddressTest extends AppTestBase {

    // ---- helpers, also used by CheckoutTest and BankCardTest ----

    /** What the region picker leaves in BaseApplication: 西湖区 of 杭州市, 浙江省. */
    static CityInfo xihu() {
        // Gson accepts these unquoted names and single-quoted values. Only the four listed fields
        // are set; everything else in the CityInfo stays at its default.
        return new Gson().fromJson("{areaLevel:'330106',regionName:'西湖区',province:'浙江省',city:'杭州市'}",
                CityInfo.class);
    }

    /** Waits for the list row whose TextView of that id shows the text. */
    static View row(ListView list, int textId, String text) {
        // A one-element array lets the lambda hand the matching row out, because a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        waitFor(() -> {
            // Only rows that currently exist as child views are searched, not every adapter
            // position. A row that is not laid out never matches, and waitFor then fails after its
            // 8 second limit.
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every child must contain a TextView with this id, or t is null and the loop
                // throws.
                TextView t = list.getChildAt(i).findViewById(textId);
                if (text.equals(t.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static void tapRow(ListView list, int textId, String text) {
        View row = row(list, textId, text);
        // Maps the child view back to its adapter position. performItemClick returns true only if
        // an item click listener ran, so the assert also proves that the list has one.
        int position = list.getPositionForView(row);
        assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // ---- LocationActivity ----

    @Test
    public void addressListShowsRowsOpensEditAndAddAndDeletes() {
        UserInfo user = newUser();
        // Two addresses are seeded: 张三 is the default ("1") and 李四 is not ("0"). The checkbox
        // assertions below depend on this.
        addAddress(user.getId(), "张三", "13812345678", "330106", "文三路1号", "1");
        addAddress(user.getId(), "李四", "13987654321", "440305", "科技园2号", "0");
        LocationActivity screen = start(LocationActivity.class, intent(LocationActivity.class));
        ListView list = screen.findViewById(R.id.location_listview);

        View first = row(list, R.id.item_name, "张三");
        // The phone is masked: 13812345678 keeps "138", replaces the middle four digits with stars
        // and keeps "5678".
        assertEquals("138****5678", text(first, R.id.item_phone));
        // Region code 330106 comes out as province, city and county names, followed by the detail
        // address.
        assertEquals("浙江省杭州市西湖区文三路1号", text(first, R.id.item_address));
        assertTrue(((CheckBox) first.findViewById(R.id.item_default)).isChecked());
        View second = row(list, R.id.item_name, "李四");
        assertFalse(((CheckBox) second.findViewById(R.id.item_default)).isChecked());

        assertTrue(first.findViewById(R.id.item_editaddress).performClick());
        // getNextStartedActivity removes the intent it returns, so the add-button check below sees
        // only the add intent.
        Intent edit = nextStarted(screen);
        assertEquals(LocationDetailActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张三", ((AddressInfo) edit.getSerializableExtra("addrInfo")).getReceiver());
        click(screen, R.id.addlocation_btn);
        Intent add = nextStarted(screen);
        assertEquals(LocationDetailActivity.class.getName(), add.getComponent().getClassName());
        // Add and edit open the same screen; only the addrInfo extra tells them apart.
        assertNull(add.getSerializableExtra("addrInfo"));

        // the reply of the delete comes back on the main thread and takes the row away
        assertTrue(second.findViewById(R.id.item_deleteaddress).performClick());
        // Checking both the adapter count and the child count makes sure the data has changed and
        // the list has been laid out again before the row count is trusted.
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        List<AddressInfo> left = addresses(user.getId());
        assertEquals(1, left.size());
        assertEquals("张三", left.get(0).getReceiver());
    }

    @Test
    public void returningToTheListEmptiesItUntilTheReloadArrives() {
        UserInfo user = newUser();
        addAddress(user.getId(), "张三", "13812345678", "330106", "文三路1号", "1");
        ActivityController<LocationActivity> controller =
                Robolectric.buildActivity(LocationActivity.class, intent(LocationActivity.class)).setup();
        ListView list = controller.get().findViewById(R.id.location_listview);
        // Waiting for the first load means the later count of 0 can come only from the clearing on
        // resume.
        waitFor(() -> list.getCount() == 1);
        // Swaps in a ProjectsRequest whose list request never answers, so whatever the list shows
        // after resume comes from resume alone.
        ReflectionHelpers.setField(controller.get(), "projectsRequest", new ProjectsRequest() {
            @Override
            public void requestAllressList(HashMap<String, String> map, IKmRequestEntityCallBack cb) {
                // the reload has not answered yet
            }
        });
        // The count drops to 0 even though no reply arrives, so the list is cleared when the
        // screen resumes, not when the reload answers.
        controller.pause().resume(); // back from the detail screen
        assertEquals(0, list.getCount());
    }

    @Test
    public void pickModeReturnsTheTappedAddress() {
        UserInfo user = newUser();
        addAddress(user.getId(), "张三", "13812345678", "330106", "文三路1号", "1");
        addAddress(user.getId(), "李四", "13987654321", "440305", "科技园2号", "0");
        LocationActivity screen = start(LocationActivity.class,
                intent(LocationActivity.class).putExtra("state", "1"));
        tapRow(screen.findViewById(R.id.location_listview), R.id.item_name, "李四");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AddressInfo picked = (AddressInfo) shadowOf(screen).getResultIntent().getSerializableExtra("addrInfo");
        assertEquals("李四", picked.getReceiver());
    }

    // ---- LocationDetailActivity ----

    private static void confirmShows(Activity screen, String message) {
        // The toast is read right after the click, so each refusal must show its toast during the
        // click itself, without a round trip to the server.
        click(screen, R.id.btn_confirm);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formChecksFieldsInSaveOrder() {
        // The seed user's stored name fills in the name field, which is checked just below.
        login("13800138000"); // nothing reaches the server: the last check stops the save
        ActivityController<LocationDetailActivity> controller =
                Robolectric.buildActivity(LocationDetailActivity.class, intent(LocationDetailActivity.class)).setup();
        LocationDetailActivity form = controller.get();
        assertEquals("王小明", text(form, R.id.et_name));
        // A lone space is refused the same way as an empty name.
        type(form, R.id.et_name, " ");
        confirmShows(form, form.getString(R.string.msg_location_one));
        type(form, R.id.et_name, "王小明");
        type(form, R.id.et_phone, "");
        confirmShows(form, form.getString(R.string.msg_location_two));
        // Ten digits pass the empty check but fail the 11-digit length check.
        type(form, R.id.et_phone, "1380013800");
        confirmShows(form, "请输入11位手机号");
        type(form, R.id.et_phone, "13800138000");
        // With name and phone valid, the next refusal comes from the region not having been picked
        // yet.
        confirmShows(form, form.getString(R.string.msg_location_four));
        app.setCityInfo(xihu());
        // Pausing and resuming makes the form read the CityInfo just stored on the application,
        // the same way it would after returning from the picker.
        controller.pause().resume();
        confirmShows(form, form.getString(R.string.msg_location_three));
        // Every attempt was refused, so the form never finished and no save was sent.
        assertFalse(form.isFinishing());
    }

    @Test
    public void newAddressWithPickedRegionIsSaved() {
        UserInfo user = newUser();
        ActivityController<LocationDetailActivity> controller =
                Robolectric.buildActivity(LocationDetailActivity.class, intent(LocationDetailActivity.class)).setup();
        LocationDetailActivity form = controller.get();
        // With no addrInfo extra the form opens in add mode, which its title shows.
        assertEquals("添加地址", text(form, R.id.about_title));
        type(form, R.id.et_name, "赵六");
        type(form, R.id.et_phone, "13612345678");
        click(form, R.id.rl_location);
        assertEquals(ProvinceListActivity.class.getName(), nextStarted(form).getComponent().getClassName());
        // The picker screens are not run here. Their result is put straight into the application,
        // and the pause and resume below pick it up.
        app.setCityInfo(xihu()); // what the picker leaves behind when it closes
        controller.pause().resume();
        assertEquals("浙江省杭州市西湖区", text(form, R.id.tv_city));
        type(form, R.id.et_detail_location, "文三路90号");
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        click(form, R.id.btn_confirm);
        waitFor(form::isFinishing);

        List<AddressInfo> saved = addresses(user.getId());
        assertEquals(1, saved.size());
        assertEquals("赵六", saved.get(0).getReceiver());
        // The server keeps the county name in town and the street in detailAddress, so together
        // they read 西湖区文三路90号.
        assertEquals("西湖区文三路90号", saved.get(0).getTown() + saved.get(0).getDetailAddress());
        assertEquals("1", saved.get(0).getIsDefault());
    }

    @Test
    public void existingAddressIsModified() {
        UserInfo user = newUser();
        addAddress(user.getId(), "张三", "13812345678", "330106", "文三路1号", "1");
        AddressInfo old = addresses(user.getId()).get(0);
        // Passing the stored address puts the form in edit mode: the title changes and the region
        // text is built from the saved record.
        LocationDetailActivity form = start(LocationDetailActivity.class,
                intent(LocationDetailActivity.class).putExtra("addrInfo", old));
        assertEquals("修改地址", text(form, R.id.about_title));
        assertEquals("浙江省杭州市西湖区", text(form, R.id.tv_city));
        type(form, R.id.et_detail_location, "文二路2号");
        click(form, R.id.btn_confirm);
        waitFor(form::isFinishing);

        List<AddressInfo> saved = addresses(user.getId());
        assertEquals(1, saved.size());
        // The id is unchanged and there is still exactly one address, so the save modified the
        // record instead of adding a new one.
        assertEquals(old.getId(), saved.get(0).getId());
        assertEquals("文二路2号", saved.get(0).getDetailAddress());
    }

    // ---- ProvinceList -> CityList -> CountryList ----

    @Test
    public void regionPickerFillsCityInfoAndClosesItsScreens() {
        ProvinceListActivity provinces = start(ProvinceListActivity.class, intent(ProvinceListActivity.class));
        // The province row's intent carries its code as id (330000) and its name, for the city
        // screen to use.
        tapRow(provinces.findViewById(R.id.popup_lv), R.id.popup_tv, "浙江省");
        Intent next = nextStarted(provinces);
        assertEquals(CityListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("330000", next.getStringExtra("id"));
        assertEquals("浙江省", next.getStringExtra("province"));

        // Each screen is started with the intent the previous one produced, so the province name
        // travels with the extras down to the county screen.
        CityListActivity cities = start(CityListActivity.class, next);
        tapRow(cities.findViewById(R.id.popup_lv), R.id.popup_tv, "杭州市");
        next = nextStarted(cities);
        assertEquals(CountryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("330100", next.getStringExtra("id"));
        assertEquals("杭州市", next.getStringExtra("city"));

        CountryListActivity counties = start(CountryListActivity.class, next);
        tapRow(counties.findViewById(R.id.popup_lv), R.id.popup_tv, "西湖区");
        // The county tap stores a CityInfo on the application: the county code and name, plus the
        // province and city names carried in the extras.
        CityInfo picked = app.getCityInfo();
        assertEquals("330106", picked.getAreaLevel());
        assertEquals("浙江省杭州市西湖区", picked.getProvince() + picked.getCity() + picked.getRegionName());
        // All three picker screens finish after that single county tap.
        assertTrue(provinces.isFinishing() && cities.isFinishing() && counties.isFinishing());
    }
}
