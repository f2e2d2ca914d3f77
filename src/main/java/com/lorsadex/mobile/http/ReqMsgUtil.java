/*
 * Builds every Chitu request as a signed form. request puts the call name, the game id from the
 * manifest meta-data, the Android id, the current time in seconds and, when a login is held, the
 * user id and token into a TreeMap. It then adds the call's own name-value pairs and signs the
 * whole map. ChituApplication must have run first, because the application comes from ChituSDK.
 */
package com.lorsadex.mobile.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.belnemex.statistics.util.Util;
import com.lorsadex.game.sdk.ChituPayParams;
import com.lorsadex.game.sdk.ChituSDK;
import com.lorsadex.game.sdk.ChituUserExtraData;
import com.lorsadex.game.sdk.verify.ChituToken;
import com.lorsadex.mobile.ChituPlatform;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds each Chitu request: the call ("act"), the game, device, time and logged-in user, its own
 * fields, and the sign, md5 of "key=value&..." in key order followed by the key.
 */
public class ReqMsgUtil {
    /**
     * Appended after the last '&' when signing and never sent as a field of its own.
     */
    private static final String KEY = "CHITU_SIGN_KEY_PLACEHOLDER";
    private static final ReqMsgUtil INSTANCE = new ReqMsgUtil();

    public static ReqMsgUtil getInstance() {
        return INSTANCE;
    }

    /**
     * fields are read in pairs, name then value; a trailing name without a value is ignored, e.g.
     * ("a","1","b") adds only a=1. A field with the same name as a common one, such as "time",
     * overwrites it, because map keys are unique.
     */
    private Map<String, String> request(String act, String... fields) {
        Context app = ChituSDK.getInstance().getApplication();
        // TreeMap keeps the keys sorted, so the signing text and toForm's body list them in the
        // same order.
        Map<String, String> params = new TreeMap<>();
        params.put("act", act);
        try {
            // If the meta-data bundle is missing, the lookup throws and appid becomes ""; if only
            // the key is absent, get returns null and String.valueOf makes it "null".
            Object gameId = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("LORSADEX_GAME_ID");
            params.put("appid", String.valueOf(gameId));
        } catch (Exception e) {
            params.put("appid", "");
        }
        // String.valueOf turns a null Android id into the text "null".
        params.put("device", String.valueOf(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID)));
        // Seconds, not milliseconds, e.g. 5999 ms becomes "5".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        ChituToken login = ChituPlatform.getInstance().getLoginToken();
        // Requests built while no token is held carry no uid or token.
        if (login != null) {
            params.put("uid", login.getUserID());
            params.put("token", login.getToken());
        }
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // A null value is sent as "", and that empty string is also what gets signed.
            params.put(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        // Every pair, the last included, is followed by '&', so the key comes directly after a
        // trailing '&', e.g. "act=init&...&time=5&" followed by the key.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // "sign" is added after the text is built, so it is not part of what it signs.
        params.put("sign", Util.MD5Calc(text + KEY));
        return params;
    }

    public Map<String, String> init() {
        return request("init");
    }

    public Map<String, String> login(String username, String password) {
        return request("login", "username", username, "password", password);
    }

    public Map<String, String> sendCode(String phone, String type) {
        return request("send_code", "phone", phone, "type", type);
    }

    public Map<String, String> codeLogin(String phone, String code) {
        return request("code_login", "phone", phone, "code", code);
    }

    public Map<String, String> fastRegister() {
        return request("fast_register");
    }

    public Map<String, String> resetPassword(String phone, String code, String password) {
        return request("reset_password", "phone", phone, "code", code, "password", password);
    }

    public Map<String, String> bindPhone(String phone, String code) {
        return request("bind_phone", "phone", phone, "code", code);
    }

    public Map<String, String> realName(String name, String idCard) {
        return request("real_name", "name", name, "id_card", idCard);
    }

    public Map<String, String> behavioralRecords(String event, String desc, int value) {
        // The int is sent as decimal text, e.g. 3 becomes "3".
        return request("behavior", "event", event, "desc", desc, "value", String.valueOf(value));
    }

    public Map<String, String> roleData(ChituUserExtraData data) {
        // Only these thirteen fields are sent; the record's other setters have no effect on this
        // request.
        return request("role", "data_type", String.valueOf(data.getDataType()),
                "server_id", data.getServerID(), "server_name", data.getServerName(),
                "role_id", data.getRoleID(), "role_name", data.getRoleName(),
                "role_level", data.getRoleLevel(), "role_create_time", String.valueOf(data.getRoleCreateTime()),
                "power", String.valueOf(data.getPower()), "vip", String.valueOf(data.getVip()),
                "guild_id", data.getGuildId(), "guild_name", data.getGuildName(),
                "profession_id", String.valueOf(data.getProfessionid()), "gender", data.getGender());
    }

    public Map<String, String> pay(ChituPayParams params) {
        // Eight fields go out; the coin number, description, role level, server name, vip and
        // ratio set on ChituPayParams are not sent.
        return request("pay", "price", params.getPrice(), "product_id", params.getProductId(),
                "product_name", params.getProductName(), "buy_num", String.valueOf(params.getBuyNum()),
                "server_id", params.getServerId(), "role_id", params.getRoleId(),
                "role_name", params.getRoleName(), "extension", params.getExtension());
    }
}
