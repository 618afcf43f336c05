// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON endpoints. Each answer is {"status", "msg", "data"} with status 200 for success; a
 * refusal uses another status in the body while the HTTP code stays 200. The caller holds the
 * lock of the state while a method here runs.
 */
final class ApiEndpoints {
    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int TOKEN_INVALID = 401;
    static final int REFUSED = 403;
    static final int NOT_FOUND = 404;
    static final int NAME_TAKEN = 409;
    /** Login refused because a minor has used up today's play time. */
    static final int PLAY_TIME_USED_UP = -3007;
    /** Order refused because a minor may not pay that much. */
    static final int PAY_RESTRICTED = -2012;

    /** The channel name; a login with this sdk is the aggregated login. */
    static final String CHANNEL_NAME = "ralvenor";
    static final String DOUYINYUN_PREFIX = "/sdk/ext/douyinyun/active/";
    static final String PAY_NOTIFY_PATH = "/sdk/pay/notify";

    /** Play time reported for adults and for users without real name. */
    static final long UNLIMITED_DAILY_SECONDS = 86400L;
    /** A minor is reminded once the time left is at most this. */
    static final long REMIND_SECONDS = 600L;
    /** The most a minor may pay in one order. */
    static final long MINOR_SINGLE_PAY_LIMIT = 50L;

    /** The order fields handed to the channel's pay, in this order. */
    private static final String[] PAY_FIELDS = {
            "uid", "order_id", "price", "goods_id", "goods_desc", "goods_name", "buy_num",
            "vip_level", "level", "party_name", "role_id", "role_name", "server_id",
            "server_name", "game_name", "extra", "sign", "fv", "onlineSecond", "notifyUrl"
    };

    private final StubState state;
    private final String baseUrl;

