package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ZT platform server (api.stats-main.example) and its statistics hosts
 * (mm.stats-main.example, stats-backup.example) and service host (www.kf-service.example). It
 * knows the games registered with it and keeps what it is told: accounts it registered, notices
 * and read marks, gift codes handed out, devices. A bad sign, token or missing field is answered
 * with {"error": "..."}.
 */
final class ZtStandIn {
    static final String MAIN = "api.stats-main.example";
    static final String STATS = "mm.stats-main.example";
    static final String STATS_BACKUP = "stats-backup.example";
    /** The server's copy of the sign keys the app holds. */
    static final String KEY = "SIGN_KEY_PLACEHOLDER_%s";
    static final String STATISTICS_KEY = "YOUR_SIGN_KEY";
    static final String UPLOAD_KEY = "UPLOAD_SIGN_KEY_PLACEHOLDER";

    private static final class Game {
        final String name;
        final String appKey;
        final String version;
        final String coinName;

        Game(String name, String appKey, String version, String coinName) {
            this.name = name;
            this.appKey = appKey;
            this.version = version;
            this.coinName = coinName;
        }
    }

    /** The games registered with the platform, by id. */
    private static final Map<String, Game> GAMES = new LinkedHashMap<>();
    static final Map<String, String> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> READ = new HashMap<>();
    private static final Map<String, String> GIFT_CODES = new HashMap<>();
    private static final List<String> DEVICES = new ArrayList<>();
    /** ZT user ids of the channel users who logged in, by channel user id. */
    private static final Map<String, Integer> USERS = new HashMap<>();
    private static final List<String> ORDERS = new ArrayList<>();

    static {
        GAMES.put("1001", new Game("cs", "APP_KEY_PLACEHOLDER", "1.0.0", "元宝"));
        GAMES.put("1002", new Game("cs2", "APP_KEY_PLACEHOLDER_2", "2.1.0", "钻石"));
    }

    private ZtStandIn() {
    }

    static void register() {
        StubServer.route(MAIN, "/api/sdk.php", ZtStandIn::sdk);
        StubServer.route(MAIN, "/api/pay.php", ZtStandIn::pay);
        StubServer.route(MAIN, "/api/dataup.php", ZtStandIn::dataUp);
        StubServer.route(MAIN, "/", ZtStandIn::payStatistics);
        StubServer.route(MAIN, "/user/sdk_passport.php", ZtStandIn::passport);
        StubServer.route(STATS, "/tongji.php", ZtStandIn::activate);
        StubServer.route(STATS_BACKUP, "/tongji.php", ZtStandIn::activate);
        StubServer.route(STATS, "/getAndroidErrorLog.php", r -> r.param("game_id") == null
                ? error("missing game_id") : ok("code", 1));
        StubServer.route("www.kf-service.example", "/api/kf.php", r -> game(r.param("game_id")) == null
                ? error("unknown game") : ok("game_id", r.param("game_id"), "tel", "400-800-" + r.param("game_id")));
    }

    static StubServer.Response error(String message) {
        return ok("error", message);
    }

    static StubServer.Response ok(Object... pairs) {
        return StubServer.Response.json(mapOf(pairs));
    }

    private static Game game(String id) {
        return id == null ? null : GAMES.get(id);
    }

    static boolean signed(StubServer.Request r) {
        String sign = r.param("sign");
        return sign != null && sign.equals(StubServer.md5(String.format(KEY, r.param("appid")) + r.param("time")));
    }

