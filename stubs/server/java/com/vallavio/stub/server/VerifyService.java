// Stand-in for the liveness verify service (/v1/liveperson/getConf and /check): RSA-wrapped session keys, AES answers.
package com.vallavio.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class VerifyService implements HttpHandler {
    private static final String BUCKET = "alive-detected";
    private static final Gson gson = new Gson();

    private final KeyPair keyPair;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        final String captchaId;
        final String actions;
        volatile boolean passed;

        Session(String captchaId, String actions) {
            this.captchaId = captchaId;
            this.actions = actions;
        }
    }

    public VerifyService() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public boolean isPassed(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session != null && session.passed;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = error(405, "POST only", null);
        } else {
            Map<String, String> form = readForm(exchange.getRequestBody());
            String aesKey = decryptKey(form.get("secretKey"));
            if (aesKey == null) {
                answer = error(400, "bad secretKey", null);
            } else if (path.endsWith("/getConf")) {
                answer = getConf(form, aesKey);
            } else if (path.endsWith("/check")) {
                answer = check(form, aesKey);
            } else {
                answer = error(404, "unknown method", null);
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.has("result") ? 200 : answer.get("code").getAsInt(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Actions: "0" (face straight ahead, the avatar frame) then three other actions in random order
    private JsonObject getConf(Map<String, String> form, String aesKey) {
        String captchaId = form.get("captchaId");
        if (captchaId == null || captchaId.isEmpty()) {
            return error(400, "captchaId required", null);
        }
        List<String> others = new ArrayList<>(Arrays.asList("1", "2", "3", "4"));
        Collections.shuffle(others, random);
        String actions = "0" + String.join("", others.subList(0, 3));
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject nosConfig = new JsonObject();
        nosConfig.addProperty("bucketName", BUCKET);
        nosConfig.add("avatarData", imageData(token + "/avatar.jpg"));
        JsonArray checkImageDatas = new JsonArray();
        for (int i = 1; i < actions.length(); i++) {
            checkImageDatas.add(imageData(token + "/check_" + i + ".jpg"));
        }
        nosConfig.add("checkImageDatas", checkImageDatas);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("actions", actions);
        result.addProperty("asyncUploadImage", true);
        result.addProperty("needCloudCheck", true);
        result.add("nosConfig", nosConfig);
        sessions.put(token, new Session(captchaId, actions));
        return ok(result.toString(), aesKey);
    }

    // Passed (status 1) when the token is ours, for the same captchaId, and every asked action was reported done
    private JsonObject check(Map<String, String> form, String aesKey) {
        Session session = form.get("token") == null ? null : sessions.get(form.get("token"));
        if (session == null || !session.captchaId.equals(form.get("captchaId"))) {
            return error(400, "unknown token", aesKey);
        }
        JsonObject data;
        try {
            data = gson.fromJson(aes(Cipher.DECRYPT_MODE, form.get("data"), aesKey), JsonObject.class);
        } catch (Exception e) {
            return error(400, "bad data", aesKey);
        }
        boolean passed = data != null && data.has("actions") && session.actions.equals(data.get("actions").getAsString());
        if (passed) {
            session.passed = true;
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", passed ? 1 : 2);
        return ok(result.toString(), aesKey);
    }

    private JsonObject imageData(String objectName) {
        JsonObject data = new JsonObject();
        data.addProperty("xNosToken", UUID.randomUUID().toString());
        data.addProperty("objectName", objectName);
        return data;
    }

    private static JsonObject ok(String result, String aesKey) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", "ok");
        answer.addProperty("result", aes(Cipher.ENCRYPT_MODE, result, aesKey));
        return answer;
    }

    // With a session key the message also goes AES-encrypted in result, as the app reads it; without one, as HTTP status
    private static JsonObject error(int code, String msg, String aesKey) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        if (aesKey != null) {
            answer.addProperty("result", aes(Cipher.ENCRYPT_MODE, msg, aesKey));
        }
        return answer;
    }

    private String decryptKey(String secretKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            String key = new String(cipher.doFinal(Base64.getDecoder().decode(secretKey)), StandardCharsets.UTF_8);
            return key.length() == 16 || key.length() == 24 || key.length() == 32 ? key : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String aes(int mode, String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
