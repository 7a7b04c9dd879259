package com.galvafen.travelcontract;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvafen.travelcontract.config.Constants;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.galvafen.travelcontract.utils.SpUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.RequestCall;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server, started once on a free port before any
 * app class reads Constants.host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer SERVER = StubServer.start(0);

    static {
        System.setProperty("travelshop.host", SERVER.baseUrl());
    }

    protected BaseApplication app;

    @Before
    public void resetStoredUser() {
        // SpUtil caches the preferences of the first context it saw, so the application may have
        // restored the last test's user; each test starts with its own, empty preferences.
        SpUtil.sPref = null;
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setUserInfo(null);
    }

    /** Idles the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Hands a reply to the main looper, as ProjectsRequest's own replies arrive. */
    protected static void later(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in a seed user through the server and stores it, as LoginActivity does. */
    protected UserInfo login(String phone) {
        ProjectsRequest request = new ProjectsRequest();
        HashMap<String, String> code = new HashMap<>();
        code.put("phone", phone);
        UserInfo[] user = new UserInfo[1];
        request.requestgetcode(code, new Callback<>(r -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", SERVER.lastCode(phone));
            request.requestLoginByPhone(map, new Callback<UserInfo>(list -> user[0] = list.get(0)));
        }));
        waitFor(() -> user[0] != null);
        SpUtil.spSetUserInfo(app, "userInfo", user[0]);
        app.setUserInfo(user[0]);
        return user[0];
    }

    private static int phones;

    /**
     * Registers a new user (invited by seed user 100001) and logs it in: for tests that change
     * what the server keeps for a user, so the seed users stay as they are.
     */
    protected UserInfo newUser() {
        String phone = String.format("1370000%04d", ++phones);
        ProjectsRequest request = new ProjectsRequest();
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("inviteCode", "100001");
        map.put("nickName", "");
        map.put("headImg", "");
        map.put("openId", "");
        boolean[] saved = new boolean[1];
        request.requestSaveuserinfo(map, new Callback<UserInfo>(list -> saved[0] = true));
        waitFor(() -> saved[0]);
        return login(phone);
    }

    /** Adds an address for the user on the server, with the params the address form sends. */
    protected static void addAddress(String userId, String receiver, String phone, String county, String detail,
                                     String isDefault) {
        post(OkHttpUtils.post().url(Constants.getMailingAddressUrl).addParams("userId", userId)
                .addParams("receiver", receiver).addParams("phone", phone).addParams("regionCode", county)
                .addParams("region", "").addParams("detailAddress", detail).addParams("isDefault", isDefault)
                .build());
    }

    /** The user's addresses as the server lists them. */
    protected static List<AddressInfo> addresses(String userId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        Object[] list = new Object[1];
        new ProjectsRequest().requestAllressList(map, new Callback<AddressInfo>(l -> list[0] = l));
        waitFor(() -> list[0] != null);
        @SuppressWarnings("unchecked") List<AddressInfo> result = (List<AddressInfo>) list[0];
        return result;
    }

    /** Saves an sc order of goods 101 as ShoppingCartActivity does (ProjectsRequest has no call for it). */
    protected static void saveScOrder(String userId, String addressId) {
        post(OkHttpUtils.post().url(Constants.getsaveSCOrderUrl)
                .addParams("userId", userId).addParams("userAddress", addressId)
                .addParams("goodsId", "101").addParams("skuId", "101-01").addParams("goodsNum", "1")
                .addParams("orderAmount", "69").addParams("cashAmount", "69").addParams("coupon", "0")
                .build());
    }

    /** Sends the form and waits for its status-1 reply. */
    private static void post(RequestCall form) {
        boolean[] done = new boolean[1];
        form.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                assertTrue(response, response.contains("\"status\":1"));
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Lays the screen out at 480 x height px. */
    protected static void layout(Activity activity, int height) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, height);
    }

    /** Lays the screen out, then drags a finger on its refresh layout from fromY to toY. */
    protected static void pull(Activity activity, int height, int fromY, int toY) {
        layout(activity, height);
        View refresh = activity.findViewById(R.id.refreshLayout);
        long down = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}};
        for (int[] step : steps) {
            MotionEvent event = MotionEvent.obtain(down, down, step[0], 50, step[1], 0);
            refresh.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** A request callback that hands on the list of a status-1 reply. */
    protected static class Callback<T> implements IKmRequestEntityCallBack<T> {
        private final java.util.function.Consumer<List<T>> onList;

        Callback(java.util.function.Consumer<List<T>> onList) {
            this.onList = onList;
        }

        @Override
        public void requestSuccess(int status, String msg, List<T> list) {
            assertTrue(msg, status == 1);
            onList.accept(list);
        }

        @Override
        public void requestFailed(String msg) {
            throw new AssertionError(msg);
        }
    }
}
