// Stand-in for the liveness verify service (/v1/liveperson/getConf and /check): RSA-wrapped session keys, AES answers.
package com.vallavio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class VerifyService implements HttpHandler {
    private static final String BUCKET = "alive-detected";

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

    /**
     * A fresh RSA key pair is made on each construction, so the public key printed by
     * StubServer.main changes every run, whereas the real verify service keeps one fixed public
     * key.
     */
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
        Session session = sessions.get(token);
        return session != null && session.passed;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = error(405, "POST only", null);
        } else {
            JsonObject form = StubServer.params(exchange);
            String aesKey = decryptKey(Backend.s(form, "secretKey"));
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
        StubServer.send(exchange, answer.has("result") ? 200 : answer.get("code").getAsInt(),
                "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    // Actions: "0" (face straight ahead, the avatar frame) then three other actions in random order
    private JsonObject getConf(JsonObject form, String aesKey) {
        String captchaId = Backend.s(form, "captchaId");
        if (captchaId.isEmpty()) {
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
    private JsonObject check(JsonObject form, String aesKey) {
        Session session = sessions.get(Backend.s(form, "token"));
        if (session == null || !session.captchaId.equals(Backend.s(form, "captchaId"))) {
            return error(400, "unknown token", aesKey);
        }
        JsonObject data;
        try {
            data = StubServer.GSON.fromJson(aes(Cipher.DECRYPT_MODE, Backend.s(form, "data"), aesKey), JsonObject.class);
        } catch (Exception e) {
            return error(400, "bad data", aesKey);
        }
        // The result rests only on the reported actions string matching the one handed out; the
        // uploaded frames are never looked at, whereas the real liveness service judges the
        // captured images.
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
}
