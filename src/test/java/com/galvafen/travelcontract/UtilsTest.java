/*
 * Pins the rules of the app's helpers with fixed inputs and expected outputs. It covers amount and
 * card formatting, format checks on ID, phone and bank numbers, grade names, splitting names and
 * pay ways, a SpUtil store-and-read round trip, the ThreadPoolManager rebuilt after shutdown, and
 * both WebUtil.copyFile overloads. A change to any helper's rule shows up as a failing case here.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.utils.PatternUtil;
import com.galvafen.travelcontract.utils.SpUtil;
import com.galvafen.travelcontract.utils.ThreadPoolManager;
import com.galvafen.travelcontract.utils.Utils;
import com.galvafen.travelcontract.utils.WebUtil;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules of utils (Utils, PatternUtil, SpUtil, ThreadPoolManager, WebUtil). */
public class UtilsTest extends AppTestBase {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so file names
     * can repeat across tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void amountsLoseOnlyASingleTrailingZeroAndCardsShowFirstAndLastFour() {
        // Only a single trailing zero after the dot is cut: "12.0" becomes "12", but "12.00" and
        // "12.50" stay as they are, and a string without a dot or an empty one comes back
        // unchanged.
        assertEquals("12", Utils.getSplitDot("12.0"));
        assertEquals("12.50", Utils.getSplitDot("12.50"));
        assertEquals("12.00", Utils.getSplitDot("12.00"));
        assertEquals("128", Utils.getSplitDot("128"));
        assertEquals("", Utils.getSplitDot(""));
        // 16 digits come out as the first four, three masked groups and the last four, all
        // separated by two spaces.
        assertEquals("6222  ****  ****  ****  7890", Utils.getSplitCard("6222021234567890"));
    }

    @Test
    public void idPhoneAndBankNumbersAreCheckedByFormat() {
        // Lengths 15 and 18 pass, and an 18-character ID may end in X or x; lengths 16 and 19 and
        // a final Y fail.
        assertTrue(Utils.isLegalId("110105800101123"));
        assertTrue(Utils.isLegalId("110105198001011234"));
        assertTrue(Utils.isLegalId("11010519800101123X"));
        assertTrue(Utils.isLegalId("11010519800101123x"));
        assertFalse(Utils.isLegalId("1101051980010112"));
        assertFalse(Utils.isLegalId("1101051980010112345"));
        assertFalse(Utils.isLegalId("11010519800101123Y"));

        // An 11-digit number starting 13 passes; a second digit of 2, only 10 digits, or a letter
        // fails.
        assertTrue(PatternUtil.checkPhone("13800138000"));
        assertFalse(PatternUtil.checkPhone("12800138000"));
        assertFalse(PatternUtil.checkPhone("1380013800"));
        assertFalse(PatternUtil.checkPhone("1380013800a"));

        // 16 and 19 digits pass; 15 and 20 digits and a letter fail.
        assertTrue(PatternUtil.checkBankNo("6222021234567890"));
        assertTrue(PatternUtil.checkBankNo("6222021234567890123"));
        assertFalse(PatternUtil.checkBankNo("622202123456789"));
        assertFalse(PatternUtil.checkBankNo("62220212345678901234"));
        assertFalse(PatternUtil.checkBankNo("622202123456789a"));
    }

    @Test
    public void gradeCodesAreNamedAndUnknownOnesAreVisitors() {
        // codes and names pair up by index: "lv60" and the unknown "" both expect the same name.
        // Each assertion's message is the code, so a failure names the code.
        String[] codes = {"lv10", "lv20", "lv30", "lv40", "lv50", "lv60", ""};
        String[] names = {"创客", "经理", "总监", "总裁", "合伙人", "游客", "游客"};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(codes[i], names[i], Utils.getGrade(codes[i]));
        }
    }

    @Test
    public void namesAndPayWaysAreSplit() {
        // The name is cut at the full-width opening parenthesis; when that parenthesis comes
        // first, the result is empty.
        assertEquals("张三", Utils.getSplit("张三（VIP）"));
        assertEquals("", Utils.getSplit("（VIP）"));
        assertEquals("", Utils.getSplit(""));
        // Pay ways split on commas; an empty string gives null, not an empty array.
        assertArrayEquals(new String[]{"wx", "coupon"}, Utils.getPayWay("wx,coupon"));
        assertNull(Utils.getPayWay(""));
    }

    @Test
    public void storedUserIsReadBackAndAMissingKeyGivesNull() {
        // Gson's default parsing accepts the unquoted keys and single-quoted values here.
        UserInfo user = new Gson().fromJson("{id:'7', phone:'13800138000', isVip:1}", UserInfo.class);
        SpUtil.spSetUserInfo(app, "userInfo", user);
        SpUtil.sPref = null; // read back from the stored preferences, not the cached object
        // The cast shows that spGetUserInfo returns a wider type than UserInfo.
        UserInfo back = (UserInfo) SpUtil.spGetUserInfo(app, "userInfo");
        assertEquals("7", back.getId());
        assertEquals("13800138000", back.getPhone());
        assertEquals(1, back.getIsVip());
        // A key that was never stored reads back as null.
        assertNull(SpUtil.spGetUserInfo(app, "nobody"));
    }

    @Test
    public void poolRunsTasksAndIsRebuiltAfterShutdown() throws Exception {
        // After shutdown, getInstance returns a new manager, so a reference kept from before the
        // shutdown must not be reused.
        ThreadPoolManager first = ThreadPoolManager.getInstance();
        assertRuns(first);
        first.shutdown();
        ThreadPoolManager second = ThreadPoolManager.getInstance();
        assertNotSame(first, second);
        assertRuns(second);
    }

    private static void assertRuns(ThreadPoolManager pool) throws InterruptedException {
        // The task counts the latch down once; await returns false if that does not happen within
        // 5 seconds, which fails the test.
        CountDownLatch ran = new CountDownLatch(1);
        pool.addTask(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void copyFileCopiesBytesAndAMissingSourceCopiesNothing() throws Exception {
        byte[] bytes = new byte[3000]; // more than one 1024-byte buffer
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps the values, so bytes repeat every 256; 3000 bytes fill two whole
            // 1024-byte buffers and leave 952 for a third, partial read.
            bytes[i] = (byte) i;
        }
        File source = dir.newFile("km.db");
        Files.write(source.toPath(), bytes);
        File copy = new File(dir.getRoot(), "copy.db");
        WebUtil.copyFile(source.getPath(), copy.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        File none = new File(dir.getRoot(), "none.db");
        // A missing source throws nothing here and leaves the destination uncreated.
        WebUtil.copyFile(new File(dir.getRoot(), "missing.db").getPath(), none.getPath());
        assertFalse(none.exists());

        File fromStream = new File(dir.getRoot(), "stream.db");
        // The stream overload must copy the same 3000 bytes as the path overload.
        WebUtil.copyFile(new ByteArrayInputStream(bytes), fromStream.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(fromStream.toPath()));
    }
}
