// Stand-in for the app's HTTP backend (the paths under Constant.API_BASE_URL): in-memory users, orders and accounts.
package com.vallavio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Answers the app's API calls from in-memory maps as JSON with code, msg and data. answer sends
 * /test/ paths to test helpers first. It then checks that the request spends a pool token from
 * genTokens and carries the matching MD5 sign. Next it requires a session made by login, register
 * or /test/user unless the path is public, and dispatches by path. Users, sessions, SMS codes,
 * search orders, evaluations and balances live only in this object. Audit changes, new orders and
 * chat-master sign-ups also push notices through the server, which stores the generated images and
 * articles this class hands out.
 */
final class Backend {
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String SMS_SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    private static final int ORDER_SECONDS = 600, ORDER_COST = 10, AUTH_TIMES_PER_DAY = 3, SMS_MINUTES = 10;
    private static final String[] LABELS = {"情感倾诉", "游戏开黑", "学习辅导", "职场交流", "星座运势", "音乐分享",
            "电影剧集", "旅行见闻", "美食探店", "运动健身", "宠物萌宠", "哄睡陪聊"};
    private static final String[] VOICE_TEXTS = {"你好呀，很高兴认识你，有什么想聊的都可以告诉我。",
            "今天过得怎么样？累了的话就来找我聊聊天吧。", "我喜欢听故事，也喜欢分享故事，愿意做你的倾听者。",
            "生活总有不如意，说出来会好很多，我一直都在。", "无论开心还是难过，都欢迎来和我说说话。"};
    private static final String[][] ARTICLES = {{"什么是聊主？", "聊主是通过平台审核、为用户提供陪聊服务的认证用户。"},
            {"成为聊主需要满足哪些条件？", "绑定手机号、完成实名认证并完善聊主资料后即可提交申请。"},
            {"审核需要多长时间？", "提交申请后一般在1-3个工作日内完成审核，结果会通过消息通知您。"}};
    // type 1 recharge options: 聊贝, price in yuan
    private static final double[][] RECHARGE = {{6, 6}, {30, 30}, {68, 68}, {128, 128}, {328, 328}, {648, 648}};
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("/sms/genTokens", "/sms/sendSmsCode",
            "/register/mobilePwdValid", "/register/login", "/register/mobileRegister", "/register/wxThirdInfoByCode",
            "/user/updatePassword", "/lable/getAllLables", "/php/getApplyChatMasterConfig"));

    private static final class User {
        int uid, gender, voiceSecond, audit, voicePrompt, authTimes;
        String mobile, password, unionId, wantTalkCode, yxAccid, yxToken, idNo, authDay;
        String nickName = "", avatar = "", province = "", city = "", signature = "", voiceUrl = "";
        boolean authenticated;
        List<String> labels = new ArrayList<>(), album = new ArrayList<>();
        Map<Integer, Double> balance = new HashMap<>();
    }

    private static final class Order {
        int id, uid;
        List<String> labels;
        String remarks;
        long expires;
        boolean stopped;
        Set<Integer> matches = new LinkedHashSet<>();
    }

    private final StubServer server;
    private final Random random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Set<String> tokenPool = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> evaluations = new LinkedHashMap<>();
    private final List<double[]> ledger = new ArrayList<>();
    private final Map<String, Integer> shareCounts = new HashMap<>();
    private final Set<String> usedLivenessTokens = new HashSet<>();
    private final JsonArray labels = new JsonArray();
    private final String configImage;
    private int nextUid = 10001, nextOrderId = 1, nextTokenId = 1;

    Backend(StubServer server) {
        this.server = server;
        for (int i = 0; i < LABELS.length; i++) {
            JsonObject label = new JsonObject();
            label.addProperty("labelName", LABELS[i]);
            label.addProperty("backgroundImg", png("lables/" + (i + 1) + "_bg.png", 240, 100, Color.getHSBColor(i / 12f, 0.25f, 0.95f), false));
            label.addProperty("selectImg", png("lables/" + (i + 1) + "_select.png", 240, 100, Color.getHSBColor(i / 12f, 0.7f, 0.9f), true));
            labels.add(label);
        }
        configImage = png("config/become_owner.png", 600, 600, new Color(0x2BB3EE), true);
    }

    // ---- plumbing ----

    static JsonObject ok(Object data) {
        JsonObject o = fail(0, "ok");
        o.add("data", StubServer.GSON.toJsonTree(data));
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", null);
        return o;
    }

    static boolean has(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull();
    }

    static String s(JsonObject p, String key) {
        if (!has(p, key)) {
            return "";
        }
        JsonElement e = p.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // The sent value, or the current one when the key is not sent
    private static String s(JsonObject p, String key, String current) {
        return has(p, key) ? s(p, key) : current;
    }

    static int i(JsonObject p, String key) {
        try {
            return (int) Double.parseDouble(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> strings(JsonObject p, String key) {
        List<String> list = new ArrayList<>();
        if (has(p, key)) {
            p.get(key).getAsJsonArray().forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private String png(String key, int w, int h, Color color, boolean ring) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        g.fillRoundRect(0, 0, w, h, 40, 40);
        if (ring) {
            g.setColor(Color.WHITE);
            g.setStroke(new BasicStroke(6));
            g.drawRoundRect(6, 6, w - 12, h - 12, 32, 32);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server.store(key, out.toByteArray());
    }

    JsonObject answer(HttpExchange ex, String path, JsonObject p) {
        if (path.startsWith("/test/")) {
            return test(path, p);
        }
        Headers h = ex.getRequestHeaders();
        String error = checkHeaders(h, path, p);
        if (error != null) {
            return fail(40001, error);
        }
        String userToken = h.getFirst("wt_curr_user_token");
        User me = userToken == null ? null : sessions.get(userToken);
        if (me == null && !PUBLIC.contains(path)) {
            return fail(401, "请先登录");
        }
        switch (path) {
            case "/sms/genTokens": return genTokens();
            case "/sms/sendSmsCode": return sendSmsCode(p);
            case "/register/mobilePwdValid": return mobilePwdValid(p);
            case "/register/login": return login(p);
            case "/register/mobileRegister": return mobileRegister(p);
            case "/register/wxThirdInfoByCode": return wxThirdInfoByCode(p);
            case "/user/getUserInfo": return ok(self(me, userToken));
            case "/user/getUserInfoByUidAndRole": return userInfoByUid(p);
            case "/user/updatePassword": return updatePassword(p);
            case "/user/getApplyChatMasterInfo": return ok(self(me, userToken));
            case "/user/applyChatMasterDto": return applyChatMasterDto(me, p);
            case "/user/isPerfectChatMasterInfo": return ok(perfect(me));
            case "/user/getUserChatMasterAuditStatus": return ok(me.audit);
            case "/user/applyChatMaster": return applyChatMaster(me);
            case "/user/getUserVoiceConfig": return ok(VOICE_TEXTS[me.voicePrompt++ % VOICE_TEXTS.length]);
            case "/user/searchChatMaster": return searchChatMaster(p);
            case "/thirdBinding/getUserThirdBinging": return bindings(me);
            case "/thirdBinding/thirdBingMobile": return bindMobile(me, p);
            case "/thirdBinding/bindingWx": return bindWx(me, p);
            case "/authentication/isAuthentication": return ok(me.authenticated);
            case "/authentication/judgeAuthenticationTimes":
                return authTimes(me) >= AUTH_TIMES_PER_DAY ? fail(1, "今日实名认证次数已用完，请明天再试") : ok(true);
            case "/authentication/ocrCheck": return ocrCheck(p);
            case "/authentication/judgeAuthentication": return judgeAuthentication(me, p);
            case "/lable/getAllLables": return ok(labels);
            case "/search/searchOrderSave": return searchOrderSave(me, p);
            case "/search/isInProgressOrder": return ok(openOrder(me) != null);
            case "/search/getInProgressOrder": return ok(openOrder(me) == null ? null : orderVo(openOrder(me)));
            case "/search/getSearchOrderVo": return withOrder(p, o -> o.uid == me.uid ? ok(orderVo(o)) : fail(1, "无权查看该订单"));
            case "/search/getSearchOrderMatchDetail": return withOrder(p, o -> o.uid == me.uid ? matchDetail(o, p) : fail(1, "无权查看该订单"));
            case "/search/closeSearchOrder": return withOrder(p, o -> closeOrder(me, o));
            case "/search/getSearchOrderUserInfolVo": return withOrder(p, o -> ok(orderUserVo(me, o)));
            case "/search/chatMasterConfirmOrder": return withOrder(p, o -> confirmOrder(me, o));
            case "/evaluate/evaluateJudge": return evaluations.containsKey(evalKey(me, p)) ? fail(10017, "您已评价过了") : ok(null);
            case "/evaluate/getEvlauate": return getEvaluate(me, p);
            case "/evaluate/saveEvaluate": return saveEvaluate(me, p);
            case "/userBalance/getBalances": return balances(me);
            case "/userBalance/getRechargeConfigByType": return rechargeConfig(s(p, "type"));
            case "/userBalance/weixinRecharge": return weixinRecharge(p);
            case "/userBalance/getChatMasterStatistics": return statistics(me, i(p, "balanceType"));
            case "/php/getApplyChatMasterConfig": return chatMasterConfig();
            case "/chatMasterShareStatics/saveChatMasterShareStatistics": return shareStatistics(p);
            default: return null;
        }
    }

    // Pool token spent once; sign as HeaderInterceptor (or LoginActivity for the SMS call) makes it
    private String checkHeaders(Headers h, String path, JsonObject p) {
        if (path.equals("/sms/genTokens")) {
            return null;
        }
        String token = h.getFirst("wt_token_auth");
        if (token == null || !tokenPool.remove(token)) {
            return "token无效或已使用";
        }
        String plain;
        if (path.equals("/sms/sendSmsCode")) {
            plain = "mobile=" + s(p, "mobile") + "&countryCode=" + s(p, "countryCode") + "&token=" + token + "&key=" + SMS_SIGN_KEY;
        } else {
            String user = h.getFirst("wt_curr_user_token");
            plain = (user == null || user.isEmpty() ? "" : "wt_curr_user_token=" + user + "&")
                    + "version=" + h.getFirst("version") + "&token=" + token + "&key=" + SIGN_KEY;
        }
        return md5(plain).equals(h.getFirst("wt_token_auth_sign")) ? null : "签名错误";
    }

    private JsonObject test(String path, JsonObject p) {
        if (path.equals("/test/smsCode")) {
            String[] sms = smsCodes.get(s(p, "mobile"));
            return sms == null ? fail(1, "no code sent") : ok(sms[0]);
        }
        if (path.equals("/test/user")) {
            // a user logged in directly, for tests that start past the login screens; role 2 is an approved chat master
            User u = newUser();
            u.mobile = s(p, "mobile");
            u.password = "123456";
            u.nickName = "用户" + u.mobile.substring(7);
            u.audit = "2".equals(s(p, "role")) ? 2 : 0;
            if ("1".equals(s(p, "ready"))) {
                // real-name checked, chat-master profile complete: ready to apply
                u.authenticated = true;
                u.avatar = u.voiceUrl = configImage;
                u.labels.add(LABELS[0]);
                u.album.add(configImage);
            }
            return loginAnswer(u);
        }
        if (path.equals("/test/audit")) {
            User u = users.get(i(p, "uid"));
            if (u == null) {
                return fail(1, "用户不存在");
            }
            setAudit(u, i(p, "status"));
            return ok(null);
        }
        if (path.equals("/test/shares")) {
            // how often a home page was shared (type 1) or saved (type 2)
            return ok(shareCounts.getOrDefault(s(p, "wantTalkCode") + "|" + s(p, "type"), 0));
        }
        return null;
    }

    boolean imAccount(String accid, String token) {
        for (User u : users.values()) {
            if (u.yxToken != null && u.yxAccid.equals(accid)) {
                return token == null || u.yxToken.equals(token);
            }
        }
        return false;
    }

    // ---- users ----

    private User newUser() {
        User u = new User();
        u.uid = nextUid++;
        u.yxAccid = "acc" + u.uid;
        do {
            u.wantTalkCode = String.valueOf(20000000 + random.nextInt(80000000));
        } while (byCode(u.wantTalkCode) != null);
        for (int type = 1; type <= 3; type++) {
            u.balance.put(type, 0d);
        }
        users.put(u.uid, u);
        return u;
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().orElse(null);
    }

    private User byUnion(String unionId) {
        return users.values().stream().filter(u -> unionId.equals(u.unionId)).findFirst().orElse(null);
    }

    private User byCode(String code) {
        return users.values().stream().filter(u -> code.equals(u.wantTalkCode)).findFirst().orElse(null);
    }

    private static int role(User u) {
        return u.audit == 2 ? 2 : 1;
    }

    private JsonArray labelList(List<String> names) {
        JsonArray list = new JsonArray();
        for (String name : names) {
            for (JsonElement label : labels) {
                if (label.getAsJsonObject().get("labelName").getAsString().equals(name)) {
                    list.add(label);
                }
            }
        }
        return list;
    }

    private JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("role", role(u));
        o.addProperty("nickName", u.nickName);
        o.addProperty("avatar", u.avatar);
        o.addProperty("gender", u.gender);
        o.addProperty("province", u.province);
        o.addProperty("city", u.city);
        o.addProperty("signature", u.signature);
        o.addProperty("voiceUrl", u.voiceUrl);
        o.addProperty("voiceSecond", u.voiceSecond);
        o.addProperty("wantTalkCode", u.wantTalkCode);
        o.addProperty("becomeStatus", u.audit);
        o.addProperty("yxAccid", u.yxAccid);
        int count = 0, sum = 0;
        for (JsonObject e : evaluations.values()) {
            if (e.get("target").getAsInt() == u.uid) {
                count++;
                sum += e.get("stars").getAsInt();
            }
        }
        o.addProperty("evaluateAvg", count == 0 ? 0 : Math.round(sum * 10.0 / count) / 10.0);
        o.addProperty("evaluateCount", count);
        o.add("chatMasterLables", labelList(u.labels));
        o.add("chatMasterAblums", StubServer.GSON.toJsonTree(u.album));
        return o;
    }

    private JsonObject self(User u, String sessionToken) {
        JsonObject o = profile(u);
        o.addProperty("token", sessionToken);
        o.addProperty("yxToken", u.yxToken);
        return o;
    }

    private JsonObject roleOf(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("role", role(u));
        o.addProperty("wxUnionid", u.unionId);
        return o;
    }

    private JsonObject loginAnswer(User u) {
        if (u.yxToken == null) {
            u.yxToken = hex(16);
        }
        String token = hex(16);
        sessions.put(token, u);
        return ok(self(u, token));
    }

    private static String unionOf(String code) {
        int dot = code.indexOf('.');
        return "wxu_" + md5(dot > 0 ? code.substring(0, dot) : code).substring(0, 24);
    }

    private void setAudit(User u, int status) {
        u.audit = status;
        JsonObject content = new JsonObject();
        content.addProperty("tag", 10007);
        server.notify("system", u.yxAccid, content);
    }

    // ---- sms / register ----

    private JsonObject genTokens() {
        JsonArray list = new JsonArray();
        for (int n = 0; n < 10; n++) {
            JsonObject t = new JsonObject();
            t.addProperty("_id", nextTokenId++);
            t.addProperty("token", hex(16));
            tokenPool.add(t.get("token").getAsString());
            list.add(t);
        }
        return ok(list);
    }

    private JsonObject sendSmsCode(JsonObject p) {
        String mobile = s(p, "mobile"), type = s(p, "type");
        if (!mobile.matches("\\d{11}")) {
            return fail(1, "请输入正确的手机号");
        }
        User u = byMobile(mobile);
        if ("1".equals(type) && u != null) {
            return fail(1, "该手机号已注册");
        }
        if ("2".equals(type) && u == null) {
            return fail(1, "该手机号未注册");
        }
        if ("3".equals(type) && u != null) {
            return fail(1, "该手机号已绑定其他账号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis()), ""});
        System.out.println("[sms] +" + s(p, "countryCode") + " " + mobile + " code " + code);
        return ok(null);
    }

    private boolean useSmsCode(String mobile, String code) {
        String[] sms = smsCodes.get(mobile);
        if (sms == null || !sms[2].isEmpty() || !sms[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(sms[1]) > SMS_MINUTES * 60_000L) {
            return false;
        }
        sms[2] = "used";
        return true;
    }

    private JsonObject mobilePwdValid(JsonObject p) {
        User u = byMobile(s(p, "mobile"));
        if (u == null || u.password == null || !u.password.equals(s(p, "password"))) {
            return fail(1, "手机号或密码错误");
        }
        return ok(roleOf(u));
    }

    private JsonObject login(JsonObject p) {
        boolean wx = "2".equals(s(p, "loginType"));
        User u = wx ? byUnion(s(p, "wxUnionid")) : byMobile(s(p, "mobile"));
        if (u == null || !wx && (u.password == null || !u.password.equals(s(p, "password")))) {
            return fail(1, wx ? "微信账号不存在" : "手机号或密码错误");
        }
        if ("2".equals(s(p, "role")) && u.audit != 2) {
            return fail(1, "您还不是聊主");
        }
        return loginAnswer(u);
    }

    private JsonObject mobileRegister(JsonObject p) {
        String mobile = s(p, "mobile"), password = s(p, "password");
        if (!mobile.matches("\\d{11}")) {
            return fail(1, "请输入正确的手机号");
        }
        if (byMobile(mobile) != null) {
            return fail(1, "该手机号已注册");
        }
        if (password.length() < 6 || password.length() > 20) {
            return fail(1, "密码长度为6-20位");
        }
        if (!useSmsCode(mobile, s(p, "smsCode"))) {
            return fail(1, "验证码错误或已过期");
        }
        User u = newUser();
        u.mobile = mobile;
        u.password = password;
        u.nickName = "用户" + mobile.substring(7);
        return loginAnswer(u);
    }

    private JsonObject wxThirdInfoByCode(JsonObject p) {
        if (s(p, "thirdCode").isEmpty()) {
            return fail(1, "微信授权失败");
        }
        String union = unionOf(s(p, "thirdCode"));
        User u = byUnion(union);
        if (u == null) {
            u = newUser();
            u.unionId = union;
            u.nickName = "微信用户" + union.substring(4, 8);
        }
        return ok(roleOf(u));
    }

    private JsonObject updatePassword(JsonObject p) {
        String mobile = s(p, "mobile"), password = s(p, "password");
        User u = byMobile(mobile);
        if (u == null) {
            return fail(1, "该手机号未注册");
        }
        if (password.length() < 6 || password.length() > 20) {
            return fail(1, "密码长度为6-20位");
        }
        if (!useSmsCode(mobile, s(p, "smsCode"))) {
            return fail(1, "验证码错误或已过期");
        }
        u.password = password;
        return ok(null);
    }

    // ---- user / chat master ----

    private JsonObject userInfoByUid(JsonObject p) {
        User u = users.get(i(p, "uid"));
        return u == null ? fail(1, "用户不存在") : ok(profile(u));
    }

    private JsonObject applyChatMasterDto(User me, JsonObject p) {
        if (has(p, "chatMasterLables")) {
            List<String> names = strings(p, "chatMasterLables");
            if (labelList(names).size() != names.size()) {
                return fail(1, "标签不存在");
            }
            me.labels = names;
        }
        if (has(p, "chatMasterAblums")) {
            me.album = strings(p, "chatMasterAblums");
        }
        if (i(p, "gender") > 0) {
            me.gender = i(p, "gender");
        }
        me.avatar = s(p, "avatar", me.avatar);
        me.nickName = s(p, "nickName", me.nickName);
        me.province = s(p, "province", me.province);
        me.city = s(p, "city", me.city);
        me.signature = s(p, "signature", me.signature);
        if (has(p, "voiceUrl")) {
            me.voiceUrl = s(p, "voiceUrl");
            me.voiceSecond = i(p, "voiceSecond");
        }
        return ok(null);
    }

    private static boolean perfect(User u) {
        return !u.avatar.isEmpty() && !u.nickName.isEmpty() && !u.voiceUrl.isEmpty() && !u.labels.isEmpty() && !u.album.isEmpty();
    }

    private JsonObject applyChatMaster(User me) {
        if (me.audit == 1 || me.audit == 2) {
            return fail(1, me.audit == 1 ? "您的申请正在审核中" : "您已经是聊主了");
        }
        if (me.mobile == null) {
            return fail(1, "请先绑定手机号");
        }
        if (!me.authenticated) {
            return fail(1, "请先完成实名认证");
        }
        if (!perfect(me)) {
            return fail(1, "请先完善聊主资料");
        }
        setAudit(me, 1);
        return ok(null);
    }

    private JsonObject searchChatMaster(JsonObject p) {
        String keyword = s(p, "keyword").trim();
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            if (u.audit == 2 && !keyword.isEmpty() && (keyword.equals(u.wantTalkCode) || u.nickName.contains(keyword))) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", u.uid);
                o.addProperty("nickName", u.nickName);
                o.addProperty("avatar", u.avatar);
                o.addProperty("wantTalkCode", u.wantTalkCode);
                list.add(o);
            }
        }
        return ok(list);
    }

    // ---- bindings ----

    private JsonObject bindings(User me) {
        JsonObject o = new JsonObject();
        o.addProperty("isBindingMobile", me.mobile != null);
        o.addProperty("mobile", me.mobile == null ? "" : me.mobile);
        o.addProperty("isBindingWxApp", me.unionId != null);
        return ok(o);
    }

    private JsonObject bindMobile(User me, JsonObject p) {
        String mobile = s(p, "mobile");
        User other = byMobile(mobile);
        if (other != null && other != me) {
            return fail(1, "该手机号已绑定其他账号");
        }
        if (!mobile.matches("\\d{11}") || !useSmsCode(mobile, s(p, "smsCode"))) {
            return fail(1, "验证码错误或已过期");
        }
        me.mobile = mobile;
        return ok(null);
    }

    private JsonObject bindWx(User me, JsonObject p) {
        if (s(p, "thirdCode").isEmpty()) {
            return fail(1, "微信授权失败");
        }
        String union = unionOf(s(p, "thirdCode"));
        User other = byUnion(union);
        if (other != null && other != me) {
            if (i(p, "forceBinding") != 1) {
                return fail(10019, "此微信已绑定其他账号");
            }
            other.unionId = null;
        }
        me.unionId = union;
        return ok(null);
    }

    // ---- real-name check ----

    private int authTimes(User me) {
        return LocalDate.now().toString().equals(me.authDay) ? me.authTimes : 0;
    }

    // name=..;idNo=..;birthday=yyyy年MM月dd日 from a PNG text chunk or a JPEG comment
    private static Map<String, String> cardText(byte[] b) {
        List<String> texts = new ArrayList<>();
        if (b != null && b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            for (int at = 8; at + 8 <= b.length; ) {
                int len = ByteBuffer.wrap(b, at, 4).getInt();
                String type = new String(b, at + 4, 4, StandardCharsets.ISO_8859_1);
                if (len < 0 || at + 8 + len > b.length) {
                    break;
                }
                if (type.equals("tEXt") || type.equals("iTXt")) {
                    texts.add(new String(b, at + 8, len, StandardCharsets.UTF_8));
                }
                at += 12 + len;
            }
        } else if (b != null && b.length > 4 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) {
            for (int at = 2; at + 4 <= b.length && (b[at] & 0xff) == 0xFF; ) {
                int marker = b[at + 1] & 0xff, len = ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
                if (marker == 0xDA || marker == 0xD9 || at + 2 + len > b.length) {
                    break;
                }
                if (marker == 0xFE) {
                    texts.add(new String(b, at + 4, len - 2, StandardCharsets.UTF_8));
                }
                at += 2 + len;
            }
        }
        for (String text : texts) {
            Map<String, String> card = new HashMap<>();
            for (String part : text.split("[;\\x00\\n]")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    card.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
            }
            if (!card.getOrDefault("name", "").isEmpty() && !card.getOrDefault("idNo", "").isEmpty()
                    && card.getOrDefault("birthday", "").matches("\\d{4}年\\d{2}月\\d{2}日")) {
                return card;
            }
        }
        return null;
    }

    private JsonObject ocrCheck(JsonObject p) {
        Map<String, String> card = cardText(server.file(s(p, "frontPicture")));
        if (card == null) {
            return fail(1, "未能识别身份证信息，请重新拍摄");
        }
        JsonObject o = new JsonObject();
        o.addProperty("cardName", card.get("name"));
        o.addProperty("cardNo", card.get("idNo"));
        o.addProperty("birthday", card.get("birthday"));
        return ok(o);
    }

    private JsonObject judgeAuthentication(User me, JsonObject p) {
        if (authTimes(me) >= AUTH_TIMES_PER_DAY) {
            return fail(1, "今日实名认证次数已用完，请明天再试");
        }
        me.authTimes = authTimes(me) + 1;
        me.authDay = LocalDate.now().toString();
        Map<String, String> card = cardText(server.file(s(p, "frontPicture")));
        String cardCode = s(p, "cardCode"), token = s(p, "token"), msg = null;
        if (!server.verify().isPassed(token) || usedLivenessTokens.contains(token)) {
            msg = "活体检测未通过，请重试";
        } else if (card == null || !card.get("idNo").equalsIgnoreCase(cardCode) || !card.get("name").equals(s(p, "cardName"))) {
            msg = "姓名或身份证号与证件照片不符";
        } else if (users.values().stream().anyMatch(u -> u != me && u.authenticated && cardCode.equalsIgnoreCase(u.idNo))) {
            msg = "该身份证已认证其他账号";
        }
        if (msg == null) {
            usedLivenessTokens.add(token);
            me.authenticated = true;
            me.idNo = cardCode;
        }
        JsonObject o = new JsonObject();
        o.addProperty("isPass", msg == null);
        o.addProperty("msg", msg == null ? "实名认证成功" : msg);
        return ok(o);
    }

    // ---- search orders ----

    private JsonObject withOrder(JsonObject p, Function<Order, JsonObject> action) {
        Order o = orders.get(i(p, "orderId"));
        return o == null ? fail(1, "订单不存在") : action.apply(o);
    }

    private static boolean open(Order o) {
        return !o.stopped && System.currentTimeMillis() < o.expires;
    }

    private Order openOrder(User me) {
        Order last = null;
        for (Order o : orders.values()) {
            if (o.uid == me.uid && open(o)) {
                last = o;
            }
        }
        return last;
    }

    private static long surplus(Order o) {
        return open(o) ? Math.max(0, (o.expires - System.currentTimeMillis()) / 1000) : 0;
    }

    private JsonObject orderVo(Order o) {
        JsonObject vo = new JsonObject();
        vo.addProperty("orderId", o.id);
        vo.addProperty("matchCount", o.matches.size());
        vo.addProperty("surplusSecond", surplus(o));
        vo.addProperty("remarks", o.remarks);
        vo.add("lables", StubServer.GSON.toJsonTree(o.labels));
        return vo;
    }

    // The first open order is free; another one while it runs costs ORDER_COST 聊点 (type 2)
    private JsonObject searchOrderSave(User me, JsonObject p) {
        List<String> names = strings(p, "lables");
        if (names.isEmpty() || labelList(names).size() != names.size()) {
            return fail(1, "请先选择标签");
        }
        if (openOrder(me) != null) {
            if (me.balance.get(2) < ORDER_COST) {
                return fail(10018, "聊点不足");
            }
            me.balance.put(2, me.balance.get(2) - ORDER_COST);
            ledger.add(new double[]{me.uid, 2, -ORDER_COST, System.currentTimeMillis()});
        }
        Order o = new Order();
        o.id = nextOrderId++;
        o.uid = me.uid;
        o.labels = names;
        o.remarks = s(p, "remarks");
        o.expires = System.currentTimeMillis() + ORDER_SECONDS * 1000L;
        orders.put(o.id, o);
        JsonObject content = new JsonObject();
        content.addProperty("type", "newOrder");
        content.addProperty("orderId", o.id);
        for (User u : users.values()) {
            if (u != me && u.audit == 2 && u.labels.stream().anyMatch(names::contains)) {
                server.notify(me.yxAccid, u.yxAccid, content);
            }
        }
        return ok(o.id);
    }

    private JsonObject matchDetail(Order o, JsonObject p) {
        int page = Math.max(1, i(p, "currPage")), size = i(p, "pageSize") > 0 ? i(p, "pageSize") : 10;
        List<Integer> all = new ArrayList<>(o.matches);
        JsonArray rows = new JsonArray();
        for (int n = (page - 1) * size; n < Math.min(all.size(), page * size); n++) {
            JsonObject row = profile(users.get(all.get(n)));
            row.addProperty("chatMasterId", all.get(n));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("rows", rows);
        return ok(data);
    }

    private JsonObject closeOrder(User me, Order o) {
        if (o.uid != me.uid) {
            return fail(1, "无权操作该订单");
        }
        if (!open(o)) {
            return fail(1, "订单已结束");
        }
        o.stopped = true;
        return ok(null);
    }

    private JsonObject orderUserVo(User me, Order o) {
        JsonObject vo = profile(users.get(o.uid));
        vo.add("chatMasterLables", labelList(o.labels));
        vo.addProperty("remarks", o.remarks);
        vo.addProperty("surplusSecond", surplus(o));
        vo.addProperty("isStop", o.stopped ? 1 : 0);
        vo.addProperty("confirm", o.matches.contains(me.uid));
        return vo;
    }

    private JsonObject confirmOrder(User me, Order o) {
        if (me.audit != 2) {
            return fail(1, "您还不是聊主");
        }
        if (o.uid == me.uid) {
            return fail(1, "不能报名自己的订单");
        }
        if (o.matches.contains(me.uid)) {
            return fail(1, "您已报名该订单");
        }
        if (!open(o)) {
            return fail(1, o.stopped ? "订单已取消" : "订单已过期");
        }
        o.matches.add(me.uid);
        String to = users.get(o.uid).yxAccid;
        JsonObject content = new JsonObject();
        content.addProperty("tag", 10006);
        content.addProperty("orderId", o.id);
        server.notify(me.yxAccid, to, content);
        JsonObject attach = new JsonObject();
        attach.addProperty("type", 1001);
        attach.addProperty("title", "聊主报名通知");
        attach.addProperty("content", "聊主" + me.nickName + "报名了您的找聊主订单（订单号" + o.id + "）");
        attach.addProperty("orderId", String.valueOf(o.id));
        attach.addProperty("sessionAccId", me.yxAccid);
        attach.addProperty("url", "");
        server.message(me.yxAccid, to, attach.get("content").getAsString(), attach.toString());
        return ok(null);
    }

    // ---- evaluations, keyed evaluator|uid|chatMasterId|type; the target is the other party ----

    private static String evalKey(User me, JsonObject p) {
        return me.uid + "|" + i(p, "uid") + "|" + i(p, "chatMasterId") + "|" + i(p, "type");
    }

    private User evalTarget(User me, JsonObject p) {
        return users.get(me.uid == i(p, "uid") ? i(p, "chatMasterId") : i(p, "uid"));
    }

    private JsonObject getEvaluate(User me, JsonObject p) {
        User target = evalTarget(me, p);
        if (target == null) {
            return fail(1, "用户不存在");
        }
        JsonObject e = evaluations.get(evalKey(me, p));
        JsonObject o = new JsonObject();
        o.addProperty("avatar", target.avatar);
        o.addProperty("nickName", target.nickName);
        o.addProperty("province", target.province);
        o.addProperty("city", target.city);
        o.addProperty("stars", e == null ? 0 : e.get("stars").getAsInt());
        o.addProperty("remarks", e == null ? "" : e.get("remarks").getAsString());
        return ok(o);
    }

    private JsonObject saveEvaluate(User me, JsonObject p) {
        User target = evalTarget(me, p);
        int stars = i(p, "stars");
        if (target == null || target == me || (me.uid != i(p, "uid") && me.uid != i(p, "chatMasterId"))) {
            return fail(1, "无法评价该用户");
        }
        if (stars < 1 || stars > 5) {
            return fail(1, "请先选择星级");
        }
        if (evaluations.containsKey(evalKey(me, p))) {
            return fail(10017, "您已评价过了");
        }
        JsonObject e = new JsonObject();
        e.addProperty("target", target.uid);
        e.addProperty("stars", stars);
        e.addProperty("remarks", s(p, "remarks"));
        evaluations.put(evalKey(me, p), e);
        return ok(null);
    }

    // ---- balances: 1 聊贝, 2 聊点, 3 chat-master income ----

    private JsonObject balances(User me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Double> e : me.balance.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("balanceType", e.getKey());
            o.addProperty("balance", e.getValue());
            list.add(o);
        }
        return ok(list);
    }

    private JsonObject rechargeConfig(String type) {
        JsonArray list = new JsonArray();
        if ("1".equals(type)) {
            for (int n = 0; n < RECHARGE.length; n++) {
                JsonObject o = new JsonObject();
                o.addProperty("rechargeCoin", RECHARGE[n][0]);
                o.addProperty("price", RECHARGE[n][1]);
                list.add(o);
            }
        }
        return ok(list);
    }

    // The signed prepay fields for the WeChat app; nothing here ever marks an order paid
    private JsonObject weixinRecharge(JsonObject p) {
        double coin;
        try {
            coin = Double.parseDouble(s(p, "rechargeCoin"));
        } catch (NumberFormatException e) {
            coin = -1;
        }
        boolean offered = false;
        for (double[] r : RECHARGE) {
            offered |= r[0] == coin;
        }
        if (!offered || !"1".equals(s(p, "rechargeWay"))) {
            return fail(1, "充值金额无效");
        }
        Map<String, String> pay = new java.util.TreeMap<>();
        pay.put("appid", "wxstandin0000001");
        pay.put("partnerid", "1900000109");
        pay.put("prepayid", "wx" + System.currentTimeMillis() + hex(6));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", hex(16));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder plain = new StringBuilder();
        pay.forEach((k, v) -> plain.append(k).append('=').append(v).append('&'));
        JsonObject data = StubServer.GSON.toJsonTree(pay).getAsJsonObject();
        data.addProperty("sign", md5(plain + "key=" + SIGN_KEY).toUpperCase());
        return ok(data);
    }

    private JsonObject statistics(User me, int type) {
        LocalDate today = LocalDate.now();
        double yesterday = 0, month = 0, total = 0;
        for (double[] e : ledger) {
            if ((int) e[0] == me.uid && (int) e[1] == type && e[2] > 0) {
                LocalDate day = java.time.Instant.ofEpochMilli((long) e[3]).atZone(ZoneId.systemDefault()).toLocalDate();
                yesterday += day.equals(today.minusDays(1)) ? e[2] : 0;
                month += day.getYear() == today.getYear() && day.getMonth() == today.getMonth() ? e[2] : 0;
                total += e[2];
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("currAmt", me.balance.getOrDefault(type, 0d));
        o.addProperty("yesterdayAmt", yesterday);
        o.addProperty("monthAmt", month);
        o.addProperty("totalAmt", total);
        return ok(o);
    }

    // ---- config and statistics ----

    private JsonObject chatMasterConfig() {
        JsonArray articles = new JsonArray();
        for (int n = 0; n < ARTICLES.length; n++) {
            JsonObject a = new JsonObject();
            a.addProperty("title", ARTICLES[n][0]);
            a.addProperty("url", server.store("articles/" + (n + 1) + ".html",
                    ("<h3>" + ARTICLES[n][0] + "</h3><p>" + ARTICLES[n][1] + "</p>").getBytes(StandardCharsets.UTF_8)));
            articles.add(a);
        }
        JsonObject o = new JsonObject();
        o.addProperty("image", configImage);
        o.add("article", articles);
        return ok(o);
    }

    private JsonObject shareStatistics(JsonObject p) {
        String type = s(p, "type");
        if (!type.equals("1") && !type.equals("2") || byCode(s(p, "wantTalkCode")) == null) {
            return fail(1, "参数错误");
        }
        shareCounts.merge(s(p, "wantTalkCode") + "|" + type, 1, Integer::sum);
        return ok(null);
    }
}
