package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the Chitu account server (api.chitu-account.example/sdk/api.php) and its billing.
 * It keeps the accounts it registered, the SMS codes it sent (its outbox), login tokens, phone
 * bindings, real-name checks and orders. Its billing answers unpaid; only a test's own call to
 * setPaid changes that. Answers are {"code": 1, "msg", "data"}, or code 0 with the reason.
 */
public final class ChituStandIn {
    static final String HOST = "api.chitu-account.example";
    private static final String KEY = "CHITU_SIGN_KEY_PLACEHOLDER";
    private static final Map<String, String> NOTICES = new HashMap<>();

    private static final class Account {
        String uid;
        String username;
        String password;
        String phone;
        boolean verified;
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final Map<String, String> OUTBOX = new HashMap<>();
    private static final Map<String, Account> TOKENS = new HashMap<>();
    private static final List<String> ORDERS = new ArrayList<>();
    private static final Random RANDOM = new Random();
    private static boolean paid;

    static {
        NOTICES.put("2001", "新服开启，登录即送好礼");
    }

    private ChituStandIn() {
    }

    static void register() {
        StubServer.route(HOST, "/sdk/api.php", ChituStandIn::api);
    }

    /** The billing's answer for the next orders: only a test sets it. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** The last SMS code sent to that phone for that use (login, reset, bind), as the phone would read it. */
    public static synchronized String sentCode(String type, String phone) {
        return OUTBOX.get(type + "/" + phone);
    }

    /** The uid whose login the token is, or null. */
    static synchronized String tokenOwner(String token) {
        Account account = token == null ? null : TOKENS.get(token);
        return account == null ? null : account.uid;
    }

    private static StubServer.Response answer(int code, String msg, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return StubServer.Response.json(answer);
    }

    private static StubServer.Response ok(Object... pairs) {
        return answer(1, "ok", ZtStandIn.mapOf(pairs));
    }

    private static StubServer.Response fail(String msg) {
        return answer(0, msg, null);
    }

    private static boolean signed(StubServer.Request r) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return StubServer.md5(text + KEY).equals(r.param("sign"));
    }

    private static Account newAccount(String username, String password) {
        Account account = new Account();
        account.uid = String.valueOf(300000 + ACCOUNTS.size());
        account.username = username;
        account.password = password;
        ACCOUNTS.put(username, account);
        return account;
    }

    private static Account byPhone(String phone) {
        for (Account account : ACCOUNTS.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static StubServer.Response loggedIn(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account);
        return ok("uid", account.uid, "token", token, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "username", account.username, "bind_phone", account.phone == null ? 1 : 0,
                "real_name", account.verified ? 0 : 1);
    }

    /** A code is good once: it must be the last one sent for that use. */
    private static boolean codeMatches(String type, StubServer.Request r) {
        String sent = OUTBOX.get(type + "/" + r.param("phone"));
        if (sent == null || !sent.equals(r.param("code"))) {
            return false;
        }
        OUTBOX.remove(type + "/" + r.param("phone"));
        return true;
    }

    private static synchronized StubServer.Response api(StubServer.Request r) {
        if (!signed(r)) {
            return fail("签名错误");
        }
        if (!NOTICES.containsKey(r.param("appid"))) {
            return fail("游戏不存在");
        }
        String act = String.valueOf(r.param("act"));
        String phone = String.valueOf(r.param("phone"));
        Account user = TOKENS.get(String.valueOf(r.param("token")));
        switch (act) {
            case "init":
                return ok("notice", NOTICES.get(r.param("appid")), "examining", "0");
            case "fast_register": {
                String username;
                do {
                    username = "ct" + (100000 + RANDOM.nextInt(900000));
                } while (ACCOUNTS.containsKey(username));
                String password = UUID.randomUUID().toString().substring(0, 8);
                newAccount(username, password);
                return ok("username", username, "password", password);
            }
            case "login": {
                Account account = ACCOUNTS.get(String.valueOf(r.param("username")));
                if (account == null) {
                    return fail("账号不存在");
                }
                return account.password.equals(r.param("password")) ? loggedIn(account) : fail("密码错误");
            }
            case "send_code": {
                if (!phone.matches("1\\d{10}")) {
                    return fail("手机号格式不正确");
                }
                if ("reset".equals(r.param("type")) && byPhone(phone) == null) {
                    return fail("该手机号未绑定账号");
                }
                OUTBOX.put(r.param("type") + "/" + phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return ok();
            }
            case "code_login": {
                if (!codeMatches("login", r)) {
                    return fail("验证码错误");
                }
                Account account = byPhone(phone);
                if (account == null) {
                    account = newAccount(phone, UUID.randomUUID().toString().substring(0, 8));
                    account.phone = phone;
                }
                return loggedIn(account);
            }
            case "reset_password": {
                if (String.valueOf(r.param("password")).length() < 6) {
                    return fail("密码至少6位");
                }
                if (!codeMatches("reset", r)) {
                    return fail("验证码错误");
                }
                byPhone(phone).password = r.param("password");
                return ok();
            }
            case "behavior":
                return ok("event", r.param("event"));
            default:
                break;
        }
        if (user == null || !user.uid.equals(r.param("uid"))) {
            return fail("请先登录");
        }
        switch (act) {
            case "bind_phone":
                if (byPhone(phone) != null) {
                    return fail("该手机号已绑定其他账号");
                }
                if (!codeMatches("bind", r)) {
                    return fail("验证码错误");
                }
                user.phone = phone;
                return ok();
            case "real_name":
                if (String.valueOf(r.param("name")).length() < 2 || !String.valueOf(r.param("id_card")).matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号不正确");
                }
                user.verified = true;
                return ok();
            case "role":
                return ok("role_id", r.param("role_id"), "data_type", r.param("data_type"));
            case "pay": {
                String orderId = "CT" + (ORDERS.size() + 1) + "-" + r.param("extension");
                ORDERS.add(orderId);
                return ok("order_id", orderId, "paid", paid ? 1 : 0);
            }
            default:
                return fail("unknown act " + act);
        }
    }
}
