/*
 * Calls ProjectsRequest methods directly against the test server and records each callback in a
 * Reply through call, which waits until requestSuccess or requestFailed has run. Later steps use
 * values returned by earlier replies, such as the login code, the address id or the order id, so
 * the statements in each test must keep their order. The WeChat test starts a local HttpServer
 * with fixed JSON for each path to see how replies are folded into the message string. It then
 * points a request at a path the test server does not know and expects the failure to arrive
 * through requestFailed.
 */
package com.galvafen.travelcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvafen.travelcontract.city.CityInfo;
import com.galvafen.travelcontract.config.Constants;
import com.galvafen.travelcontract.entity.AddressInfo;
import com.galvafen.travelcontract.entity.AdsInfo;
import com.galvafen.travelcontract.entity.AttrConfigsInfo;
import com.galvafen.travelcontract.entity.ByGoodsIdAndAttrIdInfo;
import com.galvafen.travelcontract.entity.ClassificationInfo;
import com.galvafen.travelcontract.entity.GoodsInfo;
import com.galvafen.travelcontract.entity.IncomeInfo;
import com.galvafen.travelcontract.entity.OrderInfo;
import com.galvafen.travelcontract.entity.PersonInfo;
import com.galvafen.travelcontract.entity.UserInfo;
import com.galvafen.travelcontract.entity.VipInfo;
import com.galvafen.travelcontract.entity.WeiXinLoginCallback;
import com.galvafen.travelcontract.entity.WeiXinLoginInfo;
import com.galvafen.travelcontract.entity.WxCreateOrderInfo;
import com.galvafen.travelcontract.utils.IKmRequestEntityCallBack;
import com.galvafen.travelcontract.utils.ProjectsRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.Call;

import org.junit.Test;

/** Every public ProjectsRequest call, and WeiXinLoginCallback. */
public class RequestsTest extends AppTestBase {

    /**
     * JUnit 4 builds a new test object for each test method, so every test gets its own instance.
     */
    private final ProjectsRequest request = new ProjectsRequest();

    @Test
    public void loginCodeAndPhoneCalls() {
        UserInfo user = newUser(); // requestSaveuserinfo, requestgetcode, requestLoginByPhone
        String phone = user.getPhone();
        Reply<Object> code = call(cb -> request.requestgetcode(map("phone", phone), cb));
        assertEquals(SERVER.lastCode(phone), code.msg); // data handed on as the message
        // openId is built from the phone, so it differs for each new user.
        String openId = "o" + phone;
        Reply<Object> wx = call(cb -> request.requestWXopid(
                map("phone", phone, "code", code.msg, "openId", openId), cb));
        // The bind reply comes back as raw JSON text in msg; passing it as the assertion message
        // shows it if the check fails.
        assertTrue(wx.msg, wx.msg.startsWith("[{") && wx.msg.contains("\"phone\":\"" + phone));
        // Logging in by openId must find the same user, which shows the bind above took effect.
        Reply<UserInfo> byWeixin = call(cb -> request.requestLoginByWeixin(map("openId", openId), cb));
        assertEquals(user.getId(), byWeixin.list.get(0).getId());

        // 100001 is the seeded shopkeeper's number, as the personal centre shows it.
        assertEquals(1, call(cb -> request.requestinvite(map("inviteCode", "100001"), cb)).status);

        String newPhone = "15925002500";
        // The new phone's code is fetched, checked and then used for the change. Each step depends
        // on the code the server last issued for that phone.
        String newCode = call(cb -> request.requestgetcode(map("phone", newPhone), cb)).msg;
        assertEquals(1, call(cb -> request.requestgetverfiyCodeValid(map("phone", newPhone, "code", newCode), cb)).status);
        assertEquals(1, call(cb -> request.requestmodifyUserPhone(
                map("userId", user.getId(), "newPhone", newPhone, "code", newCode), cb)).status);
        Reply<PersonInfo> person = call(cb -> request.requestGetpersonalinfo(map("userId", user.getId()), cb));
        // Reading the profile back confirms the stored phone, not just the reply status.
        assertEquals(newPhone, person.list.get(0).getUser().getPhone());
    }

    @Test
    public void profileTeamAndFlowCalls() {
        UserInfo user = newUser();
        Reply<UserInfo> renamed = call(cb -> request.requestmodifyuserinfo(
                map("userId", user.getId(), "key", "nickName", "value", "小测"), cb));
        // The rename reply carries the updated user in its list.
        assertEquals("小测", renamed.list.get(0).getNickName());
        Reply<Object> qr = call(cb -> request.requestGetpersonCodeUrl(map("userId", user.getId()), cb));
        // The QR image path is keyed by the user's userNo.
        assertTrue(qr.msg, qr.msg.endsWith("/img/qr/" + user.getUserNo() + ".png"));
        assertEquals(1, call(cb -> request.requestupLoadIdcardinfo(
                map("userId", user.getId(), "realName", "王测", "identity", "110105198001011234"), cb)).status);

        // userId 1 is the seeded user whose team, balance and coupon lists hold fixed rows.
        Reply<VipInfo> team = call(cb -> request.requestVipList(map("userId", "1"), cb));
        assertEquals("小李", team.list.get(0).getName());
        assertEquals("138", team.list.get(0).getPrice());
        Reply<IncomeInfo> balance = call(cb -> request.requestBalanceDetailList(
                map("userId", "1", "startTime", "20240401", "endTime", ""), cb));
        assertEquals("50", balance.list.get(0).getBalance());
        Reply<IncomeInfo> coupon = call(cb -> request.requestCouponDetailList(
                map("userId", "1", "startTime", "", "endTime", ""), cb));
        assertEquals("20", coupon.list.get(0).getBalance());
    }

