/*
 * Records a short voice introduction, plays it back, uploads the audio file to UpYun and returns
 * its URL and length in seconds to the caller as an activity result. initUI creates one
 * AudioRecorderManager and one CountDownTimer, and all the click handlers share them. The control
 * button records, stops, plays or pauses depending on the recorder's status; the timer caps
 * recording at maxTime and keeps recordTime current. Recorder callbacks reach the views only
 * through mhandler. Each tap goes through checkPermission, which keeps the listener in mListener
 * so a later all-granted callback can run it. getContent loads a suggested script from the server
 * into tv_content.
 */
package com.vallavio.chat.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDialogSure;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;
import com.vallavio.chat.R;
import com.vallavio.chat.base.EasyPermissions;
import com.vallavio.chat.bean.BaseStringBean;
import com.vallavio.chat.bean.UploadImageResponse;
import com.vallavio.chat.utils.wavutil.AudioRecorderManager;
import com.vallavio.chat.view.RxToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityUserInfoEditVoice extends UI implements EasyPermissions.PermissionCallbacks{

    private ImageView img_btn_back;
    private TextView tv_change_more;
    private TextView tv_content;
    ImageView iv_control;
    private ImageView iv_delete;
    private ImageView iv_complete;
    TextView tv_des;

    /**
     * Request code used by start; the caller matches it in onActivityResult to read the "voice"
     * and "voiceTime" extras.
     */
    public static final int TYPE_VOICE  = 20013;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * recorder callbacks update views on the UI thread.
     */
    Handler mhandler = new Handler();
    /**
     * Elapsed recording time in milliseconds, advanced by the timer ticks. The complete button
     * checks it, and it is divided down to whole seconds for the result.
     */
    private long recordTime = 0;
    /**
     * Recording is capped at 60 000 ms, after which the timer stops the recorder.
     */
    private long maxTime = 60 * 1000;

    CountDownTimer timer;


    @Override
    public void onPermissionsAllGranted() {
        if (mListener!=null)
            mListener.superPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Passes the denied permissions to EasyPermissions with the tip and button strings, so a
        // permanently denied permission can be handled there.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(ActivityUserInfoEditVoice.this, getString(R.string.perm_tip),
                R.string.setting, R.string.cancel_btn, null, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Request code for permission requests; results come back through onRequestPermissionsResult.
     */
    protected static final int RC_PERM = 123;

    private CheckPermListener mListener;
    public interface CheckPermListener {
        //有权限
        void superPermission();
        //无权限
        void noPermission();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityUserInfoEditVoice.class);
        activity.startActivityForResult(intent, TYPE_VOICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView with empty callbacks, so its only effect is to raise the
        // system request for storage and audio when they are missing.
        checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {

            }

            @Override
            public void noPermission() {

            }
        }, R.string.permission_camera_denied, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);

        setContentView(R.layout.activity_user_info_edit_voice);
        SystemBarUtils.readStatusBar1(this);
        initUI();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // audioRecorder and timer are created in initUI, which always runs in onCreate.
        timer.cancel();
        audioRecorder.release();
    }

    RxDialogSure rxDialogSure;


    private void initData() {
        getContent();
    }

    private void initUI() {
        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> finish());
        tv_change_more = (TextView) findViewById(R.id.tv_change_more);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_control = (ImageView) findViewById(R.id.iv_control);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_complete = (ImageView) findViewById(R.id.iv_complete);
        tv_des = (TextView) findViewById(R.id.tv_des);

        audioRecorder = new AudioRecorderManager();
        audioRecorder.setListener(new AudioRecorderManager.AudioListener() {
            @Override
            public void playComplete() {
                // Playback has ended, so the control returns to the play icon and prompt.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_control.setImageResource(R.mipmap.mine_voice_play);
                        tv_des.setText("点击播放");
                    }
                });
            }

            @Override
            public void recordComplete() {
                // Recording has ended. The delete and complete buttons become visible only here,
                // and the countdown is cancelled so it cannot stop the recorder again.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_control.setImageResource(R.mipmap.mine_voice_play);
                        tv_des.setText("点击播放");
                        iv_delete.setVisibility(View.VISIBLE);
                        iv_complete.setVisibility(View.VISIBLE);
                        timer.cancel();
                    }
                });
            }
        });

        //创建一个定时器
        timer = new CountDownTimer(maxTime, 100){
            //重写onTick,获取到的参数是结束时间的毫秒值
            public void onTick(long millisUntilFinished) {
                // Example: with 42 300 ms left, recordTime = 60 000 − 42 300 = 17 700, and the
                // label shows 17s after integer division.
                recordTime = maxTime - millisUntilFinished;
                tv_des.setText("正在录制 00:"+((int)recordTime)/1000+"s，点击停止");
            }
            //倒计时结束
            public void onFinish() {
                // On expiry recordTime is pinned to the full 60 000 ms and recording is stopped,
                // so the UI update happens through recordComplete.
                recordTime = maxTime;
                audioRecorder.stopRecord();
            }
        };

        iv_control.setOnClickListener(v -> {
            try {
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // Status decides the action: idle with an existing wav plays it, idle
                        // without one starts a new recording, recording stops it, and playing
                        // stops playback.
                        if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_NONE) {
                            if (audioRecorder.hasWavFile) {
                                audioRecorder.start();
                                iv_control.setImageResource(R.mipmap.mine_voice_pause);
                                tv_des.setText("正在播放，点击暂停");
                            } else {
                                String name = String.valueOf(System.currentTimeMillis());
                                if (TextUtils.isEmpty(name)) return;
                                audioRecorder.startRecord(name);
                                iv_control.setImageResource(R.mipmap.mine_voice_stop);
                                tv_des.setText("正在录制，点击停止");
                                // Cancelling first clears any pending ticks, so the countdown
                                // restarts from the full maxTime for each new recording.
                                timer.cancel();
                                timer.start();
                            }

                        } else if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_START) {
                            // Only stops the recorder; the icon and buttons change when
                            // recordComplete fires.
                            audioRecorder.stopRecord();
                        } else if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_PLAYING) {
                            audioRecorder.stop();
                            iv_control.setImageResource(R.mipmap.mine_voice_play);
                            tv_des.setText("点击播放");
                        }
                    }

                    @Override
                    public void noPermission() {

                    }
                }, R.string.permission_camera_denied, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);


            } catch (IllegalStateException ignored) {

            }
        });

        // Deleting is refused while recording or playing. Otherwise the UI returns to the
        // start-recording state, the two buttons are hidden again, and the recorder removes its
        // file.
        iv_delete.setOnClickListener(v -> {
            if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_START) {
                RxToast.custom("正在录音，请稍候").show();
                return;
            }

            if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_PLAYING) {
                RxToast.custom("正在播放中，请稍候").show();
                return;
            }

            iv_control.setImageResource(R.mipmap.mine_voice_begin);
            tv_des.setText("点击开始录音");
            iv_delete.setVisibility(View.INVISIBLE);
            iv_complete.setVisibility(View.INVISIBLE);
            audioRecorder.deleteFile();
        });

        iv_complete.setOnClickListener(v -> {
            if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_START) {
                RxToast.custom("正在录音，请稍候").show();
                return;
            }

            if (audioRecorder.getStatus() == AudioRecorderManager.Status.STATUS_PLAYING) {
                RxToast.custom("正在播放中，请稍候").show();
                return;
            }

            // Recordings of 3000 ms or less are rejected: stopping at recordTime 3000 shows the
            // dialog, and 3100 proceeds to upload.
            if (recordTime <= (1000 * 3)) {
                // The dialog is built once on first use and reused on later short recordings.
                if (rxDialogSure == null) {
                    rxDialogSure  = new RxDialogSure(ActivityUserInfoEditVoice.this, R.style.OptionDialogStyle);
                    rxDialogSure.setTitle("提示");
                    rxDialogSure.getSureView().setText("确定");
                    rxDialogSure.setCanceledOnTouchOutside(true);
                    rxDialogSure.setContent("时间太短了，多说两句能够更好的展示自己。");
                    rxDialogSure.setSureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rxDialogSure.dismiss();
                        }
                    });
                }
                rxDialogSure.show();
                return;
            }

            // The upload runs asynchronously, so the UI is reset right away; on success the upload
            // callback finishes the activity.
            String path = audioRecorder.getWavFileAbsolutePath();
            File file = new File(path);
            uploadFileRequest(file);
            iv_control.setImageResource(R.mipmap.mine_voice_begin);
            tv_des.setText("点击开始录音");
            iv_delete.setVisibility(View.INVISIBLE);
            iv_complete.setVisibility(View.INVISIBLE);
        });

        // Fetches another suggested script, replacing the text shown.
        tv_change_more.setOnClickListener(v -> {
            getContent();
        });
    }


    /**
     * Shows a progress dialog and requests the suggested text. Only a response with code 0 changes
     * tv_content; failures and parse errors just dismiss the dialog and keep the previous text.
     */
    private void getContent() {
        DialogMaker.showProgressDialog(ActivityUserInfoEditVoice.this, getString(R.string.prepare_data), true);
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getUserVoiceConfig", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                }  catch (Exception e1) {

                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseStringBean bean = GsonUtil.getBean(response, BaseStringBean.class);
                    if (bean.getCode() == 0) {
                        String data = bean.getData();
                        tv_content.setText(data);
                    }
                }  catch (Exception e) {

                }
            }
        });
    }


    /**
     * Checks that the file exists and is at most 10 485 760 bytes (10 × 1024 × 1024), then posts
     * it to UpYun as a form upload.
     */
    private void uploadFileRequest(File newFile) {
        //上传音频
        if (newFile == null) {
            RxToast.custom("文件不存在").show();
            return;
        }

        if (newFile != null && !newFile.exists()) {
            RxToast.custom("文件不存在").show();
            return;
        }

        //大于10M
        if (newFile.length() > (10 * 1024 * 1024)) {
            RxToast.custom("文件过大").show();
            return;
        }
        // The dialog cannot be dismissed by touching outside it. Error paths dismiss it
        // explicitly, and the success path finishes the activity instead.
        DialogMaker.showProgressDialog(ActivityUserInfoEditVoice.this, getString(R.string.prepare_data)).setCanceledOnTouchOutside(false);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("bucket", "YOUR_UPYUN_BUCKET");
        // The extension is kept from the last dot, so a file named x.wav gives ".wav". The save
        // key becomes android_wav/android_<current millis>.wav.
        int index = newFile.getName().lastIndexOf(".");
        String suffix = newFile.getName().substring(index, newFile.getName().length());
        paramsMap.put("save-key",
                "android_wav/android_" + System.currentTimeMillis() + suffix);
        UploadEngine.getInstance().formUpload
                (newFile, paramsMap,
                        "YOUR_UPYUN_OPERATOR",
                        UpYunUtils.md5("YOUR_UPYUN_PASSWORD"), new UpCompleteListener() {
                            @Override
                            public void onComplete(boolean isSuccess, String result) {
                                try {
                                    // Success is judged by code 200 in the parsed response, not by
                                    // isSuccess. voiceTime is whole seconds, for example 15 700 ms
                                    // gives 15.
                                    UploadImageResponse bean = GsonUtil.getBean(result, UploadImageResponse.class);
                                    if (bean.getCode() == 200) {
                                        Intent intent = new Intent();
                                        intent.putExtra("voice", bean.getUrl());
                                        intent.putExtra("voiceTime", (int)recordTime/1000);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    } else {
                                        DialogMaker.dismissProgressDialog();
                                        RxToast.custom(bean.getMessage()).show();
                                    }
                                } catch (Exception ex) {
                                    // Any exception while parsing or reading the response is
                                    // reported as a failed upload, and the screen stays open.
                                    DialogMaker.dismissProgressDialog();
                                    RxToast.custom("上传失败").show();
                                }
                            }
                        }, new UpProgressListener() {
                            @Override
                            public void onRequestProgress(long bytesWrite, long contentLength) {
                                // Progress is only logged and is not shown to the user.
                                RxLogTool.e("onRequestProgress:" + bytesWrite);
                            }
                        });
    }

    /**
     * Built in initUI and released in onDestroy.
     */
    AudioRecorderManager audioRecorder;


    /**
     * Stores the listener so onPermissionsAllGranted can rerun it. If all permissions are held,
     * superPermission runs at once; otherwise noPermission runs and a request with RC_PERM and the
     * given rationale string follows.
     */
    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        mListener = listener;
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            if (mListener != null) mListener.superPermission();
        } else {
            if (mListener != null) mListener.noPermission();
            EasyPermissions.requestPermissions(ActivityUserInfoEditVoice.this, getString(resString),
                    RC_PERM, mPerms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can report it back through this activity's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ActivityUserInfoEditVoice.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