    ApiEndpoints(StubState state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    /** The answer for an API path, or null when the path is not an API path. */
    Reply handle(String path, Map<String, String> p) {
        switch (path) {
            case "/api/config":
                return config(p);
            case "/api/config2":
                return consentConfig();
            case "/log/button/click":
            case "/log/tt":
            case "/log/client/role":
                return Reply.api(OK, "success", new JSONObject());
            case "/sdk/login":
                return login(p);
            case "/api/user/info":
                return userInfo(p);
            case "/api/user/real_auth":
                return realAuth(p);
            case "/api/user/check_time":
                return checkTime(p);
            case "/sdk/pay":
                return pay(p);
            case "/api/order/check":
                return orderStatus(findOrder(text(p, "pf_order_id")));
            case "/sdk/repairorder":
            case PAY_NOTIFY_PATH:
                return orderStatus(findOrder(firstNonEmpty(text(p, "pf_order_id"), text(p, "order_id"))));
            case "/api/android/vr/check":
                return pluginCheck(p);
            case "/api/android/vr/force_check":
                return Reply.api(OK, "success", mustUpdateInfo());
            case "/third_api/zijie/game_auth_callback":
                return gameAuthCallback(p);
            case "/active/act/config":
                return activityConfig(p);
            case "/api/oaid/getCert":
                return oaidCert(p);
            default:
                if (isDouyinyunPath(path)) {
                    return Reply.api(OK, "success", new JSONObject());
                }
                return null;
        }
    }

    static boolean isDouyinyunPath(String path) {
        if (!path.startsWith(DOUYINYUN_PREFIX)) {
            return false;
        }
        String[] ids = path.substring(DOUYINYUN_PREFIX.length()).split("/", -1);
        return ids.length == 2;
    }

    // ---- configuration ----

    private Reply config(Map<String, String> p) {
        JSONObject gameConfig = Reply.obj(
                "app_info", Reply.obj(
                        "login_url", baseUrl + "/game/index.html",
                        "app_id", text(p, "app_id")),
                "channel_info", Reply.obj(
                        "channel_id", text(p, "channel_id")));
        JSONObject channelInfo = Reply.obj(
                "child_agreement_url", baseUrl + "/agreement/child.html",
                "privacy_agreement_url", baseUrl + "/agreement/privacy.html",
                "register_agreement_url", baseUrl + "/agreement/register.html",
                "kf_detail", "客服工作时间：每天 9:00-21:00（本地测试服务器）",
                "accpwd_reg", 1,
                "accpwd_status", 1,
                "links", Reply.array(),
                "pri_rule", 1,
                "auto_login_ms", 0);
        JSONObject update = mustUpdateInfo();
        Reply.put(channelInfo, "must_update", update.opt("must_update"));
        Reply.put(channelInfo, "must_update_msg", update.opt("must_update_msg"));
        Reply.put(channelInfo, "must_update_url", update.opt("must_update_url"));
        Reply.put(channelInfo, "game_ext", Reply.obj("config", gameConfig));
        JSONObject switchConfig = Reply.obj(
                "real_auth", state.antiAddiction,
                "real_auth_msg", "根据国家相关规定，游戏用户需要进行实名认证。"
                        + "请填写您的真实姓名和身份证号码，信息仅用于实名认证。",
                "android_fast_login", 1);
        return Reply.api(OK, "success", Reply.obj(
                "channel_info", channelInfo,
                "switch_config", switchConfig));
    }

    private JSONObject mustUpdateInfo() {
        return Reply.obj(
                "must_update", state.mustUpdate ? 1 : 0,
                "must_update_msg", state.mustUpdate ? "发现新版本，请更新后继续游戏。" : "",
                "must_update_url", baseUrl + "/update/index.html");
    }

    private Reply consentConfig() {
        if (!state.consentAvailable) {
            return Reply.api(500, 500, "服务器繁忙，请稍后重试", new JSONObject(), null);
        }
        JSONObject config = Reply.obj(
                "title", "用户协议与隐私政策",
                "content", "欢迎来到本游戏！我们非常重视您的个人信息和隐私保护。"
                        + "在您开始游戏前，请仔细阅读《用户注册协议》和《隐私政策》，"
                        + "了解我们如何收集、使用和保护您的个人信息。"
                        + "点击“同意”即表示您已阅读并同意上述协议的全部内容。",
                "refuse_content", "您需要同意《用户注册协议》和《隐私政策》后才能继续使用本游戏。"
                        + "如果您不同意，我们将无法为您提供游戏服务。"
                        + "您可以返回重新阅读协议，或选择退出游戏。");
        return Reply.api(OK, "success", Reply.obj("config", config));
    }

    // ---- login and users ----

    private Reply login(Map<String, String> p) {
        String sdk = text(p, "sdk");
        String uid = text(p, "uid");
        String token = text(p, "token");
        if (sdk.isEmpty()) {
            return fail(BAD_REQUEST, "缺少登录方式");
        }
        if (sdk.equals("account_reg")) {
            return register(uid, token);
        }
        if (sdk.equals("account")) {
            return accountLogin(uid, token);
        }
        if (sdk.startsWith(CHANNEL_NAME)) {
            return aggregatedLogin(uid, token);
        }
        return credentialLogin(sdk, token);
    }

    private Reply register(String name, String password) {
        if (name.isEmpty()) {
            return fail(BAD_REQUEST, "请输入账号");
        }
        if (password.isEmpty()) {
            return fail(BAD_REQUEST, "请输入密码");
        }
        if (state.usersByName.containsKey(name)) {
            return fail(NAME_TAKEN, "该账号已被注册");
        }
        StubState.User user = state.newAccountUser(name, password);
        return Reply.apiWithSdk(OK, "注册成功", loginData(user, 1), "account");
    }

    private Reply accountLogin(String name, String password) {
        if (name.isEmpty() || password.isEmpty()) {
            return fail(BAD_REQUEST, "请输入账号和密码");
        }
        StubState.User user = state.usersByName.get(name);
        if (user == null) {
            return fail(NOT_FOUND, "账号不存在");
        }
        if (!Objects.equals(user.password, password)) {
            return fail(REFUSED, "密码错误");
        }
        return Reply.apiWithSdk(OK, "登录成功", loginData(user, 0), "account");
    }

    private Reply aggregatedLogin(String userId, String token) {
        StubState.User user = state.userWithToken(userId, token);
        if (user == null) {
            return fail(TOKEN_INVALID, "token invalid");
        }
        state.markActiveToday(user, today(), now());
        if (user.isMinor() && remainingSeconds(user) <= 0) {
            String msg = "您今日的游戏时间已用完，请注意休息，合理安排游戏时间。";
            return Reply.api(PLAY_TIME_USED_UP, msg, Reply.obj(
                    "status", 0,
                    "msg", msg,
                    "game_time_limit", 0));
        }
        int isNew = user.aggregatedLogins++ == 0 ? 1 : 0;
        return Reply.api(OK, "登录成功", loginData(user, isNew));
    }

    private Reply credentialLogin(String sdk, String credential) {
        if (credential.isEmpty()) {
            return fail(BAD_REQUEST, "登录凭证不能为空");
        }
        String key = sdk + "\n" + credential;
        StubState.User user = state.usersByCredential.get(key);
        int isNew = 0;
        if (user == null) {
            user = state.newCredentialUser(key);
            isNew = 1;
        }
        JSONObject data = loginData(user, isNew);
        if (sdk.contains("phone")) {
            Reply.put(data, "phone", phoneOf(user));
        }
        return Reply.apiWithSdk(OK, "登录成功", data, sdk);
    }

    /** Issues a new token and counts the login for play time. */
    private JSONObject loginData(StubState.User user, int isNew) {
        state.markActiveToday(user, today(), now());
        String token = state.issueToken(user);
        return Reply.obj(
                "user_id", user.id,
                "token", token,
                "is_new", isNew);
    }

    static String phoneOf(StubState.User user) {
        long id = Long.parseLong(user.id);
        return "138" + String.format("%08d", id % 100000000L);
    }

    private Reply userInfo(Map<String, String> p) {
        StubState.User user = state.userWithToken(text(p, "user_id"), text(p, "token"));
        if (user == null) {
            return tokenInvalid();
        }
        return Reply.api(OK, "success", Reply.obj(
                "user_id", user.id,
                "nick", user.nick,
                "reg_sdk_id", user.regSdkId,
                "real_auth", user.realAuth));
    }

    // ---- real name and play time ----

    private Reply realAuth(Map<String, String> p) {
        StubState.User user = state.userWithToken(text(p, "user_id"), text(p, "token"));
        if (user == null) {
            return tokenInvalid();
        }
        String realName = text(p, "real_name").trim();
        if (realName.isEmpty()) {
            return fail(BAD_REQUEST, "请输入您的真实姓名");
        }
        String idCard = IdCards.normalize(text(p, "id_card"));
        LocalDate today = today();
        LocalDate birth = IdCards.birthDate(idCard, today);
        if (birth == null) {
            return fail(BAD_REQUEST, "身份证号码格式不正确");
        }
        user.realName = realName;
        user.idCard = idCard;
        user.realAuth = IdCards.isAdult(birth, today) ? StubState.AUTH_ADULT : StubState.AUTH_MINOR;
        long remaining = Math.max(0L, remainingSeconds(user));
        return Reply.api(OK, "实名认证成功", Reply.obj(
                "real_auth", user.realAuth,
                "game_time_limit", remaining,
                "game_time_status", remaining > 0 ? 1 : 0));
    }

    private Reply checkTime(Map<String, String> p) {
        StubState.User user = state.userWithToken(text(p, "user_id"), text(p, "token"));
        if (user == null) {
            return tokenInvalid();
        }
        if (!user.isMinor()) {
            return Reply.api(OK, "success", Reply.obj(
                    "status", 1,
                    "msg", "",
                    "game_time_limit", UNLIMITED_DAILY_SECONDS));
        }
        long remaining = remainingSeconds(user);
        if (remaining <= 0) {
            return Reply.api(OK, "success", Reply.obj(
                    "status", 0,
                    "msg", "您今日的游戏时间已用完，请注意休息，合理安排游戏时间。",
                    "game_time_limit", 0));
        }
        String msg = "";
        if (remaining <= REMIND_SECONDS) {
            long minutes = (remaining + 59) / 60;
            msg = "您今日的游戏时间还剩 " + minutes + " 分钟，请合理安排游戏时间。";
        }
        return Reply.api(OK, "success", Reply.obj(
                "status", 1,
                "msg", msg,
                "game_time_limit", remaining));
    }

    /**
     * Seconds the user may still play today. For a minor this is the daily allowance less the
     * time since the first login counted today (it can go below 0); for anyone else it is a day.
     */
    private long remainingSeconds(StubState.User user) {
        if (!user.isMinor()) {
            return UNLIMITED_DAILY_SECONDS;
        }
        long now = now();
        state.markActiveToday(user, today(), now);
        long played = Math.max(0L, (now - user.firstLoginTodayMillis) / 1000L);
        return state.minorDailySeconds - played;
    }

    // ---- orders ----

    private Reply pay(Map<String, String> p) {
        String orderId = text(p, "order_id");
        if (!orderId.isEmpty() && state.orders.containsKey(orderId)) {
            return payAttempt(state.orders.get(orderId));
        }
        return createOrder(p);
    }

    private Reply createOrder(Map<String, String> p) {
        StubState.User user = state.userWithToken(text(p, "user_id"), text(p, "token"));
        if (user == null) {
            return tokenInvalid();
        }
        long price = positiveInteger(text(p, "price"));
        if (price <= 0) {
            return fail(BAD_REQUEST, "订单金额必须为正整数");
        }
        if (user.isMinor() && price > MINOR_SINGLE_PAY_LIMIT) {
            return fail(PAY_RESTRICTED, "根据国家防沉迷规定，未成年人单次充值金额不得超过"
                    + MINOR_SINGLE_PAY_LIMIT + "元。");
        }
        String platformId = state.newOrderId(LocalDateTime.now());
        Map<String, String> data = new LinkedHashMap<>();
        for (String field : PAY_FIELDS) {
            data.put(field, text(p, field));
        }
        data.put("uid", user.id);
        data.put("order_id", platformId);
        data.put("price", String.valueOf(price));
        data.put("notifyUrl", baseUrl + PAY_NOTIFY_PATH + "?order_id=" + platformId);

        Map<String, String> order = new LinkedHashMap<>(data);
        order.put("user_id", user.id);
        order.put("cp_order_id", text(p, "order_id"));
        order.put("open_id", text(p, "open_id"));
        order.put("pay_status", "0");
        order.put("created_at", String.valueOf(now()));
        state.orders.put(platformId, order);
        return Reply.api(OK, "下单成功", Reply.obj(data));
    }

    private Reply payAttempt(Map<String, String> order) {
        if (!"1".equals(order.get("pay_status")) && state.paid) {
            order.put("pay_status", "1");
            order.put("paid_at", String.valueOf(now()));
        }
        boolean isPaid = "1".equals(order.get("pay_status"));
        return Reply.api(OK, isPaid ? "支付成功" : "订单未支付", Reply.obj(
                "order_id", order.get("order_id"),
                "pay_status", isPaid ? 1 : 0));
    }

    /** An order by platform id, else the latest order holding that game order id, else null. */
    private Map<String, String> findOrder(String id) {
        if (id.isEmpty()) {
            return null;
        }
        Map<String, String> order = state.orders.get(id);
        if (order != null) {
            return order;
        }
        for (Map<String, String> candidate : state.orders.values()) {
            if (id.equals(candidate.get("cp_order_id"))) {
                order = candidate;
            }
        }
        return order;
    }

    private Reply orderStatus(Map<String, String> order) {
        if (order == null) {
            return fail(NOT_FOUND, "订单不存在");
        }
        boolean isPaid = "1".equals(order.get("pay_status"));
        return Reply.api(OK, isPaid ? "支付成功" : "订单未支付", Reply.obj(
                "order_id", order.get("order_id"),
                "pay_status", isPaid ? 1 : 0));
    }

    /** The value of text when it is a positive whole number without sign, else 0. */
    static long positiveInteger(String text) {
        if (text.isEmpty() || text.length() > 15) {
            return 0;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return 0;
            }
        }
        return Long.parseLong(text);
    }

