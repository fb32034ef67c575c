/*
 * Lets the user pick an ID-card photo from the camera or the gallery, then straightens, compresses
 * and uploads it with the UpYun form upload. It sends the resulting URL to the OCR endpoint and,
 * once the name and number are shown, checks them before opening ActivityAuthVideo. The field
 * status drives the submit button: each successful upload sets it to 1, each successful OCR sets
 * it to 2, and taps do nothing, run OCR, or validate and continue. Camera and gallery access go
 * through checkPermission, which stores a CheckPermListener that onPermissionsAllGranted later
 * calls once the runtime request succeeds.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxFileTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxTimeTool;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;
import com.vallavio.chat.R;
import com.vallavio.chat.base.EasyPermissions;
import com.vallavio.chat.bean.OCRBean;
import com.vallavio.chat.bean.UploadImageResponse;
import com.vallavio.chat.utils.IdCardUtil;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.utils.RxPhotoTool;
import com.vallavio.chat.utils.TimeFormatUtil;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;
import com.vallavio.chat.view.dialog.RxDialogSelectImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * - 照片认证
 */
public class ActivityAuthPicture extends UI implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed to EasyPermissions.requestPermissions; onRequestPermissionsResult
     * forwards every result to EasyPermissions without checking it.
     */
    protected static final int RC_PERM = 123;
    /**
     * Holds only the most recent listener: each checkPermission call overwrites it, and
     * onPermissionsAllGranted calls whichever one is stored at that moment.
     */
    private CheckPermListener mListener;
    /**
     * superPermission runs either at once when the permissions are already held or later from
     * onPermissionsAllGranted; noPermission runs just before the system prompt is requested, not
     * after a refusal.
     */
    public interface CheckPermListener {
        //权限通过后的回调方法
        void superPermission();
        //权限拒绝后的回调方法
        void noPermission();
    }
    /**
     * Bound in initUI; the OCR title, name and number views stay INVISIBLE until an OCR request
     * succeeds and are hidden again after every new upload.
     */
    private SelectableRoundedImageView iv_pic;
    private ImageView iv_sure;
    private TextView ocr_detail_title;
    private EditText et_card_name;
    private TextView tv_card_no;

    private ImageView img_btn_back;
    /**
     * URL returned by the last successful upload; it is sent to OCR as frontPicture and passed on
     * to ActivityAuthVideo.
     */
    private String submitUrl;
    private int status = 0;//0：没有上传照片，1：已上传照片，2：OCR扫描成功

    /**
     * Created once in initUI; its camera and gallery click listeners are set again each time the
     * picture is tapped, replacing the earlier ones.
     */
    RxDialogSelectImage rxDialogSelectImage;

    /**
     * Filled from the OCR response; at submit cardname is replaced by the edited text, while
     * cardno and birthday keep the OCR values.
     */
    private String cardname,cardno,birthday;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityAuthPicture.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_picture);
        //顶部高度适配
        SystemBarUtils.readStatusBar1(this);
        // Must run after setContentView, because initUI looks up views in that layout.
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //OCR识别卡里照片
    private void requestOCR() {
        // The progress dialog opened here is dismissed in both the failure and the response
        // callback.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        ArrayMap params = new ArrayMap<>();
        params.put("frontPicture",submitUrl);
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/authentication/ocrCheck", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception ex) {
                }
                RxLogTool.e("/authentication/ocrCheck" + e.toString());
            }

            @Override
            public void onResponse(String responseInfo) {
                try {
                    DialogMaker.dismissProgressDialog();
                    OCRBean bean = GsonUtil.getBean(responseInfo, OCRBean.class);
                    // Code 0 moves status to 2, so the next tap on iv_sure validates instead of
                    // calling OCR again; any other code shows the server message and leaves status
                    // at 1, so tapping again retries OCR.
                    if (bean.getCode() == 0) {
                        status = 2;
                        birthday = bean.getData().getBirthday();
                        cardname = bean.getData().getCardName();
                        cardno = bean.getData().getCardNo();
                        et_card_name.setText(cardname);
                        tv_card_no.setText(cardno);
                        ocr_detail_title.setVisibility(View.VISIBLE);
                        et_card_name.setVisibility(View.VISIBLE);
                        tv_card_no.setVisibility(View.VISIBLE);
                        iv_sure.setImageResource(R.mipmap.button_next_check);//变成可点击状态
                    } else {
                        RxToast.custom(bean.getMsg()).show();
                    }

                } catch (Exception e) {
                    // The dialog was already dismissed before parsing, so a parse error or missing
                    // data is only logged and status is unchanged.
                    RxLogTool.e("/authentication/ocrCheck" + e.toString());
                }
            }

        });
    }

    private void initUI() {
        //区域控件初始化
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> {
            //点击返回按钮
            finish();
        });

        iv_pic = findViewById(R.id.iv_pic);
        ocr_detail_title = findViewById(R.id.ocr_detail_title);
        et_card_name = findViewById(R.id.et_card_name);
        tv_card_no = findViewById(R.id.tv_card_no);
        iv_sure = findViewById(R.id.iv_sure);

        // Matches status 0: placeholder background, OCR area hidden, submit image in its unchecked
        // look.
        iv_pic.setBackgroundResource(R.mipmap.auth_picture_bg);//照片选取显示
        ocr_detail_title.setVisibility(View.INVISIBLE);
        et_card_name.setVisibility(View.INVISIBLE);//输入不可见
        tv_card_no.setVisibility(View.INVISIBLE);
        iv_sure.setImageResource(R.mipmap.button_submit_uncheck);//按钮不可点击状态
        //点击选择图片
        rxDialogSelectImage = new RxDialogSelectImage(this, R.style.BottomDialogStyle);
        iv_pic.setOnClickListener(v -> {
            //弹出底部拍照框及相册按钮
            rxDialogSelectImage.show();
            // Taking a photo needs only CAMERA; the gallery branch below asks for both storage
            // permissions.
            rxDialogSelectImage.getTv_camera().setOnClickListener(v1 -> {
                //点击拍照
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        RxPhotoTool.openCameraImage(ActivityAuthPicture.this);
                        // The dialog closes only once permission is available; when a prompt is
                        // needed it stays open until onPermissionsAllGranted runs this callback.
                        rxDialogSelectImage.dismiss();
                    }
                    @Override
                    public void noPermission() {
                    }
                }, R.string.no_permission, Manifest.permission.CAMERA);
            });
            rxDialogSelectImage.getTv_file().setOnClickListener(v12 -> {
                //从相册选择图片
                checkPermission(new CheckPermListener() {
                    @Override
                    public void superPermission() {
                        RxPhotoTool.openLocalImage(ActivityAuthPicture.this);
                        rxDialogSelectImage.dismiss();
                    }
                    @Override
                    public void noPermission() {
                    }
                }, R.string.no_permission, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            });
        });
        //提交按钮
        iv_sure.setOnClickListener(v -> {
            // With no uploaded photo, taps are ignored.
            if (status == 0) {
                return;
            }
            // Status 1 with an empty submitUrl falls through both branches and does nothing.
            if (status == 1 && !TextUtils.isEmpty(submitUrl)) {
                //没有信息，请求OCR接口，提取卡信息
                requestOCR();
            } else if (status == 2) {
                // The OCR birthday string must match this exact pattern to be parsed; the date
                // must be at least 18 years back to continue.
                if (!TimeFormatUtil.isHave18Years(RxTimeTool.string2Date("yyyy\u5e74MM\u6708dd\u65e5", birthday))) {
                    RxToast.custom("未成年人不得申请成为聊主").show();
                    return;
                }

                // Re-reading the EditText lets the user correct the OCR name; trimming turns a
                // whitespace-only entry into empty, which is rejected.
                cardname = et_card_name.getText().toString().trim();
                if (TextUtils.isEmpty(cardname)) {
                    RxToast.custom("姓名不能为空").show();
                    return;
                }

                // The number comes from a TextView, so only the OCR value is checked here.
                if (!IdCardUtil.isIdCardNo(cardno)) {
                    RxToast.custom("身份证号码不正确").show();
                    return;
                }
                // finish() removes this screen, so going back from the video step does not return
                // here.
                ActivityAuthVideo.start(this, submitUrl, cardname, cardno);
                finish();
            }
        });
    }

    /**
     * Path of the last chosen image, possibly replaced by the rotated copy; it is also the
     * fallback file when compression fails.
     */
    String avatorPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera or gallery action leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 5001) {//拍照
            // If no camera URI is set, nothing happens and no progress dialog is shown.
            if (RxPhotoTool.imageUriFromCamera != null) {
                avatorPath = RxPhotoTool.getImageAbsolutePath(this, RxPhotoTool.imageUriFromCamera);
                // Compressed output goes to this directory, created first so Luban can write
                // there.
                final String imageDir = RxFileTool.getRootPath() + "/vallavio/images";
                RxFileTool.createOrExistsDir(imageDir);
                // This dialog is dismissed in uploadAvatorRequest, on each rejection path and on
                // upload completion.
                DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
                //纠正照片旋转方向
                int degree = RxImageTool.readPictureDegree(avatorPath);
                // Rotation is fixed only for a positive EXIF degree; the returned path is used for
                // compression from here on.
                if (degree > 0) {
                    avatorPath = RxImageTool.amendRotatePhoto(avatorPath, avatorPath, this);
                    RxLogTool.e("degree new path:" + avatorPath);
                }
                // ignoreBy(100) leaves images under 100 KB uncompressed; the filter returns false
                // for empty paths and .gif files, keeping them out of compression.
                Luban.with(this)
                        .load(avatorPath)
                        .ignoreBy(100)
                        .setTargetDir(imageDir)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                uploadAvatorRequest(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // When compression fails, the uncompressed file at avatorPath is
                                // uploaded instead, so a photo is still sent.
                                uploadAvatorRequest(new File(avatorPath));
                            }
                        }).launch();
            }
        } else if (resultCode == RESULT_OK && requestCode == 5002) {//相册

            // The gallery image path is resolved from the Uri in the result intent.
            avatorPath = RxPhotoTool.getImageAbsolutePath(this, data.getData());
            final String imageDir = RxFileTool.getRootPath() + "/vallavio/images";
            RxFileTool.createOrExistsDir(imageDir);
            DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
            //纠正照片旋转方向
            int degree = RxImageTool.readPictureDegree(avatorPath);
            if (degree > 0) {
                avatorPath = RxImageTool.amendRotatePhoto(avatorPath, avatorPath, this);
                RxLogTool.e("degree new path:" + avatorPath);
            }
            // Same rotate, compress and upload steps as the camera branch; a change to one should
            // be matched in the other.
            Luban.with(this)
                    .load(avatorPath)
                    .ignoreBy(100)
                    .setTargetDir(imageDir)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            uploadAvatorRequest(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadAvatorRequest(new File(avatorPath));
                        }
                    }).launch();
        }
    }

    //上传又拍云
    private void uploadAvatorRequest(File file) {
        // No upload callback will run on these early returns, so each one dismisses the progress
        // dialog itself.
        if (file == null) {
            DialogMaker.dismissProgressDialog();
            RxToast.custom("文件不存在").show();
            return;
        }
        if (file != null && !file.exists()) {
            DialogMaker.dismissProgressDialog();
            RxToast.custom("文件不存在").show();
            return;
        }

        // 10 * 1024 * 1024 = 10,485,760 bytes; any larger file is rejected before upload.
        if (file.length() > 10 * 1024 * 1024) {
            DialogMaker.dismissProgressDialog();
            RxToast.custom("文件过大").show();
            return;
        }

        Map<String,Object> paramsMap = new HashMap<String,Object>();
        paramsMap.put("bucket", "static-xl");

        // Keeps the extension with its dot: "img_1.jpg" gives index 5 and ".jpg", so the key
        // becomes "android_pictures/android_<millis>.jpg"; a name without a dot gets no extension.
        int index = file.getName().lastIndexOf(".");
        String substring = index < 0 ? "" : file.getName().substring(index);
        final String savePath = "android_pictures/android_" + System.currentTimeMillis() + substring;
        paramsMap.put("save-key", savePath);
        // The password is sent as the MD5 produced by UpYunUtils.md5, together with the operator
        // name and the bucket and save-key parameters.
        UploadEngine.getInstance().formUpload(file, paramsMap, "YOUR_UPYUN_OPERATOR",
                UpYunUtils.md5("YOUR_UPYUN_PASSWORD"), new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // The dialog closes whether the upload succeeded or not.
                        DialogMaker.dismissProgressDialog();
                        // A result that cannot be parsed yields null and the generic upload-failed
                        // toast.
                        UploadImageResponse bean = GsonUtil.getBean(result, UploadImageResponse.class);
                        if (bean != null) {
                            // Code 200 sets status back to 1 even after an OCR, hiding the old OCR
                            // results so the new photo must be scanned before submitting.
                            if (bean.getCode() == 200) {
                                status = 1;//上传成功
                                submitUrl = bean.getUrl();
                                RxImageTool.loadNormalImage(ActivityAuthPicture.this, submitUrl, iv_pic);
                                //初始化OCR区域状态
                                ocr_detail_title.setVisibility(View.INVISIBLE);
                                et_card_name.setVisibility(View.INVISIBLE);
                                tv_card_no.setVisibility(View.INVISIBLE);
                                iv_sure.setImageResource(R.mipmap.button_submit_check);//变成可点击状态

                            } else {
                                RxToast.custom(bean.getMessage()).show();
                            }
                        } else {
                            RxToast.custom("上传失败").show();
                        }
                    }
                }, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        // Progress is only logged; the UI shows just the spinning dialog.
                        RxLogTool.e("onRequestProgress:" + bytesWrite);
                    }
                });
    }

    /**
     * Stores the listener, then either calls superPermission immediately or calls noPermission and
     * asks for all of mPerms with the given rationale string.
     */
    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        mListener = listener;
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            //true 已有权限
            if (mListener != null) {
                mListener.superPermission();
            }
        } else {
            //false 无权限 调用EasyPermissions.requestPermissions方法
            if (mListener != null) {
                mListener.noPermission();
            }
            EasyPermissions.requestPermissions(this, getString(resString),
                    RC_PERM, mPerms);
        }
    }

    //回调接口
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handing the result to EasyPermissions makes it call onPermissionsAllGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //把结果传递给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsAllGranted() {
        // Runs the stored listener, so the camera or gallery opens once the whole request is
        // granted.
        if (mListener != null) {
            mListener.superPermission();
        }
    }

    /**
     * On denial, EasyPermissions may show the perm_tip message with a settings button when the
     * permissions were denied permanently.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //处理权限名字字符串
        //跳转到应用程序设置界面
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.perm_tip),
                R.string.setting, R.string.cancel_btn, null, perms);
    }

    /**
     * A partial grant does nothing; only onPermissionsAllGranted continues the action.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
}
