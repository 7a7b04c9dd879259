// Stand-in for the app's server (the real one can't be had), written for tests and the local start.
// HTTP side: binds 127.0.0.1, collapses runs of slashes, reads params from the query string and a
// form body, routes /xyweb/<endpoint> to the Store and serves a placeholder PNG under /img/.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    private static final Set<String> IGNORED = Set.of("source", "paltform", "version");
    private static final byte[] PNG = placeholderPng();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();

    /** Params that read "" when absent. */
    static final class Params extends HashMap<String, String> {
        private static final long serialVersionUID = 1L;

        @Override
        public String get(Object key) { return getOrDefault(key, ""); }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        String root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(readSeed(), readCities(), root + "img/");
        Store s = store;
        Map<String, Function<Map<String, String>, JsonObject>> r = routes;
        r.put("xyUser/getVerification", s::getVerification);
        r.put("xyUser/loginByPhone", s::loginByPhone);
        r.put("xyUser/loginByOpenId", s::loginByOpenId);
        r.put("xyUser/checkInviteCode", s::checkInviteCode);
        r.put("xyUser/saveUserInfo", s::saveUserInfo);
        r.put("xyUser/getPersonalInfo", s::getPersonalInfo);
        r.put("xyUser/getUserQR", s::getUserQR);
        r.put("xyUser/getUserTeam", s::getUserTeam);
        r.put("xyUser/modifyUserInfo", s::modifyUserInfo);
        r.put("xyUser/verfiyCodeValid", s::verfiyCodeValid);
        r.put("xyUser/modifyUserPhone", s::modifyUserPhone);
        r.put("xyUser/getUserAllMailingAddress", s::getUserAllMailingAddress);
        r.put("xyUser/addUserMailingAddress", s::addUserMailingAddress);
        r.put("xyUser/modifyUserMailingAddress", s::modifyUserMailingAddress);
        r.put("xyUser/deleteUserMailingAddress", s::deleteUserMailingAddress);
        r.put("xyUser/getProvices", s::getProvices);
        r.put("xyUser/getCities", s::getCities);
        r.put("xyUser/getCounties", s::getCounties);
        r.put("xyUser/getAds", s::getAds);
        r.put("xyUser/getUserBalanceDetail", s::getUserBalanceDetail);
        r.put("xyUser/getUserCouponDetail", s::getUserCouponDetail);
        r.put("xyUser/addBankCardInfo", s::addBankCardInfo);
        r.put("xyUser/uploadUserInfo", s::uploadUserInfo);
        r.put("xyGoods/getAllGoodsType", s::getAllGoodsType);
        r.put("xyGoods/getGoodsByGoodsTypeId", s::getGoodsByGoodsTypeId);
        r.put("xyGoods/getAllAppZGGoods", s::getAllAppZGGoods);
        r.put("xyGoods/getGoodsInfoByGoodsId", s::getGoodsInfoByGoodsId);
        r.put("xyGoods/getGoodsAttrConfigs", s::getGoodsAttrConfigs);
        r.put("xyGoods/getStockByGoodsIdAndAttrId", s::getStockByGoodsIdAndAttrId);
        r.put("xyOrder/saveAppScOrder", s::saveAppScOrder);
        r.put("xyOrder/saveAppZGOrder", s::saveAppZGOrder);
        r.put("xyOrder/queryOrderByUserId", s::queryOrderByUserId);
        r.put("xyOrder/wxCreateOrder", s::wxCreateOrder);
        r.put("xyOrder/wxNoPayCreateOrder", s::wxCreateOrder);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 at port (0: any free port). */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** http://127.0.0.1:PORT/xyweb/ */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/xyweb/"; }

    /** The last verification code issued for that phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) { return store.lastCode(phone); }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", PNG);
                return;
            }
            Function<Map<String, String>, JsonObject> route = path.startsWith("/xyweb/") ? routes.get(path.substring(7).replaceAll("/$", "")) : null;
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Params params = new Params();
            parse(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) parse(body, params);
            IGNORED.forEach(params::remove);
            JsonObject reply;
            synchronized (store) { reply = route.apply(params); }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static JsonObject readSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IOException("/stubserver/seed.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static JsonObject readCities() throws IOException {
        Path file = Path.of(System.getProperty("stubserver.city", "src/main/res/raw/city"));
        return JsonParser.parseString(new String(Files.readAllBytes(file), Charset.forName("GB2312"))).getAsJsonObject();
    }

    /** A 16x16 light grey RGB PNG. */
    private static byte[] placeholderPng() {
        try {
            int size = 16;
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    z.write(0); // filter: none
                    for (int x = 0; x < size * 3; x++) z.write(0xCC);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
