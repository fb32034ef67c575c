package com.netease.nis.alivedetected;

import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.util.CryptoUtils;
import com.netease.nis.alivedetected.util.DetectUtils;
import com.netease.nis.alivedetected.util.HttpUtil;

final class DetectApi$1 implements HttpUtil.ResponseCallback {
    final DetectApi api;
    final DetectCallback callback;

    DetectApi$1(DetectApi api, DetectCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onSuccess2(String responseJson) {
        GetConfigResponse response = null;
        try {
            response = api.gson.fromJson(responseJson, GetConfigResponse.class);
        } catch (Exception e) {
            this.callback.onError(2, e.toString());
            return;
        }

        if (response != null) {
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
    public final void onFailure2(int code, String msg) {
        this.callback.onError(code, msg);
        DetectUtils.logErrorTagged("AliveDetectedHelper", String.format("获取配置文件失败，错误码:%d,原因:%s", code, msg));
    }
}
