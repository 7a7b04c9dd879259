/*
 * Drives LoginActivity and InvitecodeActivity against the base class's SERVER, which records the
 * last code sent to each phone so a test can type it. A known phone goes from a code request to
 * MainActivity, with the user stored both in shared preferences and in the app. A phone the server
 * does not know goes on to the invite screen, where a confirm dialog registers it. Each failed
 * input check must show exactly one new toast and start nothing. The contact dialog, reached from
 * login and from goods detail, dials only on confirm.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.GoodsDetailActivity;
import com.galvafen.travelcontract.ui.MainActivity;
import com.galvafen.travelcontract.ui.login.InvitecodeActivity;
import com.galvafen.travelcontract.ui.login.LoginActivity;
import com.galvafen.travelcontract.utils.SpUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone login, invite code for a new phone, and the contact-service dialog. */
public class LoginTest extends AppTestBase {

    @Test
    public void knownPhoneGetsCodeWithCountdownAndLogsInToMain() {
        String phone = "13900139000";
        LoginActivity login = start(LoginActivity.class, loginIntent());
        Button getCode = login.findViewById(R.id.register_btn_get_invitation_code);
        type(login, R.id.login_phone_et, phone);
        // The code from any earlier run for this phone is kept, so the wait sees only a newly sent
        // one.
        String before = SERVER.lastCode(phone);
        click(login, R.id.register_btn_get_invitation_code);
        waitFor(() -> SERVER.lastCode(phone) != null && !SERVER.lastCode(phone).equals(before));
        // While the countdown runs, the button shows the seconds left and cannot be clicked.
        assertTrue(getCode.getText().toString().matches("\\d+秒"));
        assertFalse(getCode.isClickable());
        // Idling the main looper for 61 seconds of clock time runs the whole countdown out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新验证", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(login, R.id.login_code_et, SERVER.lastCode(phone));
        click(login, R.id.phone_login_btn);
        assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
        assertEquals(phone, ((UserInfo) SpUtil.spGetUserInfo(app, "userInfo")).getPhone());
        assertEquals(phone, app.getUserInfo().getPhone());
        assertTrue(login.isFinishing());
    }

    @Test
    public void phoneChecksGuardEveryButtonAndLoginNeedsACode() {
        LoginActivity login = start(LoginActivity.class, loginIntent());
        int[] buttons = {R.id.register_btn_get_invitation_code, R.id.phone_login_btn};
        for (int button : buttons) {
            assertNewToast(() -> click(login, button), "请输入手机号!");
        }
        // Ten digits fail the format check on both buttons.
        type(login, R.id.login_phone_et, "1390013900");
        for (int button : buttons) {
            assertNewToast(() -> click(login, button), "手机号格式错误");
        }
        type(login, R.id.login_phone_et, "13900139000");
        assertNewToast(() -> click(login, R.id.phone_login_btn), "请输入验证码!");
        // No code was requested, so the button text is still its first label.
        assertEquals("获取验证码", text(login, R.id.register_btn_get_invitation_code));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted(login));
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndStaysOnLogin() {
        LoginActivity login = start(LoginActivity.class, loginIntent());
        type(login, R.id.login_phone_et, "13652010001");
        // This code was never sent to this phone, so the server refuses it.
        type(login, R.id.login_code_et, "123456");
        click(login, R.id.phone_login_btn);
        waitForToast("验证码错误");
        assertNull(nextStarted(login));
        assertNull(SpUtil.spGetUserInfo(app, "userInfo"));
    }

    @Test
    public void newPhoneLogsInThenInviteCodeRegistersAndOpensMain() {
        String phone = "13652010002";
        LoginActivity login = start(LoginActivity.class, loginIntent());
        type(login, R.id.login_phone_et, phone);
        click(login, R.id.register_btn_get_invitation_code);
        waitFor(() -> SERVER.lastCode(phone) != null);
        type(login, R.id.login_code_et, SERVER.lastCode(phone));
        click(login, R.id.phone_login_btn);
        Intent next = waitStarted(login);
        assertEquals(InvitecodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phone"));
        // The extra is forwarded even when its value is null, so hasExtra is true.
        assertTrue(next.hasExtra("openid"));

        InvitecodeActivity invite = start(InvitecodeActivity.class, next);
        type(invite, R.id.login_invitecode_et, "100001");
        click(invite, R.id.invite_login_btn);
        // Registration runs only once the dialog is confirmed.
        confirm(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), waitStarted(invite).getComponent().getClassName());
        assertTrue(invite.isFinishing());
        UserInfo stored = (UserInfo) SpUtil.spGetUserInfo(app, "userInfo");
        assertEquals(phone, stored.getPhone());
        // The stored user and the app's user are the same account.
        assertEquals(stored.getUserNo(), app.getUserInfo().getUserNo());
    }

    @Test
    public void inviteCodeEmptyIsCheckedAndUnknownShowsTheServerMessage() {
        InvitecodeActivity invite = start(InvitecodeActivity.class,
                intent(InvitecodeActivity.class).putExtra("phone", "13652010003"));
        click(invite, R.id.invite_login_btn);
        assertEquals("请输入邀请码!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(invite, R.id.login_invitecode_et, "999999");
        click(invite, R.id.invite_login_btn);
        // The confirm dialog opens even for an unknown code, and the server's refusal comes only
        // after confirming.
        confirm(ShadowDialog.getLatestDialog());
        waitForToast("邀请码不存在");
        assertNull(nextStarted(invite));
        assertNull(SpUtil.spGetUserInfo(app, "userInfo"));
    }

    @Test
    public void contactDialogDialsTheServiceFromLoginAndGoodsDetailAndCancelOnlyCloses() {
        LoginActivity login = start(LoginActivity.class, loginIntent());
        click(login, R.id.login_contactkf); // no phone is needed to reach the service
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog without dialing.
        assertTrue(dialog.findViewById(R.id.dialog_cancel_tv).performClick());
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(login));
        click(login, R.id.login_contactkf);
        confirm(ShadowDialog.getLatestDialog());
        assertDial(nextStarted(login));

        login("13800138000");
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, intent(GoodsDetailActivity.class)
                .putExtra("goodsId", "101").putExtra("goodsSource", "sc"));
        waitFor(() -> "纯棉短袖T恤".equals(text(detail, R.id.goodsdetail_name_tv)));
        click(detail, R.id.tv_goodsdetail_custom);
        confirm(ShadowDialog.getLatestDialog());
        assertDial(nextStarted(detail));
    }

    /** As SplashActivity opens it: an explicit null "openid" (no WeChat data). */
    private static Intent loginIntent() {
        // The cast is needed because a bare null would match several putExtra overloads; the key
        // is still present, holding null.
        return intent(LoginActivity.class).putExtra("openid", (String[]) null);
    }

    private static Intent waitStarted(Activity activity) {
        // A one-slot array lets the lambda keep the intent it found, since captured locals must be
        // effectively final.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    private static void confirm(Dialog dialog) {
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.dialog_confirm_tv).performClick());
        assertFalse(dialog.isShowing());
    }

    private static void assertNewToast(Runnable action, String text) {
        // Counting toasts proves this action showed a new one and that the text is not left over
        // from an earlier check.
        int shown = ShadowToast.shownToastCount();
        action.run();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void assertDial(Intent dial) {
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialed comes from the service_phone string resource.
        assertEquals(Uri.parse("tel:" + app.getString(R.string.service_phone)), dial.getData());
    }
}
