/*
 * Exercises widgets inside a plain Robolectric Activity built fresh for each test.
 * RoundProgressBar is checked for attributes, clamping, its cancel button and its spinner thread.
 * ChangeCity is checked for its three-wheel region dialog and OK button. Two list adapters are
 * checked for row text and row reuse. RoundProgressBar adds views to the activity's content root,
 * so each bar test sets a RelativeLayout as content first.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvafen.travelcontract.adapter.Adapter_GridView;
import com.galvafen.travelcontract.city.ChangeCity;
import com.galvafen.travelcontract.entity.ClassificationInfo;
import com.galvafen.travelcontract.ui.base.RoundProgressBar;
import com.galvafen.travelcontract.ui.personal.PopupAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** RoundProgressBar, the ChangeCity region dialog, and the two list adapters. */
public class WidgetsTest extends AppTestBase {

    /**
     * setup() drives the activity through create, start and resume, so dialogs and views can
     * attach to it.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void roundProgressBarReadsEachAttributeAtItsIndexClampsAndCancels() {
        Activity activity = activity();
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        // Each attribute gets a distinct value, so reading any attribute from the wrong index
        // shows up as a mismatch below.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "50")
                .addAttribute(R.attr.style, "FILL")
                .addAttribute(R.attr.textColor, "#ff010203")
                .addAttribute(R.attr.textSize, "21px")
                .addAttribute(R.attr.roundColor, "#ff040506")
                .addAttribute(R.attr.roundProgressColor, "#ff070809")
                .addAttribute(R.attr.roundWidth, "7px")
                .addAttribute(R.attr.textIsDisplayable, "true")
                .build();
        RoundProgressBar bar = new RoundProgressBar(activity, attrs);
        assertEquals(50, bar.getMax());
        assertEquals(0xff010203, bar.getTextColor());
        // Sizes given in px are read without density scaling, so "21px" comes back as 21f.
        assertEquals(21f, bar.getTextSize(), 0f);
        assertEquals(0xff040506, bar.getCricleColor());
        assertEquals(0xff070809, bar.getCricleProgressColor());
        assertEquals(7f, bar.getRoundWidth(), 0f);

        // 80 is above the max of 50, so progress is clamped to 50; negative progress or max throws
        // IllegalArgumentException instead.
        bar.setProgress(80);
        assertEquals(50, bar.getProgress());
        assertThrows(IllegalArgumentException.class, () -> bar.setProgress(-1));
        assertThrows(IllegalArgumentException.class, () -> bar.setMax(-1));

        // the constructor added the overlay, the ring and the cancel button to the root
        assertEquals(bar, root.getChildAt(1));
        // The cast fails if the order of the children changes.
        Button cancel = (Button) root.getChildAt(2);
        assertEquals("取消", cancel.getText().toString());
        // A one-element array lets the lambda set a flag, since locals it captures must be
        // effectively final.
        boolean[] cancelled = new boolean[1];
        bar.setOnCancel(() -> cancelled[0] = true);
        // showProgress must make the cancel button visible before it can be clicked.
        bar.showProgress();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertTrue(cancelled[0]);
    }

    @Test
    public void aQuickCloseAndReopenOfTheSpinnerLeavesOneThread() throws InterruptedException {
        Activity activity = activity();
        activity.setContentView(new RelativeLayout(activity));
        RoundProgressBar bar = new RoundProgressBar(activity);
        // Closing and reopening at once must not leave the old spinner thread running beside the
        // new one; the 200 ms sleeps give an ended thread time to exit, so these counts depend on
        // timing.
        bar.showAlways();
        bar.showClose();
        bar.showAlways();
        Thread.sleep(200);
        assertEquals(1, spinnerThreads());
        bar.showClose();
        Thread.sleep(200);
        assertEquals(0, spinnerThreads());
    }

    private static long spinnerThreads() {
        // Counts live threads with any stack frame in a class whose name starts with
        // RoundProgressBar's name, which also matches its nested and anonymous classes.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(RoundProgressBar.class.getName()))).count();
    }

    @Test
    public void changeCityPicksProvinceCityAndCountyFromTheCityFile() {
        Activity activity = activity();
        TextView address = new TextView(activity);
        List<String> ids = new ArrayList<>();
        // ids::add collects every id the dialog reports, one per OK click; the constructor itself
        // shows the dialog.
        new ChangeCity(activity, address, ids::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WheelView provinces = dialog.findViewById(R.id.spin_tea_group);
        WheelView cities = dialog.findViewById(R.id.spin_tea_child);
        WheelView counties = dialog.findViewById(R.id.child_tea_child);

        // City and county are picked first so the province change below can be seen resetting both
        // lower wheels to 0.
        cities.setCurrentItem(1); // 宁波市
        counties.setCurrentItem(2); // 北仑区
        provinces.setCurrentItem(99); // clamped to the last of the file's 4 provinces
        assertEquals(3, provinces.getCurrentItem());
        assertEquals(0, cities.getCurrentItem());
        assertEquals(0, counties.getCurrentItem());
        // OK writes province, city and county joined into the TextView, reports the county id, and
        // closes the dialog.
        dialog.findViewById(R.id.ok_tea_btn).performClick();
        assertEquals("四川省成都市锦江区", address.getText().toString());
        assertEquals(Arrays.asList("510104"), ids);
        assertFalse(dialog.isShowing());

        // The dismissed dialog's wheels can still be set; choosing province 0 resets the city to
        // its first entry, and county 2 is then picked within it.
        provinces.setCurrentItem(0);
        counties.setCurrentItem(2);
        dialog.findViewById(R.id.ok_tea_btn).performClick();
        assertEquals("浙江省杭州市西湖区", address.getText().toString());
        // The second click appends to ids, so the callback fires once per OK.
        assertEquals(Arrays.asList("510104", "330106"), ids);
    }

    @Test
    public void adaptersShowOneRowTextPerItem() {
        Activity activity = activity();
        FrameLayout parent = new FrameLayout(activity);
        List<ClassificationInfo> types = new Gson().fromJson("[{typeName:'服饰鞋包'}, {typeName:'家居日用'}]",
                new TypeToken<List<ClassificationInfo>>() {
                }.getType());
        // The grid adapter takes the list parsed by Gson; only typeName is filled in each item.
        Adapter_GridView grid = new Adapter_GridView(activity, types);
        View row = grid.getView(0, null, parent);
        // Passing the first row as convertView must return that same view, now bound to item 1's
        // text.
        assertEquals(row, grid.getView(1, row, parent)); // a recycled row is reused
        assertEquals("家居日用", ((TextView) row.findViewById(R.id.iv_adapter_grid_txt)).getText().toString());
        // The list is wrapped in a new ArrayList, and the third argument, 0, is the type that the
        // centring check depends on.
        TextView item = (TextView) new PopupAdapter(activity, new ArrayList<>(Arrays.asList("全部", "待付款")), 0)
                .getView(1, null, parent);
        assertEquals("待付款", item.getText().toString());
        assertEquals(Gravity.CENTER, item.getGravity()); // type 0 centres the text
    }
}