    // ---- plug-in updates ----

    private Reply pluginCheck(Map<String, String> p) {
        int installed = 0;
        String plugInfo = text(p, "plug_info");
        if (!plugInfo.isEmpty()) {
            try {
                installed = new JSONObject(plugInfo).optInt("juhesdk", 0);
            } catch (JSONException e) {
                installed = 0;
            }
        }
        StubState.Plugin latest = state.plugins.isEmpty() ? null : state.plugins.lastEntry().getValue();
        boolean needUpdate = latest != null && latest.version > installed;
        JSONObject info = Reply.obj(
                "need_update", needUpdate,
                "update_url", needUpdate ? baseUrl + "/download/juhesdk-" + latest.version + ".apk" : "",
                "md5_val", needUpdate ? latest.md5 : "");
        return Reply.api(OK, "success", Reply.obj("plug_info", Reply.obj("juhesdk", info)));
    }

    // ---- other endpoints ----

    private Reply gameAuthCallback(Map<String, String> p) {
        StubState.User user = state.userWithToken(text(p, "user_id"), text(p, "token"));
        if (user == null) {
            return tokenInvalid();
        }
        return Reply.api(OK, "success", Reply.obj(
                "dy_app_id", text(p, "dy_app_id"),
                "user_choose", text(p, "user_choose")));
    }