    private static synchronized StubServer.Response sdk(StubServer.Request r) {
        String action = String.valueOf(r.param("do"));
        if ("device".equals(action)) {
            return device(r);
        }
        String appid = r.param("appid");
        Game game = game(appid);
        if (game == null) {
            return error("unknown game");
        }
        if ("bbsUrl".equals(action)) {
            return ok("url", "http://api.www-host.example/bbs/" + appid);
        }
        if ("getprivkey".equals(action)) {
            return String.valueOf(r.param("sign")).equals(StubServer.md5(game.appKey + r.param("time")))
                    ? ok("pri_k2", StubServer.md5(game.appKey + r.param("oaid"))) : error("bad sign");
        }
        if (!signed(r)) {
            return error("bad sign");
        }
        String user = r.param("userid");
        switch (action) {
            case "update":
                return ok("version", game.version, "update", game.version.equals(r.param("version")) ? 0 : 1,
                        "url", "http://api.www-host.example/download/" + appid + "/" + game.version + ".apk",
                        "key", StubServer.md5(appid + r.param("agent_id") + r.param("time")));
            case "notice": {
                List<Map<String, Object>> notices = new ArrayList<>();
                for (int i = 1; i <= 2; i++) {
                    String id = appid + "-" + i;
                    Map<String, Object> notice = new LinkedHashMap<>();
                    notice.put("id", id);
                    notice.put("title", game.name + " notice " + i);
                    notice.put("content", "version " + game.version);
                    notice.put("is_read", READ.containsKey(user + "/" + id) ? 1 : 0);
                    notices.add(notice);
                }
                return ok("data", notices);
            }
            case "notice_read": {
                String id = r.param("notice_id");
                if (id == null || !id.matches(appid + "-[12]")) {
                    return error("unknown notice");
                }
                READ.put(user + "/" + id, id);
                return ok("notice_id", id, "is_read", 1);
            }
            case "gamelist": {
                List<Map<String, Object>> games = new ArrayList<>();
                for (Map.Entry<String, Game> other : GAMES.entrySet()) {
                    if (!other.getKey().equals(appid)) {
                        games.add(mapOf("appid", other.getKey(), "name", other.getValue().name,
                                "url", "http://api.www-host.example/download/" + other.getKey() + ".apk"));
                    }
                }
                return ok("data", games);
            }
            case "gamecode": {
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (String hd : new String[]{"newbie", "vip"}) {
                    gifts.add(mapOf("hd", hd, "name", game.name + " " + hd, "code", GIFT_CODES.get(user + "/" + appid + "/" + hd)));
                }
                return ok("data", gifts);
            }
            case "get_gamecode": {
                String hd = r.param("hd");
                if (!"newbie".equals(hd) && !"vip".equals(hd)) {
                    return error("unknown gift");
                }
                String code = GIFT_CODES.computeIfAbsent(user + "/" + appid + "/" + hd,
                        k -> hd.toUpperCase() + "-" + UUID.randomUUID().toString().substring(0, 8));
                return ok("hd", hd, "code", code);
            }
            case "news":
                return ok("img", "http://api.www-host.example/news/" + appid + ".png",
                        "url", "http://api.www-host.example/news/" + appid + "?device=" + r.param("device_id"));
            case "login_verify": {
                com.google.gson.JsonObject login = com.google.gson.JsonParser.parseString(
                        String.valueOf(r.param("data"))).getAsJsonObject();
                String openid = login.get("openid").getAsString();
                if (!openid.equals(ChituStandIn.tokenOwner(login.get("token").getAsString()))
                        || !login.has("sessionid")) {
                    return error("login not valid");
                }
                int userid = USERS.computeIfAbsent(openid, k -> 500000 + USERS.size());
                return ok("userid", userid, "token", StubServer.md5(userid + login.get("sessionid").getAsString()));
            }
            case "fastreg": {
                String username = "zt" + (100000 + ACCOUNTS.size());
                String password = UUID.randomUUID().toString().substring(0, 8);
                ACCOUNTS.put(username, password);
                return ok("username", username, "password", password);
            }
            default:
                return error("unknown action " + action);
        }
    }

    /** uploadBaseInfo signs with the device id and the upload key, not the game's key. */
    private static StubServer.Response device(StubServer.Request r) {
        if (!String.valueOf(r.param("sign")).equals(StubServer.md5(r.param("IMEI") + UPLOAD_KEY))) {
            return error("bad sign");
        }
        if (!DEVICES.contains(r.param("IMEI"))) {
            DEVICES.add(r.param("IMEI"));
        }
        return StubServer.Response.text(String.valueOf(DEVICES.indexOf(r.param("IMEI")) + 1));
    }

    static Map<String, Object> mapOf(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static StubServer.Response pay(StubServer.Request r) {
        Game game = game(r.param("appid"));
        if (!signed(r)) {
            return error("bad sign");
        }
        if ("order".equals(r.param("do"))) {
            if (game == null || !USERS.containsValue(Integer.valueOf("0" + r.param("userid")))
                    || Integer.parseInt(r.param("price")) <= 0) {
                return error("order refused");
            }
            synchronized (ZtStandIn.class) {
                ORDERS.add(r.param("product_id"));
                return ok("orderid", "ZT" + r.param("appid") + "-" + ORDERS.size());
            }
        }
        if (!"gameInfo".equals(r.param("do"))) {
            return error("unknown action");
        }
        return game == null ? StubServer.Response.text("") : ok("coin_name", game.coinName, "ratio", 10);
    }

    private static StubServer.Response dataUp(StubServer.Request r) {
        if (!String.valueOf(r.param("sign")).equals(StubServer.md5(r.param("appid") + r.param("time") + r.param("mtype")))) {
            return error("bad sign");
        }
        return ok("code", 1, "dataType", r.param("dataType"));
    }

    private static StubServer.Response payStatistics(StubServer.Request r) {
        if (!String.valueOf(r.param("token")).equals(StubServer.md5(r.param("time") + STATISTICS_KEY + r.param("game_id")))) {
            return error("bad token");
        }
        return ok("code", 1, "orderid", r.param("orderid"));
    }

    private static StubServer.Response activate(StubServer.Request r) {
        return game(r.param("gid")) == null ? error("unknown game") : ok("code", 1, "gid", r.param("gid"));
    }

    /** One-key phone login: the token names the phone; its account is found, or registered. */
    private static synchronized StubServer.Response passport(StubServer.Request r) {
        if (game(r.param("appid")) == null || !signed(r)) {
            return error("bad sign");
        }
        if (!"um_fastreg".equals(r.param("do"))) {
            return error("unknown action");
        }
        String phone;
        try {
            phone = new String(java.util.Base64.getUrlDecoder().decode(String.valueOf(r.param("token")).split("\\.")[0]), "UTF-8");
        } catch (Exception e) {
            return error("bad token");
        }
        if (!phone.matches("\\+?\\d{6,15}")) {
            return error("bad token");
        }
        String username = "m" + phone;
        boolean registered = !ACCOUNTS.containsKey(username);
        if (registered) {
            ACCOUNTS.put(username, UUID.randomUUID().toString().substring(0, 8));
        }
        return ok("username", username, "password", ACCOUNTS.get(username), "is_new", registered ? 1 : 0,
                "agent_id", r.param("agent_id"));
    }
}
