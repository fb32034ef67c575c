package com.netease.nis.alivedetected;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nis.alivedetected.util.CryptoUtils;
import com.netease.nis.alivedetected.util.HttpUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DetectApi {
    final String checkUrl;
    final String getConfigUrl;
    final Gson gson;
    private final String publicKey;
    final String captchaId;
    String token;
    String aesKey;

    public DetectApi(String captchaId) {
        this.gson = (new GsonBuilder()).create();
        this.publicKey = System.getProperty("verify.public.key", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB");
        this.getConfigUrl = System.getProperty("verify.base.url", "http://verify.example") + "/v1/liveperson/getConf";
        this.checkUrl = System.getProperty("verify.base.url", "http://verify.example") + "/v1/liveperson/check";
        this.captchaId = captchaId;
    }

    // Starts a session: a new AES key, sent RSA-encrypted; the answer is read by DetectApi$1
    public void getConfig(DetectCallback callback) {
        this.aesKey = CryptoUtils.randomString(16);
        post(this.getConfigUrl, new HashMap<>(), new DetectApi$1(this, callback), callback);
    }

    // Reports the actions the device saw done, AES-encrypted with the session key; the answer is read by DetectApi$2
    public void check(String doneActions, DetectCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", this.token);
        try {
            params.put("data", CryptoUtils.aesEncrypt(gson.toJson(Collections.singletonMap("actions", doneActions)), this.aesKey));
        } catch (Exception e) {
            callback.onError(1, e.toString());
            return;
        }
        post(this.checkUrl, params, new DetectApi$2(this, callback), callback);
    }

    private void post(String url, Map<String, String> params, HttpUtil.ResponseCallback responseCallback, DetectCallback callback) {
        String secretKey = CryptoUtils.rsaEncrypt(this.aesKey, this.publicKey);
        if (secretKey == null) {
            callback.onError(1, "RSA加密失败");
            return;
        }
        params.put("captchaId", this.captchaId);
        params.put("secretKey", secretKey);
        HttpUtil.postAsync(url, params, responseCallback);
    }
}
