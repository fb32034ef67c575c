/*
 * Talks to the liveness verification server in two rounds. getConfig makes a fresh 16-character
 * session key and posts it RSA-encrypted, and GetConfigCallback decrypts the reply with that key
 * and stores the token. check then posts that token and the done actions, AES-encrypted with the
 * same key, and CheckCallback decrypts the verdict. check relies on token and aesKey from a
 * finished getConfig, so the order is getConfig, wait for onGetConfigSuccess, then check. Results
 * reach DetectCallback on HttpUtil's worker thread, with code 1 for crypto failures, 2 for bad or
 * non-200 replies and transport codes otherwise.
 */
package com.netease.nis.alivedetected;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nis.alivedetected.entity.CheckResponse;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.util.CryptoUtils;
import com.netease.nis.alivedetected.util.DetectUtils;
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
    /**
     * Session token from the last successful getConfig reply; it is null until one arrives, and
     * check sends whatever is here.
     */
    String token;
    /**
     * Session key from randomString(16); its 16 ASCII characters become 16 raw bytes, so AES-128.
     * Each getConfig replaces it, and both requests and replies use it.
     */
    String aesKey;

    public DetectApi(String captchaId) {
        this.gson = new GsonBuilder().create();
        // The server's RSA public key, base64 X.509, can be replaced through the verify.public.key
        // system property.
        this.publicKey = System.getProperty("verify.public.key", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjZBIRMtccHrq2VXapzir50diR1uZrR/SHc/mHMvW7sCZ7Bw/VfJkgdYCaNyyLLiIuOGw/OxHiocw95qPayfiMJkkKSR+XUc5KKWQuFSHmw2LNmq9YPdVtsqAjAQ4Qe3XcN1WQnrSpLsLer0WFSI+h0riBnvR9y9kn25RlC/uCvEo0//4r340RgOC1XLr3OPE1Nxc4WbrTN8uEB0hZ6PtWAY0ZQ6X8G+EXecbWHIhgBi9LhKhsZmIx3u/O+z+Jqx54nGgNhxVawsHtUBblT/oUAJzO0NkvYU0zFZ2ses9VnXXo/QwoYqcwnLIcf7zrQg5nVLTNyVpPZAFNdF/WsYJLQIDAQAB");
        // The base URL is read once per instance, so changing verify.base.url later leaves this
        // instance's endpoints unchanged.
        this.getConfigUrl = System.getProperty("verify.base.url", "http://verify.example") + "/v1/liveperson/getConf";
        this.checkUrl = System.getProperty("verify.base.url", "http://verify.example") + "/v1/liveperson/check";
        this.captchaId = captchaId;
    }

    // Starts a session: a new AES key, sent RSA-encrypted; the answer is read by GetConfigCallback
    public void getConfig(DetectCallback callback) {
        // The key must exist before post, because post RSA-encrypts it into secretKey. The config
        // request carries only captchaId and secretKey.
        this.aesKey = CryptoUtils.randomString(16);
        post(this.getConfigUrl, new HashMap<>(), new GetConfigCallback(this, callback), callback);
    }

    // Reports the actions the device saw done, AES-encrypted with the session key; the answer is read by CheckCallback
    public void check(String doneActions, DetectCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", this.token);
        try {
            // The payload is the JSON {"actions": doneActions}; for example "12" becomes
            // {"actions":"12"} before AES encryption and base64. If getConfig never ran, aesKey is
            // null, the encryption throws, and the catch below reports it.
            params.put("data", CryptoUtils.aesEncrypt(gson.toJson(Collections.singletonMap("actions", doneActions)), this.aesKey));
        } catch (Exception e) {
            // A failed encryption is reported as code 1, and no request is sent.
            callback.onError(1, e.toString());
            return;
        }
        post(this.checkUrl, params, new CheckCallback(this, callback), callback);
    }

    /**
     * Every request carries the RSA-encrypted current aesKey so the server can read the payload
     * and encrypt its answer. The caller's params map is filled in place.
     */
    private void post(String url, Map<String, String> params, HttpUtil.ResponseCallback responseCallback, DetectCallback callback) {
        String secretKey = CryptoUtils.rsaEncrypt(this.aesKey, this.publicKey);
        if (secretKey == null) {
            // RSA failure shows up as null from rsaEncrypt; it is reported as code 1 and nothing
            // is posted.
            callback.onError(1, "RSA加密失败");
            return;
        }
        params.put("captchaId", this.captchaId);
        params.put("secretKey", secretKey);
        HttpUtil.postAsync(url, params, responseCallback);
    }

    private static final class GetConfigCallback implements HttpUtil.ResponseCallback {
        final DetectApi api;
        final DetectCallback callback;

        GetConfigCallback(DetectApi api, DetectCallback callback) {
            this.api = api;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String responseJson) {
            GetConfigResponse response = null;
            try {
                response = api.gson.fromJson(responseJson, GetConfigResponse.class);
            } catch (Exception e) {
                this.callback.onError(2, e.toString());
                return;
            }

            if (response != null) {
                // Only code 200 carries an encrypted result; any other code, or a null parse of
                // the body, passes the raw JSON as code 2.
                if (response.getCode() == 200) {
                    String encryptedResult = response.getResult();

                    // The result payload is AES-encrypted with the session key
                    String decrypted;
                    try {
                        decrypted = CryptoUtils.aesDecrypt(encryptedResult, this.api.aesKey);
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.callback.onError(1, e.toString());
                        return;
                    }

                    DetectUtils.logDebugTagged("AliveDetectedHelper", "获取配置文件成功:" + decrypted);
                    GetConfigResponse.Result result = api.gson.fromJson(decrypted, GetConfigResponse.Result.class);
                    String actions = result.getActions();
                    boolean asyncUploadImage = result.isAsyncUploadImage();
                    boolean needCloudCheck = result.isNeedCloudCheck();
                    GetConfigResponse.NosConfig nosConfig = result.getNosConfig();
                    // The token is stored before the callback, so a check started from
                    // onGetConfigSuccess already sees it.
                    this.api.token = result.getToken();
                    this.callback.onGetConfigSuccess(this.api.token, actions, asyncUploadImage, needCloudCheck, nosConfig);
                } else {
                    this.callback.onError(2, responseJson);
                }
            } else {
                this.callback.onError(2, responseJson);
            }

        }

        @Override
        public void onFailure(int code, String msg) {
            // The code comes from HttpUtil: 0 for an I/O error, otherwise the HTTP status.
            this.callback.onError(code, msg);
            DetectUtils.logErrorTagged("AliveDetectedHelper", String.format("获取配置文件失败，错误码:%d,原因:%s", code, msg));
        }
    }

    private static final class CheckCallback implements HttpUtil.ResponseCallback {
        final DetectApi api;
        final DetectCallback callback;

        CheckCallback(DetectApi api, DetectCallback callback) {
            this.api = api;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String responseJson) {
            CheckResponse response = null;
            try {
                response = api.gson.fromJson(responseJson, CheckResponse.class);
            } catch (Exception e) {
                this.callback.onError(2, e.toString());
                return;
            }

            if (response != null) {
                String result = response.getResult();

                try {
                    // Decryption runs before the code test, so a non-200 reply is reported as code
                    // 2 with its decrypted result. If the result can't be decrypted, the error is
                    // code 1 whatever the code was.
                    result = CryptoUtils.aesDecrypt(result, this.api.aesKey);
                    if (response.getCode() == 200) {
                        CheckResponse.Result checkResult = api.gson.fromJson(result, CheckResponse.Result.class);
                        // Status 1 means the liveness check passed
                        if (checkResult.getStatus() == 1) {
                            this.callback.onPassed(true);
                        } else {
                            // Any status other than 1, including 0, counts as failed.
                            this.callback.onPassed(false);
                        }
                    } else {
                        this.callback.onError(2, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.callback.onError(1, e.toString());
                }
            } else {
                this.callback.onError(2, responseJson);
            }

        }

        @Override
        public void onFailure(int code, String msg) {
            this.callback.onError(code, msg);
            DetectUtils.logErrorTagged("AliveDetectedHelper", "调用check接口检测出错:" + msg);
        }
    }
}