    @Test
    public void goodsCalls() {
        // requestClassification takes only the callback, so a method reference fits call.
        Reply<ClassificationInfo> types = call(request::requestClassification);
        assertEquals("服饰鞋包", types.list.get(0).getTypeName());
        Reply<AdsInfo> ads = call(cb -> request.requestAds(map(), cb));
        assertTrue(ads.list.get(0).getImgUrl().endsWith("/img/ads/1.png"));
        // One method serves two endpoints, chosen by the url constant passed first, and each takes
        // its own parameters.
        Reply<GoodsInfo> page1 = call(cb -> request.requestAllAppSC(Constants.getGoodsTypeUrl,
                map("goodsSource", "sc", "goodsTypeId", "0", "page", "1"), cb));
        assertEquals("106", page1.list.get(0).getId());
        Reply<GoodsInfo> zg = call(cb -> request.requestAllAppSC(Constants.getAllAppZGUrl,
                map("goodsSource", "zg", "userId", "1"), cb));
        assertEquals("399", zg.list.get(0).getMemberPrice());
        Reply<GoodsInfo> detail = call(cb -> request.requestGoodsDetail(map("goodsId", "101", "goodsSource", "sc"), cb));
        assertEquals("纯棉短袖T恤", detail.list.get(0).getGoodsName());
        Reply<AttrConfigsInfo> attrs = call(cb -> request.requestGoodsAttrConfigs(map("goodsId", "101"), cb));
        assertEquals("1011", attrs.list.get(0).getSpecList().get(0).getAttrId());
        Reply<ByGoodsIdAndAttrIdInfo> stock = call(cb -> request.requestStockByGoodsIdAndAttrId(
                map("goodsId", "101", "attrId", "1013,1011,", "goodsSource", "sc"), cb));
        assertEquals("101-01", stock.list.get(0).getSkuId());
        assertEquals("69", stock.list.get(0).getFansPrice());
    }

    @Test
    public void addressAndRegionCalls() {
        UserInfo user = newUser();
        // Status 1 is the success value of a reply.
        assertEquals(1, call(cb -> request.requestAddaddress(address(user), cb)).status);
        Reply<AddressInfo> list = call(cb -> request.requestAllressList(map("userId", user.getId()), cb));
        assertEquals("西湖区", list.list.get(0).getTown());

        // Provinces take an empty Hashtable, while cities and counties are filtered by the parent
        // code.
        Reply<CityInfo> provinces = call(cb -> request.requestCityList(Constants.getProvicesUrl, new Hashtable<>(), cb));
        assertEquals("浙江省", provinces.list.get(0).getRegionName());
        Reply<CityInfo> cities = call(cb -> request.requestCityList(Constants.getCitiesdUrl,
                new Hashtable<>(map("proviceCode", "440000")), cb));
        // The second city returned for 440000 has area level 440300, the same value passed as
        // cityCode next.
        assertEquals("440300", cities.list.get(1).getAreaLevel());
        Reply<CityInfo> counties = call(cb -> request.requestCityList(Constants.getCountiesUrl,
                new Hashtable<>(map("cityCode", "440300")), cb));
        assertEquals("南山区", counties.list.get(2).getRegionName());
    }

    @Test
    public void orderAndPayCalls() {
        UserInfo user = newUser();
        call(cb -> request.requestAddaddress(address(user), cb));
        // The explicit lambda type is needed because of the chained .list.get(0).getId(): without
        // it T cannot be inferred from the implicit lambda.
        String addressId = call((IKmRequestEntityCallBack<AddressInfo> cb) -> request.requestAllressList(
                map("userId", user.getId()), cb)).list.get(0).getId();
        saveScOrder(user.getId(), addressId);
        // Empty status and source with page 0 list the user's orders unfiltered.
        Reply<OrderInfo> orders = call(cb -> request.requestOrderList(
                map("userId", user.getId(), "orderStatus", "", "orderSource", "", "page", "0"), cb));
        assertEquals("纯棉短袖T恤", orders.list.get(0).getGoodsName());
        String orderId = orders.list.get(0).getId();

        // Both payment calls use the same order. The second is the unpaid-order path that the
        // order list's pay button logs in OrderTest.
        Reply<WxCreateOrderInfo> pay = call(cb -> request.requestWxCreateOrder(
                map("openId", "", "orderId", orderId, "ip", "127.0.0.1"), cb));
        assertEquals("wxstubappid0000", pay.list.get(0).getAppid());
        Reply<WxCreateOrderInfo> later = call(cb -> request.requestwxNoPayCreateOrder(
                map("openId", "", "orderId", orderId, "ip", "127.0.0.1"), cb));
        assertEquals("1900000109", later.list.get(0).getPartnerid());
    }

