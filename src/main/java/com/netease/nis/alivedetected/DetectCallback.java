/*
 * Receives each stage of a detection: readiness, action prompts, server configuration, local pass,
 * server verdict, and errors with numeric codes.
 */
package com.netease.nis.alivedetected;

import com.netease.nis.alivedetected.entity.GetConfigResponse;

public interface DetectCallback {
    void onReady(boolean ready);

    void onStateTipChanged(ActionType actionType, String tip);


    void onGetConfigSuccess(String token, String actions, boolean asyncUploadImage, boolean needCloudCheck, GetConfigResponse.NosConfig nosConfig);

    void onNativeDetectedPassed();

    void onPassed(boolean passed);

    void onError(int code, String msg);
}
