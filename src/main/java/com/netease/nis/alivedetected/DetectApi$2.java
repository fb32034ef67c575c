package com.netease.nis.alivedetected;

import com.netease.nis.alivedetected.entity.CheckResponse;
import com.netease.nis.alivedetected.util.CryptoUtils;
import com.netease.nis.alivedetected.util.DetectUtils;
import com.netease.nis.alivedetected.util.HttpUtil;

final class DetectApi$2 implements HttpUtil.ResponseCallback {
    final DetectApi api;
    final DetectCallback callback;

    DetectApi$2(DetectApi api, DetectCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    @Override
    public final void onSuccess2(String responseJson) {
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
                result = CryptoUtils.aesDecrypt(result, this.api.aesKey);
                if (response.getCode() == 200) {
                    CheckResponse.Result checkResult = api.gson.fromJson(result, CheckResponse.Result.class);
                    // Status 1 means the liveness check passed
                    if (checkResult.getStatus() == 1) {
                        this.callback.onPassed(true);
                    } else {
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
    public final void onFailure2(int code, String msg) {
        this.callback.onError(code, msg);
        DetectUtils.logErrorTagged("AliveDetectedHelper", "调用check接口检测出错:" + msg);
    }
}
