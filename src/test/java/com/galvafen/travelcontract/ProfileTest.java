/*
 * Exercises the profile editors: RenameActivity for nickname or name, the two-step phone change
 * through ModifyPhoneActivity and NewPhoneActivity, PersonDetailActivity's labels and routing, and
 * IDcardActivity's checks. Local field checks are read from the latest toast right after a click.
 * Server results are awaited with waitForToast or waitFor, or read back through serverUser, which
 * asks the server for the user with requestGetpersonalinfo. The phone change hands the intent
 * started by the first screen to the second, so the second step runs with whatever extras the
 * first one set.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galvafen.travelcontract.entity.PersonInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.ui.personal.IDcardActivity;
import com.galvafen.travelcontract.ui.personal.ModifyPhoneActivity;
import com.galvafen.travelcontract.ui.personal.NewPhoneActivity;
import com.galvafen.travelcontract.ui.personal.PersonDetailActivity;
import com.galvafen.travelcontract.ui.personal.RenameActivity;
import com.galvafen.travelcontract.utils.ProjectsRequest;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Rename, change of phone, person detail and ID certification. */
public class ProfileTest extends AppTestBase {

    @Test
    public void renameShowsClearsChecksAndSavesTheNickname() {
        UserInfo user = newUser();
        // chage_type "nicheng" selects nickname mode, and the field is prefilled with the current
        // nickname.
        RenameActivity screen = start(RenameActivity.class, intent(RenameActivity.class).putExtra("chage_type", "nicheng"));
        EditText edit = screen.findViewById(R.id.rename_edit);
        assertEquals(user.getNickName(), edit.getText().toString());
        click(screen, R.id.rename_clear_image);
        assertEquals("", edit.getText().toString());
        // An empty field is refused with a toast, and the screen stays open.
        click(screen, R.id.rename_text);
        assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
        edit.setText("新昵称");
        click(screen, R.id.rename_text);
        waitForToast("修改成功");
        assertTrue(screen.isFinishing());
        // The value is read back from the server, so the check does not rest on the screen's own
        // copy.
        assertEquals("新昵称", serverUser(user).getNickName());
    }

    @Test
    public void renameOfTheNameSavesTheUserName() {
        UserInfo user = newUser();
        // "name" mode changes the title and saves to userName instead of nickName.
        RenameActivity screen = start(RenameActivity.class, intent(RenameActivity.class).putExtra("chage_type", "name"));
        assertEquals("修改名称", text(screen, R.id.about_title));
        ((EditText) screen.findViewById(R.id.rename_edit)).setText("李四");
        click(screen, R.id.rename_text);
        waitForToast("修改成功");
        assertEquals("李四", serverUser(user).getUserName());
    }

    @Test
    public void phoneChangeVerifiesTheOldPhoneThenLogsInByTheNewOne() {
        UserInfo user = newUser();
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class,
                intent(ModifyPhoneActivity.class).putExtra("phone", user.getPhone()));
        // Asking for a code fills the code field with the code the test server last issued for
        // that phone.
        click(modify, R.id.modifyphone_getcode_rl);
        waitFor(() -> text(modify, R.id.modifyphone_code_et).equals(SERVER.lastCode(user.getPhone())));
        // The get-code button stays disabled while the tip counts down in seconds.
        assertFalse(modify.findViewById(R.id.modifyphone_getcode_rl).isEnabled());
        assertTrue(text(modify, R.id.modifyphone_find_tip).matches("\\d+秒"));
        // With the right code the screen finishes and starts NewPhoneActivity.
        click(modify, R.id.modifyphone_btn);
        waitFor(() -> modify.isFinishing());
        Intent next = nextStarted(modify);
        assertEquals(NewPhoneActivity.class.getName(), next.getComponent().getClassName());

