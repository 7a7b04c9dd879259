/*
 * Opens every activity declared in the app's manifest with a logged-in user and checks that each
 * one puts at least one view into its content frame. The activity list comes from the package
 * manager with GET_ACTIVITIES. Each class is loaded by name and started with the extras that
 * extras() returns for its simple name, so screens that read intent extras get values. A runtime
 * failure while starting is rethrown as an AssertionError that names the class.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import org.junit.Test;

/** Every activity of the manifest opens with its views and resources. */
public class ScreensTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyManifestActivityOpens() throws Exception {
        // A user is logged in before any screen opens; the same number is handed to
        // ModifyPhoneActivity in extras().
        login("13800138000");
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count ties the test to the manifest's 27 activities, so adding or removing an
        // activity fails here until this number changes with it.
        assertEquals(27, activities.length);
        for (ActivityInfo info : activities) {
            // The cast is unchecked, which is why the method suppresses that warning; nothing here
            // checks the type, so a class that is not an Activity would only fail once it is
            // started.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
            // Extras are keyed by simple name, so two activities with the same simple name in
            // different packages would get the same bundle.
            Intent intent = intent(cls).putExtras(extras(cls.getSimpleName()));
            Activity activity;
            try {
                // Only RuntimeExceptions are wrapped with the class name; Errors pass through as
                // they are.
                activity = start(cls, intent);
            } catch (RuntimeException e) {
                throw new AssertionError(info.name + " does not open", e);
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The assertion message is the class name, so a screen that opens empty is named in
            // the failure.
            assertTrue(info.name, content.getChildCount() > 0);
        }
    }

    /** The extras each screen's code reads, as its callers give them. */
    private Bundle extras(String screen) {
        Bundle b = new Bundle();
        // Screens without a case get an empty bundle through the default branch.
        switch (screen) {
            case "OrderActivity":
                b.putInt("index", 0);
                b.putString("orderStatus", "");
                break;
            case "ModifyPhoneActivity":
                b.putString("phone", "13800138000");
                break;
            case "InvitecodeActivity":
                b.putString("phone", "13612340000");
                break;
            case "RenameActivity":
                b.putString("chage_type", "nicheng");
                break;
            case "CityListActivity":
                b.putString("id", "330000");
                b.putString("province", "浙江省");
                break;
            case "CountryListActivity":
                b.putString("id", "330100");
                b.putString("province", "浙江省");
                b.putString("city", "杭州市");
                break;
            case "IncomeActivity":
                b.putString("state", "income");
                break;
            case "LocationActivity":
                b.putString("state", "1");
                break;
            case "GoodsDetailActivity":
                b.putString("goodsId", "101");
                b.putString("goodsSource", "sc");
                break;
            case "ShoppingCartActivity":
                // All ten keys get the string "1".
                for (String key : new String[]{"supplier", "shopName", "guige", "price", "shopNum",
                        "useCoupon", "shopAllMoney", "cutMoney", "shifuMoney", "skuId"}) {
                    b.putString(key, "1");
                }
                // String.replace leaves the base URL unchanged if it holds no "xyweb/"; otherwise
                // that segment becomes the image path on the same host.
                b.putString("imageUrl", SERVER.baseUrl().replace("xyweb/", "img/goods/101-1.png"));
                break;
            default:
                break;
        }
        return b;
    }
}
