/*
 * Runs one liveness session as a singleton: init stores the application context, listener, camera
 * device and API client, and copies the bundled assets on a background thread. start sets running,
 * reports ready and asks the server for a config, and sessionCallback starts detect when that
 * config arrives. For each action, detect prompts, reads frames until the action is seen, saves
 * that frame and may upload it. It then reports the native pass and, if a cloud check is required,
 * waits for the uploads before calling check. stop, onPassed and onError clear running, which ends
 * the session at its next check.
 */
package com.netease.nis.alivedetected;

import android.content.Context;
import android.widget.ImageView;

import com.netease.nis.alivedetected.device.DetectDevice;
import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.netease.nis.alivedetected.util.DetectUtils;
import com.netease.nis.alivedetected.util.HttpUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.opencv.core.Mat;

public final class AliveDetector {
    public static boolean isDebug;
    private static final AliveDetector instance = new AliveDetector();
    private static final String ASSETS_DIR = "alivedetected";

    /**
     * init starts the asset copy only while this is false.
     */
    public volatile boolean assetsCopied;
    private Context context;
    private DetectDevice device;
    private DetectApi api;
    private DetectCallback listener;
    /**
     * Volatile because stop may clear it from another thread while detect loops over frames.
     */
    private volatile boolean running;

    // Forwards every event to the listener; a received config starts the action detection
    private final DetectCallback sessionCallback = new DetectCallback() {
        @Override
        public void onReady(boolean ready) {
            listener.onReady(ready);
        }

        @Override
        public void onStateTipChanged(ActionType actionType, String tip) {
            listener.onStateTipChanged(actionType, tip);
        }

        @Override
        public void onGetConfigSuccess(String token, String actions, boolean asyncUploadImage, boolean needCloudCheck, GetConfigResponse.NosConfig nosConfig) {
            listener.onGetConfigSuccess(token, actions, asyncUploadImage, needCloudCheck, nosConfig);
            // detect runs inside this callback, on whichever thread delivered the config, and
            // blocks it until frames, uploads and check are done.
            detect(actions, asyncUploadImage, needCloudCheck, nosConfig);
        }

        @Override
        public void onNativeDetectedPassed() {
            listener.onNativeDetectedPassed();
        }

        @Override
        public void onPassed(boolean passed) {
            // Clearing running before notifying means a listener that calls start again keeps its
            // fresh true flag.
            running = false;
            listener.onPassed(passed);
        }

        @Override
        public void onError(int code, String msg) {
            running = false;
            listener.onError(code, msg);
        }
    };

    public static AliveDetector getInstance() {
        return instance;
    }

    /**
     * Must run before start, which uses api; keeping only the application context stops the
     * singleton from holding an Activity.
     */
    public void init(Context context, ImageView preview, String captchaId, DetectCallback listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.device = new DetectDevice(preview);
        this.api = new DetectApi(captchaId);
        // start does not wait for this copy to finish.
        if (!assetsCopied) {
            new DetectUtils.CopyAssetsThread(this.context, ASSETS_DIR, this.context.getFilesDir() + File.separator + ASSETS_DIR).start();
        }
    }

    public void start() {
        // Set before getConfig so that a config delivered at once still finds running true;
        // otherwise detect would do nothing.
        running = true;
        sessionCallback.onReady(true);
        api.getConfig(sessionCallback);
    }

    public void stop() {
        running = false;
    }

    // One saved frame per asked action: frame 0 is the avatar image, frame i the (i-1)th check image
    private void detect(String actions, boolean asyncUploadImage, boolean needCloudCheck, GetConfigResponse.NosConfig nosConfig) {
        // Null means no action could be read from the config, which ends the session with error 2.
        ActionType[] actionTypes = DetectUtils.parseActionTypes(actions);
        if (actionTypes == null) {
            sessionCallback.onError(2, "配置中没有检测动作");
            return;
        }
        // Holds one count per action when uploading is on; with it off the count is 0 and await
        // returns at once.
        CountDownLatch uploads = new CountDownLatch(asyncUploadImage ? actionTypes.length : 0);
        HttpUtil.ResponseCallback uploadCallback = new HttpUtil.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                DetectUtils.logDebug("图片上传成功:" + response);
                uploads.countDown();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed upload ends the session through onError, yet still counts down so await
                // cannot hang.
                sessionCallback.onError(code, msg);
                uploads.countDown();
            }
        };
        for (int i = 0; i < actionTypes.length && running; i++) {
            sessionCallback.onStateTipChanged(actionTypes[i], actionTypes[i].tip);
            Mat frame;
            // Reads at least one frame per action and stops on the first frame that shows the
            // action, which is the one saved, or when running is cleared.
            do {
                frame = device.nextFrame();
            } while (running && !device.isActionDone(frame, actionTypes[i]));
            if (!running) {
                return;
            }
            File image = new File(context.getCacheDir(), "alive_" + i + ".jpg");
            boolean saved = DetectUtils.saveImage(frame, image);
            // The native Mat is released right after saving, whether or not saving worked.
            frame.release();
            if (!saved) {
                sessionCallback.onError(2, "保存图片失败");
                return;
            }
            if (asyncUploadImage) {
                try {
                    // Passing i keeps each upload tied to its image slot; a throw here ends
                    // detection with error 3.
                    HttpUtil.uploadFile(context, image.getPath(), nosConfig, i, uploadCallback);
                } catch (Exception e) {
                    sessionCallback.onError(3, e.toString());
                    return;
                }
            }
        }
        // The loop also ends when running is cleared after an image was handled, e.g. by a failed
        // upload, so success is not reported then.
        if (!running) {
            return;
        }
        sessionCallback.onNativeDetectedPassed();
        if (!needCloudCheck) {
            // Without a cloud check the native pass is final, and uploads still in flight are not
            // waited for.
            sessionCallback.onPassed(true);
            return;
        }
        try {
            uploads.await();
        } catch (InterruptedException e) {
            // An interrupt ends the session without a further callback.
            return;
        }
        // A failed upload clears running through onError, so the cloud check is skipped then, as
        // it is after stop.
        if (running) {
            api.check(actions, sessionCallback);
        }
    }
}