    private Reply activityConfig(Map<String, String> p) {
        StubState.User user = state.userWithToken(text(p, "user_id"), text(p, "user_token"));
        if (user == null) {
            return tokenInvalid();
        }
        String param = text(p, "param");
        if (param.isEmpty()) {
            return fail(BAD_REQUEST, "缺少活动参数");
        }
        String method = "webview";
        int portrait = 1;
        if (param.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(param.trim());
                String m = json.optString("method", "");
                if (!m.isEmpty()) {
                    method = m;
                }
                portrait = json.optInt("portrait", 1);
            } catch (JSONException e) {
                // Not JSON after all: the param is taken as plain text.
            }
        }
        JSONObject actParam = Reply.obj(
                "H5Url", baseUrl + "/act/" + slug(param) + ".html",
                "wjx_name", "问卷调查");
        return Reply.api(OK, "success", Reply.obj(
                "act_param", actParam,
                "method", method,
                "portrait", portrait));
    }

    /**
     * Lower-case letters and digits of text, other runs replaced by one '-', at most 40 chars.
     * Text with no such characters gets "act-" and the start of its SHA-256.
     */
    static String slug(String text) {
        StringBuilder sb = new StringBuilder();
        boolean dash = false;
        for (char c : text.toLowerCase().toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                sb.append(c);
                dash = false;
            } else if (!dash && sb.length() > 0) {
                sb.append('-');
                dash = true;
            }
        }
        String slug = sb.toString();
        if (slug.length() > 40) {
            slug = slug.substring(0, 40);
        }
        while (slug.endsWith("-")) {
            slug = slug.substring(0, slug.length() - 1);
        }
        if (slug.isEmpty()) {
            slug = "act-" + Hashes.sha256Hex(text).substring(0, 12);
        }
        return slug;
    }

    private Reply oaidCert(Map<String, String> p) {
        String cert = Hashes.sha256Hex(text(p, "app_id") + ":" + text(p, "channel_id"));
        return Reply.api(OK, "success", Reply.obj("cert", cert));
    }

    // ---- helpers ----

    private static Reply fail(int status, String msg) {
        return Reply.api(status, msg, new JSONObject());
    }

    private static Reply tokenInvalid() {
        return fail(TOKEN_INVALID, "token invalid");
    }

    static String text(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static String firstNonEmpty(String a, String b) {
        return a.isEmpty() ? b : a;
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static long now() {
        return System.currentTimeMillis();
    }
}
