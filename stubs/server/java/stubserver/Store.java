// Stand-in for the app's server (the real one can't be had), written for tests and the local start.
// In-memory store seeded from /stubserver/seed.json and the app's res/raw/city; each method below is
// one endpoint of SERVER.md and computes its reply from the request params and the store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
    private static final String[] USER = {"id", "openId", "phone", "headImg", "nickName", "userName", "userNo", "coupon", "balance", "appBalance", "isApp", "isVip"};
    private static final String[] GOODS = {"id", "goodsName", "subtitle", "supplier", "brand", "img", "goodsDesc", "price", "memberPrice", "fansPrice", "hotSale", "goodsType", "buyType"};
    private static final String[] ADDRESS = {"id", "receiver", "phone", "province", "city", "town", "detailAddress", "regionCode", "isDefault"};
    private static final String[] ORDER = {"id", "orderNo", "orderStatus", "isApp", "memberPrice", "orderAmount", "cashAmount", "coupon", "goodsNum", "goodsName", "goodsConfigName", "imageUrl", "buyType", "address"};
    private static final String[] FLOW = {"userId", "userName", "phone", "flowTime", "balance", "flowType", "busiId", "busiType", "flowSource"};
    private static final String[] STOCK = {"skuId", "img", "memberPrice", "fansPrice", "couponPrice"};
    private static final String PAY_APPID = "wxstubappid0000", PAY_PARTNER = "1900000109", PAY_KEY = "stub-pay-key";

    private final String imgBase;
    private final JsonArray goodsTypes, goods, ads, users, flows, orders, addresses = new JsonArray();
    private final JsonArray provinces;
    private final Map<String, String[]> counties = new HashMap<>(); // county id -> province, city, county names
    private final String newUserCoupon;
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long addressSeq; // address ids are never reused after a delete

    Store(JsonObject seed, JsonObject cityFile, String imgBase) {
        this.imgBase = imgBase;
        goodsTypes = seed.getAsJsonArray("goodsTypes");
        goods = seed.getAsJsonArray("goods");
        ads = seed.getAsJsonArray("ads");
        users = seed.getAsJsonArray("users");
        flows = seed.getAsJsonArray("flows");
        orders = seed.getAsJsonArray("orders");
        newUserCoupon = s(seed, "newUserCoupon");
        for (JsonObject g : rows(goods)) {
            g.addProperty("img", List.of(s(g, "img").split(",")).stream().map(this::url).collect(Collectors.joining(",")));
            g.addProperty("goodsDesc", url(s(g, "goodsDesc")));
            for (JsonObject st : rows(g.getAsJsonArray("stock"))) st.addProperty("img", url(s(st, "img")));
        }
        for (JsonObject a : rows(ads)) a.addProperty("imgUrl", url(s(a, "imgUrl")));
        for (JsonObject u : rows(users)) u.addProperty("headImg", url(s(u, "headImg")));
        for (JsonObject o : rows(orders)) o.addProperty("imageUrl", url(s(o, "imageUrl")));
        provinces = cityFile.getAsJsonArray("citylist");
        for (JsonObject p : rows(provinces))
            for (JsonObject c : rows(p.getAsJsonArray("city")))
                for (JsonObject t : rows(c.getAsJsonArray("county")))
                    counties.put(s(t, "areaid"), new String[]{s(p, "areaname"), s(c, "areaname"), s(t, "areaname")});
    }

    String lastCode(String phone) { return codes.get(phone); }

    // ---------- users ----------

    JsonObject getVerification(Map<String, String> p) {
        String phone = p.get("phone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        return reply(1, "验证码已发送", code);
    }

    JsonObject loginByPhone(Map<String, String> p) {
        String phone = p.get("phone"), code = p.get("code");
        if (code.isEmpty() || !code.equals(codes.get(phone))) return reply(3, "验证码错误", "");
        JsonObject u = find(users, "phone", phone);
        if (u == null) return reply(2, "新用户，请填写邀请码", "");
        if (!p.get("openId").isEmpty() && s(u, "openId").isEmpty()) u.addProperty("openId", p.get("openId"));
        return ok("登录成功", list(user(u)));
    }

    JsonObject loginByOpenId(Map<String, String> p) {
        JsonObject u = p.get("openId").isEmpty() ? null : find(users, "openId", p.get("openId"));
        return u == null ? reply(2, "该微信尚未绑定手机号", "") : ok("登录成功", list(user(u)));
    }

    JsonObject checkInviteCode(Map<String, String> p) {
        return find(users, "userNo", p.get("inviteCode")) == null ? fail("邀请码不存在") : reply(1, "邀请码有效", "");
    }

    JsonObject saveUserInfo(Map<String, String> p) {
        String phone = p.get("phone");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        JsonObject inviter = find(users, "userNo", p.get("inviteCode"));
        if (inviter == null) return fail("邀请码不存在");
        if (find(users, "phone", phone) != null) return fail("该手机号已注册");
        JsonObject u = new JsonObject();
        u.addProperty("id", nextId(users, "id"));
        u.addProperty("openId", p.get("openId"));
        u.addProperty("phone", phone);
        u.addProperty("headImg", p.get("headImg").isEmpty() ? url("head/default.png") : p.get("headImg"));
        u.addProperty("nickName", p.get("nickName").isEmpty() ? "用户" + phone.substring(7) : p.get("nickName"));
        u.addProperty("userName", "");
        u.addProperty("userNo", nextId(users, "userNo"));
        u.addProperty("coupon", newUserCoupon);
        u.addProperty("balance", "0");
        u.addProperty("appBalance", "0");
        u.addProperty("isApp", 1);
        u.addProperty("isVip", 0);
        u.addProperty("inviterId", s(inviter, "id"));
        users.add(u);
        if (dec(newUserCoupon).signum() > 0) addFlow("coupon", u, "平台", newUserCoupon, "注册赠送", "C" + s(u, "userNo"));
        return ok("注册成功", list(user(u)));
    }

    JsonObject getPersonalInfo(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        JsonObject info = new JsonObject();
        info.addProperty("id", s(u, "id"));
        info.add("user", user(u));
        info.addProperty("countTeam", team(u).size());
        return ok("", list(info));
    }

    JsonObject getUserQR(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        return u == null ? fail("用户不存在") : reply(1, "", url("qr/" + s(u, "userNo") + ".png"));
    }

    JsonObject getUserTeam(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        JsonArray out = new JsonArray();
        for (JsonObject m : team(u)) {
            BigDecimal sum = BigDecimal.ZERO; // paid orders only: unpaid ones ("0") came to nothing yet
            for (JsonObject o : rows(orders))
                if (s(o, "userId").equals(s(m, "id")) && !"0".equals(s(o, "orderStatus")))
                    sum = sum.add(dec(s(o, "orderAmount")).multiply(dec(s(o, "goodsNum"))));
            JsonObject row = new JsonObject();
            row.addProperty("name", !s(m, "nickName").isEmpty() ? s(m, "nickName") : !s(m, "userName").isEmpty() ? s(m, "userName")
                    : s(m, "phone").substring(0, 3) + "****" + s(m, "phone").substring(7));
            row.addProperty("price", money(sum));
            out.add(row);
        }
        return ok("", out);
    }

    JsonObject modifyUserInfo(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        String key = p.get("key");
        if (!key.equals("nickName") && !key.equals("userName")) return fail("不能修改该项");
        if (p.get("value").isEmpty()) return fail("内容不能为空");
        u.addProperty(key, p.get("value"));
        return ok("修改成功", list(user(u)));
    }

    JsonObject verfiyCodeValid(Map<String, String> p) {
        String code = p.get("code");
        return !code.isEmpty() && code.equals(codes.get(p.get("phone"))) ? reply(1, "验证成功", "") : fail("验证码错误");
    }

    JsonObject modifyUserPhone(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        String phone = p.get("newPhone"), code = p.get("code");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (code.isEmpty() || !code.equals(codes.get(phone))) return fail("验证码错误");
        JsonObject other = find(users, "phone", phone);
        if (other != null && other != u) return fail("该手机号已被使用");
        u.addProperty("phone", phone);
        return reply(1, "修改成功", "");
    }

    JsonObject addBankCardInfo(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        if (p.get("realName").isEmpty() || p.get("bankName").isEmpty()) return fail("请填写完整信息");
        if (!p.get("bankCardNo").matches("\\d{16,19}")) return fail("银行卡号格式不正确");
        u.add("bankCard", fields(p, "realName", "identity", "bankCardNo", "bankName", "bankAddress", "addressCode", "phone"));
        return reply(1, "保存成功", "");
    }

    JsonObject uploadUserInfo(Map<String, String> p) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        JsonObject cert = new JsonObject();
        p.forEach((k, v) -> { if (!k.equals("userId")) cert.addProperty(k, v); });
        u.add("certification", cert);
        return reply(1, "提交成功", "");
    }

    JsonObject getUserBalanceDetail(Map<String, String> p) { return flowList(p, "balance"); }

    JsonObject getUserCouponDetail(Map<String, String> p) { return flowList(p, "coupon"); }

    private JsonObject flowList(Map<String, String> p, String kind) {
        if (find(users, "id", p.get("userId")) == null) return fail("用户不存在");
        String from = p.get("startTime").replaceAll("\\D", ""), to = p.get("endTime").replaceAll("\\D", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : rows(flows)) {
            String day = s(f, "flowTime").replaceAll("\\D", "");
            day = day.length() > 8 ? day.substring(0, 8) : day;
            if (s(f, "kind").equals(kind) && s(f, "userId").equals(p.get("userId"))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) found.add(f);
        }
        found.sort(Comparator.comparing((JsonObject f) -> s(f, "flowTime")).reversed());
        JsonArray out = new JsonArray();
        found.forEach(f -> out.add(pick(f, FLOW)));
        return ok("", out);
    }

    // ---------- addresses and regions ----------

    JsonObject getUserAllMailingAddress(Map<String, String> p) {
        if (find(users, "id", p.get("userId")) == null) return fail("用户不存在");
        JsonArray out = new JsonArray();
        for (JsonObject a : rows(addresses)) if (s(a, "userId").equals(p.get("userId"))) out.add(pick(a, ADDRESS));
        return ok("", out);
    }

    JsonObject addUserMailingAddress(Map<String, String> p) {
        if (find(users, "id", p.get("userId")) == null) return fail("用户不存在");
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(++addressSeq));
        a.addProperty("userId", p.get("userId"));
        String error = fillAddress(a, p);
        if (error != null) return fail(error);
        addresses.add(a);
        return ok("添加成功", list(pick(a, ADDRESS)));
    }

    JsonObject modifyUserMailingAddress(Map<String, String> p) {
        JsonObject a = find(addresses, "id", p.get("id"));
        if (a == null || (!p.get("userId").isEmpty() && !p.get("userId").equals(s(a, "userId")))) return fail("地址不存在");
        JsonObject copy = a.deepCopy();
        String error = fillAddress(copy, p);
        if (error != null) return fail(error);
        copy.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return ok("修改成功", list(pick(a, ADDRESS)));
    }

    /** Fills a from the params (a missing param keeps the old value); null when valid, else the message. */
    private String fillAddress(JsonObject a, Map<String, String> p) {
        for (String k : new String[]{"receiver", "phone", "detailAddress", "regionCode", "region"})
            if (!p.get(k).isEmpty()) a.addProperty(k, p.get(k));
        if (s(a, "receiver").isEmpty()) return "请输入收货人姓名";
        if (s(a, "phone").isEmpty()) return "请输入联系电话";
        if (s(a, "detailAddress").isEmpty()) return "请输入详细地址";
        String[] names = counties.get(s(a, "regionCode"));
        if (names == null) return "请选择所在地区";
        a.addProperty("province", names[0]);
        a.addProperty("city", names[1]);
        a.addProperty("town", names[2]);
        if (p.containsKey("isDefault") || !a.has("isDefault")) a.addProperty("isDefault", "1".equals(p.get("isDefault")) ? "1" : "0");
        if ("1".equals(s(a, "isDefault")))
            for (JsonObject o : rows(addresses))
                if (s(o, "userId").equals(s(a, "userId")) && !s(o, "id").equals(s(a, "id"))) o.addProperty("isDefault", "0");
        return null;
    }

    JsonObject deleteUserMailingAddress(Map<String, String> p) {
        JsonObject a = find(addresses, "id", p.get("id"));
        if (a == null) return fail("地址不存在");
        addresses.remove(a);
        return reply(1, "删除成功", "");
    }

    JsonObject getProvices(Map<String, String> p) { return ok("", regions(provinces)); }

    JsonObject getCities(Map<String, String> p) {
        JsonObject prov = find(provinces, "areaid", p.get("proviceCode"));
        return prov == null ? fail("省份不存在") : ok("", regions(prov.getAsJsonArray("city")));
    }

    JsonObject getCounties(Map<String, String> p) {
        for (JsonObject prov : rows(provinces)) {
            JsonObject city = find(prov.getAsJsonArray("city"), "areaid", p.get("cityCode"));
            if (city != null) return ok("", regions(city.getAsJsonArray("county")));
        }
        return fail("城市不存在");
    }

    private JsonArray regions(JsonArray level) {
        JsonArray out = new JsonArray();
        for (JsonObject r : rows(level)) {
            JsonObject o = new JsonObject();
            o.addProperty("areaLevel", s(r, "areaid"));
            o.addProperty("regionName", s(r, "areaname"));
            out.add(o);
        }
        return out;
    }

    JsonObject getAds(Map<String, String> p) { return ok("", ads.deepCopy()); }

    // ---------- goods ----------

    JsonObject getAllGoodsType(Map<String, String> p) { return ok("", goodsTypes.deepCopy()); }

    JsonObject getGoodsByGoodsTypeId(Map<String, String> p) {
        String source = p.get("goodsSource").isEmpty() ? "sc" : p.get("goodsSource"), type = p.get("goodsTypeId");
        List<JsonObject> all = rows(goods).stream().filter(g -> s(g, "goodsSource").equals(source)
                && (type.isEmpty() || type.equals("0") || type.equals(s(g, "goodsType")))).collect(Collectors.toList());
        int page = Math.max(0, intOr(p.get("page"), 0));
        JsonArray out = new JsonArray();
        all.stream().skip(page * 5L).limit(5).forEach(g -> out.add(pick(g, GOODS)));
        return ok("", out);
    }

    JsonObject getAllAppZGGoods(Map<String, String> p) {
        JsonArray out = new JsonArray();
        rows(goods).stream().filter(g -> s(g, "goodsSource").equals("zg")).forEach(g -> out.add(pick(g, GOODS)));
        return ok("", out);
    }

    JsonObject getGoodsInfoByGoodsId(Map<String, String> p) {
        JsonObject g = find(goods, "id", p.get("goodsId"));
        return g == null ? fail("商品不存在") : ok("", list(pick(g, GOODS)));
    }

    JsonObject getGoodsAttrConfigs(Map<String, String> p) {
        JsonObject g = find(goods, "id", p.get("goodsId"));
        return g == null ? fail("商品不存在") : ok("", g.getAsJsonArray("attrs").deepCopy());
    }

    JsonObject getStockByGoodsIdAndAttrId(Map<String, String> p) {
        JsonObject g = find(goods, "id", p.get("goodsId"));
        if (g == null) return fail("商品不存在");
        Set<String> want = new HashSet<>();
        for (String id : p.get("attrId").split(",")) if (!id.trim().isEmpty()) want.add(id.trim());
        for (JsonObject st : rows(g.getAsJsonArray("stock"))) {
            Set<String> have = new HashSet<>();
            st.getAsJsonArray("attrIds").forEach(e -> have.add(e.getAsString()));
            if (have.equals(want)) return ok("", list(pick(st, STOCK)));
        }
        return fail("该规格暂无库存");
    }

    // ---------- orders ----------

    JsonObject saveAppScOrder(Map<String, String> p) { return saveOrder(p, "sc"); }

    JsonObject saveAppZGOrder(Map<String, String> p) { return saveOrder(p, "zg"); }

    /** Saves an unpaid order with its coupon; coins are settled when an order is paid, which no payment here does. */
    private JsonObject saveOrder(Map<String, String> p, String source) {
        JsonObject u = find(users, "id", p.get("userId"));
        if (u == null) return fail("用户不存在");
        JsonObject g = find(goods, "id", p.get("goodsId"));
        if (g == null || !s(g, "goodsSource").equals(source)) return fail("商品不存在");
        JsonObject sku = find(g.getAsJsonArray("stock"), "skuId", p.get("skuId"));
        if (sku == null) return fail("请选择商品规格");
        int num = intOr(p.get("goodsNum"), 0);
        if (num < 1) return fail("商品数量不正确");
        if (source.equals("zg") && num != 1) return fail("资格商品只能购买一件");
        JsonObject addr = find(addresses, "id", p.get("userAddress"));
        if (addr == null || !s(addr, "userId").equals(s(u, "id"))) return fail("请选择地址");
        BigDecimal coupon = p.get("coupon").isEmpty() ? BigDecimal.ZERO : dec(p.get("coupon"));
        BigDecimal unit = p.get("orderAmount").isEmpty() ? dec(s(sku, u.get("isApp").getAsInt() == 1 ? "fansPrice" : "memberPrice")) : dec(p.get("orderAmount"));
        if (coupon == null || unit == null || coupon.signum() < 0) return fail("金额不正确");
        BigDecimal cash = p.get("cashAmount").isEmpty() ? unit.multiply(BigDecimal.valueOf(num)).subtract(coupon) : dec(p.get("cashAmount"));
        if (cash == null) return fail("金额不正确");
        if (coupon.compareTo(dec(s(u, "coupon"))) > 0) return fail("金币不足");
        List<String> values = new ArrayList<>();
        for (JsonElement id : sku.getAsJsonArray("attrIds"))
            for (JsonObject attr : rows(g.getAsJsonArray("attrs"))) {
                JsonObject spec = find(attr.getAsJsonArray("specList"), "attrId", id.getAsString());
                if (spec != null) values.add(s(spec, "attrValue"));
            }
        String id = nextId(orders, "id");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderNo", "XY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", Integer.parseInt(id)));
        o.addProperty("orderStatus", "0");
        o.addProperty("userId", s(u, "id"));
        o.addProperty("goodsId", s(g, "id"));
        o.addProperty("skuId", s(sku, "skuId"));
        o.addProperty("goodsName", s(g, "goodsName"));
        o.addProperty("goodsConfigName", String.join(",", values));
        o.addProperty("imageUrl", s(sku, "img"));
        o.addProperty("memberPrice", s(sku, "memberPrice"));
        o.addProperty("orderAmount", money(unit));
        o.addProperty("cashAmount", money(cash));
        o.addProperty("coupon", money(coupon));
        o.addProperty("goodsNum", String.valueOf(num));
        o.addProperty("isApp", u.get("isApp").getAsString());
        o.addProperty("buyType", intOr(p.get("buyType"), 1));
        o.addProperty("orderType", p.get("orderType"));
        o.addProperty("orderSource", p.get("orderSource").isEmpty() ? "app" : p.get("orderSource"));
        o.addProperty("openId", p.get("openId"));
        o.addProperty("receiver", p.get("userName").isEmpty() ? s(addr, "receiver") : p.get("userName"));
        o.addProperty("receiverPhone", p.get("phone").isEmpty() ? s(addr, "phone") : p.get("phone"));
        o.addProperty("address", s(addr, "province") + s(addr, "city") + s(addr, "town") + s(addr, "detailAddress"));
        orders.add(o);
        JsonObject idRow = new JsonObject();
        idRow.addProperty("id", id);
        return ok("下单成功", list(idRow));
    }

    JsonObject queryOrderByUserId(Map<String, String> p) {
        if (find(users, "id", p.get("userId")) == null) return fail("用户不存在");
        String status = p.get("orderStatus"), source = p.get("orderSource");
        List<JsonObject> mine = rows(orders).stream().filter(o -> s(o, "userId").equals(p.get("userId"))
                && (status.isEmpty() || status.equals(s(o, "orderStatus"))) && (source.isEmpty() || source.equals(s(o, "orderSource"))))
                .sorted(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(s(o, "id"))).reversed()).collect(Collectors.toList());
        String pageCount = String.valueOf(Math.max(0, (mine.size() - 1) / 10));
        JsonArray out = new JsonArray();
        mine.stream().skip(Math.max(0, intOr(p.get("page"), 0)) * 10L).limit(10).forEach(o -> {
            JsonObject row = pick(o, ORDER);
            row.addProperty("pageCount", pageCount);
            out.add(row);
        });
        return ok("", out);
    }

    /** wxCreateOrder and wxNoPayCreateOrder: payment parameters for an unpaid order; no payment happens here. */
    JsonObject wxCreateOrder(Map<String, String> p) {
        JsonObject o = find(orders, "id", p.get("orderId"));
        if (o == null) return fail("订单不存在");
        if (!"0".equals(s(o, "orderStatus"))) return fail("订单已支付");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", PAY_APPID);
        pay.addProperty("partnerid", PAY_PARTNER);
        // The prepayid is random hex here, whereas WeChat Pay issues it from its unified order
        // API, so the WeChat client cannot complete a payment started with these parameters.
        pay.addProperty("prepayid", "wx" + hex(16));
        pay.addProperty("packageStr", "Sign=WXPay");
        pay.addProperty("noncestr", hex(16));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", md5("appid=" + PAY_APPID + "&noncestr=" + s(pay, "noncestr") + "&package=Sign=WXPay&partnerid=" + PAY_PARTNER
                + "&prepayid=" + s(pay, "prepayid") + "&timestamp=" + s(pay, "timestamp") + "&key=" + PAY_KEY));
        return ok("", list(pay));
    }

    // ---------- helpers ----------

    private List<JsonObject> team(JsonObject u) {
        return rows(users).stream().filter(m -> s(m, "inviterId").equals(s(u, "id"))).collect(Collectors.toList());
    }

    private JsonObject user(JsonObject u) {
        JsonObject o = pick(u, USER);
        o.addProperty("countTeam", team(u).size());
        return o;
    }

    private void addFlow(String kind, JsonObject u, String from, String amount, String busiType, String busiId) {
        JsonObject f = new JsonObject();
        f.addProperty("kind", kind);
        f.addProperty("userId", s(u, "id"));
        f.addProperty("userName", from);
        f.addProperty("phone", s(u, "phone"));
        f.addProperty("flowTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        f.addProperty("balance", amount);
        f.addProperty("flowType", amount.startsWith("-") ? "2" : "1");
        f.addProperty("busiId", busiId);
        f.addProperty("busiType", busiType);
        f.addProperty("flowSource", "app");
        flows.add(f);
    }

    private String url(String name) {
        return name.isEmpty() || name.startsWith("http://") || name.startsWith("https://") ? name : imgBase + name;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) a.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        for (JsonObject o : rows(a)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static JsonObject pick(JsonObject o, String[] keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) out.add(k, o.get(k).deepCopy());
        return out;
    }

    private static JsonObject fields(Map<String, String> p, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.addProperty(k, p.get(k));
        return out;
    }

    private static String nextId(JsonArray a, String key) {
        long max = 0;
        for (JsonObject o : rows(a)) max = Math.max(max, Long.parseLong(s(o, key)));
        return String.valueOf(max + 1);
    }

    private static JsonArray list(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static BigDecimal dec(String v) {
        try { return new BigDecimal(v.trim()); } catch (RuntimeException e) { return null; }
    }

    private static String money(BigDecimal v) { return v.stripTrailingZeros().toPlainString(); }

    private static int intOr(String v, int dflt) {
        try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return dflt; }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject reply(int status, String msg, String data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        r.addProperty("data", data);
        return r;
    }

    private static JsonObject ok(String msg, JsonElement data) { return reply(1, msg, data.toString()); }

    private static JsonObject fail(String msg) { return reply(0, msg, ""); }
}
