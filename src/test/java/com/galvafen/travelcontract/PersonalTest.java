/*
 * Opens PersonalActivity for a seeded shopkeeper, a seeded fan or no user, and checks the profile
 * fields, where each menu row leads, and the share flow. Routing is read from the next started
 * intent after each click, comparing its component class and the extras it carries. A logged-out
 * tap goes to SplashActivity instead. One test first renames a user on the server through
 * ProjectsRequest, then checks that the screen's load writes the result both to the userInfo
 * preference and to app.getUserInfo().
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.login.SplashActivity;
import com.galvafen.travelcontract.ui.personal.BackcardActivity;
import com.galvafen.travelcontract.ui.personal.CustomActivity;
import com.galvafen.travelcontract.ui.personal.IDcardActivity;
import com.galvafen.travelcontract.ui.personal.IncomeActivity;
import com.galvafen.travelcontract.ui.personal.LocationActivity;
import com.galvafen.travelcontract.ui.personal.OrderActivity;
import com.galvafen.travelcontract.ui.personal.PersonDetailActivity;
import com.galvafen.travelcontract.ui.personal.PersonalActivity;
import com.galvafen.travelcontract.ui.personal.SetActivity;
import com.galvafen.travelcontract.ui.personal.VipActivity;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (profile, menu routing, logged-out taps, share of the code). */
public class PersonalTest extends AppTestBase {

    @Test
    public void showsTheProfileOfTheLoggedInUser() {
        login("13800138000");
        PersonalActivity screen = start(PersonalActivity.class, intent(PersonalActivity.class));
        // The phone is shown with its middle four digits masked. Waiting on it means the profile
        // reply has been applied before the other fields are read.
        waitFor(() -> text(screen, R.id.person_no_text).equals("138****8000"));
        assertEquals("编号：100001", text(screen, R.id.person_id_tv));
        // Balance and coupon are both shown with the yuan suffix appended.
        assertEquals("128.5元", text(screen, R.id.person_yue_tv));
        assertEquals("50元", text(screen, R.id.person_coupon_tv));
        assertEquals("金牌店主", text(screen, R.id.person_grades_tv));
        // New users of other tests join user 1's team, so only the label is fixed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.person_num_tv).getVisibility());
        assertTrue(text(screen, R.id.person_num_tv).startsWith("团队人数:  "));
    }

    @Test
    public void theLoadedProfileBecomesTheApplicationsUser() {
        UserInfo user = newUser();
        // The nickname is changed on the server before the screen opens, so the only way the new
        // value can reach the preferences is through the screen's own profile load.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", user.getId());
        map.put("key", "nickName");
        map.put("value", "新昵称");
        // A one-slot array lets the lambda set the flag. Waiting on it makes sure the rename is
        // stored before the screen starts.
        boolean[] saved = new boolean[1];
        new ProjectsRequest().requestmodifyuserinfo(map, new Callback<UserInfo>(list -> saved[0] = true));
        waitFor(() -> saved[0]);
        start(PersonalActivity.class, intent(PersonalActivity.class));
        // The stored preference copy is awaited first, and the application's user is checked after
        // it.
        waitFor(() -> "新昵称".equals(((UserInfo) SpUtil.spGetUserInfo(app, "userInfo")).getNickName()));
        assertEquals("新昵称", app.getUserInfo().getNickName());
        assertEquals(user.getId(), app.getUserInfo().getId());
    }

    @Test
    public void menuRowsOpenTheirScreens() {
        login("13800138000");
        PersonalActivity screen = start(PersonalActivity.class, intent(PersonalActivity.class));
        // Each route is {view id, target class}, optionally followed by a string extra name and
        // value, and then an int index for the order tabs. The loop reads the optional parts by
        // array length.
        Object[][] routes = {
                {R.id.person_set_rl, SetActivity.class},
                {R.id.person_address_rl, LocationActivity.class, "state", "0"},
                {R.id.person_certificate_rl, IDcardActivity.class},
                {R.id.person_card_rl, BackcardActivity.class},
                {R.id.person_head_image, PersonDetailActivity.class},
                {R.id.person_nowcall_tv, CustomActivity.class},
                {R.id.person_num_tv, VipActivity.class},
                {R.id.person_income_lin, IncomeActivity.class, "state", "income"},
                {R.id.person_coupon_lin, IncomeActivity.class, "state", "coupon"},
                {R.id.person_tab_allorder, OrderActivity.class, "orderStatus", "", 0},
                {R.id.person_tab_pay, OrderActivity.class, "orderStatus", "0", 1},
                {R.id.person_tab_tuihuo, OrderActivity.class, "orderStatus", "1", 2},
                {R.id.person_tab_shouhuo, OrderActivity.class, "orderStatus", "3", 3},
        };
        for (Object[] route : routes) {
            click(screen, (Integer) route[0]);
            Intent next = nextStarted(screen);
            // The resource entry name is the assertion message, so a failure names the row that
            // routed wrongly.
            String row = screen.getResources().getResourceEntryName((Integer) route[0]);
            assertEquals(row, ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            if (route.length > 2) {
                assertEquals(row, route[3], next.getStringExtra((String) route[2]));
            }
            if (route.length > 4) {
                // The -1 default makes a missing index extra fail instead of matching the 0 of the
                // all-orders tab.
                assertEquals(row, route[4], next.getIntExtra("index", -1));
            }
        }
    }

    @Test
    public void loggedOutTapsOpenSplash() {
        // No login here, so the id label shows only its prefix with no number.
        PersonalActivity screen = start(PersonalActivity.class, intent(PersonalActivity.class));
        assertEquals("编号：", text(screen, R.id.person_id_tv));
        // A menu row, an order tab, share and income are each checked to route to splash when no
        // one is logged in.
        for (int id : new int[]{R.id.person_set_rl, R.id.person_tab_pay, R.id.person_share_tv, R.id.person_income_lin}) {
            click(screen, id);
            assertEquals(SplashActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        }
    }

    @Test
    public void fanShopkeeperSeesNoTeamAndMayNotShare() {
        login("13900139000");
        PersonalActivity screen = start(PersonalActivity.class, intent(PersonalActivity.class));
        // Waiting for the fan grade label means the profile reply has been applied.
        waitFor(() -> text(screen, R.id.person_grades_tv).equals("粉丝店主"));
        // A fan's screen hides the team count row.
        assertEquals(View.GONE, screen.findViewById(R.id.person_num_tv).getVisibility());
        click(screen, R.id.person_share_tv);
        assertEquals("您还不是会员，请先升级为会员，在进行分享。", ShadowToast.getTextOfLatestToast());
        // Sharing is refused with a toast before any code dialog is created.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareShowsTheCodeThenTheBoardAndReportsTheFailedShare() {
        login("13800138000");
        PersonalActivity screen = start(PersonalActivity.class, intent(PersonalActivity.class));
        click(screen, R.id.person_share_tv);
        // The code dialog does not appear right after the click, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        // Confirming the code dialog opens the share board, an AlertDialog with two targets.
        assertTrue(code.findViewById(R.id.dialog_confirm_tv).performClick());
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        assertArrayEquals(new CharSequence[]{"微信", "微信朋友圈"}, shadowOf(board).getItems());
        // Item 1 is the second target; that share does not succeed in the test, and the screen
        // reports this with a toast.
        shadowOf(board).clickOnItem(1);
        assertEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
    }
}
