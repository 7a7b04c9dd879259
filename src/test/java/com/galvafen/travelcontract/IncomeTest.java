/*
 * Checks IncomeActivity in its two modes, which the state extra picks along with the title and the
 * flows listed, and the team list in VipActivity. Rows are built straight from the adapters with
 * getView, so no layout pass is needed, and row() reduces a row to its day and amount for
 * comparison. The date pick reloads the balance list from the chosen day on.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.galvafen.travelcontract.ui.personal.IncomeActivity;
import com.galvafen.travelcontract.ui.personal.VipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The team list, and the balance and coin flows with the date pick. */
public class IncomeTest extends AppTestBase {

    @Test
    public void balanceScreenListsFlowsAndReloadsThemFromThePickedDate() {
        login("13800138000");
        IncomeActivity screen = start(IncomeActivity.class, intent(IncomeActivity.class).putExtra("state", "income"));
        assertEquals("余额", text(screen, R.id.about_title));
        ListView list = screen.findViewById(R.id.income_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("2024-05-20|+50", row(list, 0));
        assertEquals("2024-03-05|+30", row(list, 2));

        click(screen, R.id.income_checkdata_iv);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero; after confirming, only flows from the picked day on
        // remain, so the oldest of the three rows drops out.
        picker.updateDate(2024, 3, 1);
        assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("2024-05-20|+50", row(list, 0));
        assertEquals("2024-04-18|+48.5", row(list, 1));
    }

    @Test
    public void coinScreenListsCouponFlows() {
        login("13800138000");
        IncomeActivity screen = start(IncomeActivity.class, intent(IncomeActivity.class).putExtra("state", "coupon"));
        assertEquals("金币", text(screen, R.id.about_title));
        ListView list = screen.findViewById(R.id.income_listview);
        // The coupon mode reads its own flows, two rows rather than the balance list's three.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("2024-03-05|+20", row(list, 0));
        assertEquals("2024-02-01|+30", row(list, 1));
    }

    @Test
    public void teamListShowsMembersWithTheirSums() {
        login("13800138000");
        VipActivity screen = start(VipActivity.class, intent(VipActivity.class));
        ListView list = screen.findViewById(R.id.vip_listview);
        waitFor(() -> list.getAdapter() != null);
        // Users registered by other tests join user 1's team after the seed member.
        View first = list.getAdapter().getView(0, null, list);
        // The seed member comes first, whatever members other tests have added after it.
        assertEquals("小李", text(first, R.id.item_vipname));
        assertEquals("138会员", text(first, R.id.item_vipprice));
    }

    /** A row as shown: the day of its time and its amount. */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The first ten characters keep the day of a longer time text; a shorter text throws
        // StringIndexOutOfBoundsException.
        return text(row, R.id.item_incometime).substring(0, 10) + "|" + text(row, R.id.item_incomeprice);
    }

    /**
     * This looks a view up within a row; the calls that pass a screen instead go to the base
     * class's lookup.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