    @Test
    public void weChatRepliesAreParsedAndATransportFailureIsReported() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress below.
        HttpServer weChat = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        answer(weChat, "/token", "{\"access_token\":\"T1\",\"openid\":\"O1\",\"expires_in\":7200}");
        answer(weChat, "/badcode", "{\"errcode\":40029,\"msg\":\"invalid code\"}");
        answer(weChat, "/userinfo", "{\"openid\":\"O1\",\"nickname\":\"微信用户\",\"headimgurl\":\"http://h/1.png\"}");
        answer(weChat, "/bound", "{\"state\":1,\"msg\":\"已绑定\"}");
        weChat.start();
        try {
            String base = "http://127.0.0.1:" + weChat.getAddress().getPort();
            // A token reply is folded into msg as access_token,openid; an error reply passes its
            // msg field instead.
            assertEquals("T1,O1", call(cb -> request.requestWxopenId(base + "/token", map(), cb)).msg);
            assertEquals("invalid code", call(cb -> request.requestWxopenId(base + "/badcode", map(), cb)).msg);
            // A user-info reply is folded as openid,nickname,headimgurl; a reply with state and
            // msg passes its msg.
            assertEquals("O1,微信用户,http://h/1.png",
                    call(cb -> request.requestWXuserInfo(base + "/userinfo", map(), cb)).msg);
            assertEquals("已绑定", call(cb -> request.requestWXuserInfo(base + "/bound", map(), cb)).msg);

            WeiXinLoginInfo[] info = new WeiXinLoginInfo[1];
            OkHttpUtils.get().url(base + "/userinfo").addParams("access_token", "T1").build()
                    .execute(new WeiXinLoginCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            throw new AssertionError(e);
                        }

                        @Override
                        public void onResponse(WeiXinLoginInfo response, int id) {
                            info[0] = response;
                        }
                    });
            waitFor(() -> info[0] != null);
            // nickname is a private field, so it is read by reflection.
            Field nickname = WeiXinLoginInfo.class.getDeclaredField("nickname");
            nickname.setAccessible(true);
            assertEquals("微信用户", nickname.get(info[0]));
        } finally {
            // stop(0) shuts the server down with no delay, in the finally block so it also runs
            // when an assertion fails.
            weChat.stop(0);
        }

        // A path the test server does not know answers 404. That reaches requestFailed with the
        // code in its text and leaves list null.
        Reply<CityInfo> failed = call(cb -> request.requestCityList(SERVER.baseUrl() + "nope", new Hashtable<>(), cb));
        assertNull(failed.list);
        assertTrue(failed.failure, failed.failure.contains("404"));
    }

    // ---------- helpers ----------

    private static final class Reply<T> {
        /**
         * status starts at -1 so it cannot be mistaken for the 1 or 0 a reply gives.
         */
        int status = -1;
        String msg, failure;
        List<T> list;
        /**
         * Either callback sets done, and that ends the wait in call.
         */
        boolean done;
    }

    /** Sends one request and waits for its callback. */
    private static <T> Reply<T> call(Consumer<IKmRequestEntityCallBack<T>> send) {
        Reply<T> reply = new Reply<>();
        send.accept(new IKmRequestEntityCallBack<T>() {
            @Override
            public void requestSuccess(int status, String msg, List<T> list) {
                reply.status = status;
                reply.msg = msg;
                reply.list = list;
                reply.done = true;
            }

            @Override
            public void requestFailed(String msg) {
                reply.failure = msg;
                reply.done = true;
            }
        });
        waitFor(() -> reply.done);
        return reply;
    }

    /**
     * Consecutive arguments are paired as key then value, e.g. map("a","1","b","2") gives {a=1,
     * b=2}. An odd count throws on the last key.
     */
    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The address matches the one placeOrders adds apart from receiver and phone. Its region code
     * is listed back with the town 西湖区.
     */
    private static HashMap<String, String> address(UserInfo user) {
        return map("userId", user.getId(), "receiver", "王测", "phone", "13811112222",
                "regionCode", "330106", "detailAddress", "文三路1号", "isDefault", "1");
    }

    private static void answer(HttpServer server, String path, String json) {
        server.createContext(path, (HttpExchange ex) -> {
            // The header length is the UTF-8 byte count, not the character count, because the
            // bodies hold Chinese text.
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client sees the complete body.
            ex.close();
        });
    }
}