        String newPhone = "13566220022";
        // next is passed on, so NewPhoneActivity gets exactly the extras the first step set.
        NewPhoneActivity change = start(NewPhoneActivity.class, next);
        ((EditText) change.findViewById(R.id.newphone_et)).setText(newPhone);
        click(change, R.id.newphone_code_rl);
        waitFor(() -> text(change, R.id.newcode_et).equals(SERVER.lastCode(newPhone)));
        click(change, R.id.newphone_btn);
        waitFor(() -> change.isFinishing());
        // Logging in with the new phone must give the same user id, so the phone of the existing
        // account was changed.
        assertEquals(user.getId(), login(newPhone).getId());
    }

    @Test
    public void phoneChangeFieldChecks() {
        UserInfo user = newUser();
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class,
                intent(ModifyPhoneActivity.class).putExtra("phone", user.getPhone()));
        assertEquals("当前手机号码：" + user.getPhone(), text(modify, R.id.modify_phone_tv));
        // An empty code is refused with a toast.
        click(modify, R.id.modifyphone_btn);
        assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.modifyphone_code_et)).setText("1");
        click(modify, R.id.modifyphone_btn);
        waitForToast("验证码错误");
        assertFalse(modify.isFinishing());

        // Started without extras. Each check below is answered by a toast straight after the
        // click.
        NewPhoneActivity change = start(NewPhoneActivity.class, intent(NewPhoneActivity.class));
        EditText phone = change.findViewById(R.id.newphone_et);
        // The checks run in order: empty, a 7-digit phone, then an 11-digit phone with no code.
        // Each toast names the first field that fails.
        String[][] checks = {{"", "请输入手机号!"}, {"1356622", "手机号格式错误"}, {"13566220023", "请输入验证码!"}};
        for (String[] check : checks) {
            phone.setText(check[0]);
            click(change, R.id.newphone_btn);
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(change.isFinishing());
    }

    @Test
    public void personDetailShowsTheUserAndOpensItsEditors() {
        login("13800138000");
        PersonDetailActivity screen = start(PersonDetailActivity.class, intent(PersonDetailActivity.class));
        // The kmrequest log line for getPersonalInfo is the point after which the labels are read.
        waitFor(() -> ShadowLog.getLogsForTag("kmrequest").stream().anyMatch(log -> log.msg.contains("getPersonalInfo")));
        assertEquals("小王", text(screen, R.id.persondetail_nickname_tv));
        assertEquals("王小明", text(screen, R.id.persondetail_name_tv));
        assertEquals("13800138000", text(screen, R.id.persondetail_phone_tv));
        // Each row is {view id, target class, extra name, expected value}; the phone row passes
        // the shown phone on as its extra.
        Object[][] rows = {{R.id.persondetail_nickname_rl, RenameActivity.class, "chage_type", "nicheng"},
                {R.id.persondetail_name_rl, RenameActivity.class, "chage_type", "name"},
                {R.id.persondetail_phone_rl, ModifyPhoneActivity.class, "phone", "13800138000"}};
        for (Object[] row : rows) {
            click(screen, (Integer) row[0]);
            Intent next = nextStarted(screen);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[3], next.getStringExtra((String) row[2]));
        }
    }

    @Test
    public void idCertificationSendsAValidNumberAndCloses() {
        newUser();
        IDcardActivity screen = start(IDcardActivity.class, intent(IDcardActivity.class));
        ((EditText) screen.findViewById(R.id.idcard_name_et)).setText("张三");
        ((EditText) screen.findViewById(R.id.idcard_num_et)).setText("11010519491231002x");
        click(screen, R.id.idcard_submit_btn);
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void idCertificationChecksNameAndNumberBeforeSending() {
        UserInfo user = newUser();
        IDcardActivity screen = start(IDcardActivity.class, intent(IDcardActivity.class));
        click(screen, R.id.idcard_submit_btn);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.idcard_name_et)).setText("张三");
        ((EditText) screen.findViewById(R.id.idcard_num_et)).setText("1101051949123100");
        click(screen, R.id.idcard_submit_btn);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        serverUser(user); // a round trip: a sent form would have answered "提交成功" by now
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** What the server now holds for the user, read through the app's request. */
    private static UserInfo serverUser(UserInfo user) {
        // The callback keeps the first PersonInfo of the reply, so the reply list must hold at
        // least one entry or the wait never ends.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", user.getId());
        PersonInfo[] info = new PersonInfo[1];
        new ProjectsRequest().requestGetpersonalinfo(map, new Callback<PersonInfo>(list -> info[0] = list.get(0)));
        waitFor(() -> info[0] != null);
        return info[0].getUser();
    }
}
