/*
 * Runs one liveness session through the AliveDetector singleton: onCreate binds it to the preview
 * view with a fixed id and this activity as callback and starts it, and onDestroy stops it. Each
 * callback that touches views goes through runOnUiThread, so it runs on the main thread whichever
 * thread the detector calls from. onGetConfigSuccess stores the session token, which onPassed
 * later posts on success; a failed check or an error posts a text instead.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nis.alivedetected.ActionType;
import com.netease.nis.alivedetected.AliveDetector;
import com.netease.nis.alivedetected.DetectCallback;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.vallavio.chat.R;

/**
 * Liveness step: shows the camera preview and a tip per asked action, then posts the token (10001)
 * or a failure text (10003) back to ActivityAuthVideo and closes.
 */
public class ActivityAuthVideoMain extends UI implements DetectCallback {
    private static final String CAPTCHA_ID = "vallavio_liveness";

    private TextView tv_tip;
    /**
     * volatile because the config callback writes it and onPassed reads it inside a main-thread
     * task, which may be on another thread.
     */
    private volatile String token;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityAuthVideoMain.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_video_main);
        tv_tip = findViewById(R.id.tv_liveness_tip);
        AliveDetector.getInstance().init(this, findViewById(R.id.iv_liveness_preview), CAPTCHA_ID, this);
        // start follows init, which gave the detector its view, id and callback.
        AliveDetector.getInstance().start();
    }

    @Override
    protected void onDestroy() {
        AliveDetector.getInstance().stop();
        super.onDestroy();
    }

    /**
     * Nothing to do here; the session was already started in onCreate.
     */
    @Override
    public void onReady(boolean ready) {
    }

    @Override
    public void onStateTipChanged(ActionType actionType, String tip) {
        runOnUiThread(() -> tv_tip.setText(tip));
    }

    @Override
    public void onGetConfigSuccess(String token, String actions, boolean asyncUploadImage, boolean needCloudCheck, GetConfigResponse.NosConfig nosConfig) {
        this.token = token;
    }

    @Override
    public void onNativeDetectedPassed() {
        runOnUiThread(() -> tv_tip.setText(R.string.liveness_checking));
    }

    @Override
    public void onPassed(boolean passed) {
        runOnUiThread(() -> {
            if (passed) {
                // Posts the token saved by onGetConfigSuccess; it is still null if that callback
                // never ran.
                finishWith(10001, token);
            } else {
                finishWith(10003, getString(R.string.liveness_not_passed));
            }
        });
    }

    @Override
    public void onError(int code, String msg) {
        // The error text is built from the resource with code and msg as its two format arguments.
        runOnUiThread(() -> finishWith(10003, getString(R.string.liveness_error, code, msg)));
    }

    // Only the first result is sent; later callbacks of the same session are dropped
    private void finishWith(int tag, String payload) {
        if (isFinishing()) {
            return;
        }
        RxEventBusTool.sendEvents(tag, payload);
        finish();
    }
}
