/*
 * Runs the real-name check that follows ID card capture. The launching intent supplies a card
 * image URL, name and number. A tap on the confirm button first needs camera and storage
 * permission, then asks the server whether another attempt is allowed, and if so opens
 * ActivityAuthVideoMain. Later results arrive as event-bus events: a token event triggers a JSON
 * POST with the card data and token, and every outcome, including a liveness failure, appears in
 * one shared dialog. The listener stored by checkPermission is what links a later permission grant
 * back to authClick.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.BaseBooleanBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDialogSure;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.vallavio.chat.R;
import com.vallavio.chat.base.EasyPermissions;
import com.vallavio.chat.bean.IsAuthenticationBean;
import com.vallavio.chat.view.RxToast;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityAuthVideo extends UI implements EasyPermissions.PermissionCallbacks {


    /**
     * Request code passed to EasyPermissions when camera or storage permissions are missing.
     */
    protected static final int RC_PERM = 123;
    /**
     * Listener from the latest checkPermission call; onPermissionsAllGranted runs its
     * superPermission after the user grants the request.
     */
    private CheckPermListener mListener;

    private ImageView img_btn_back;
    private ImageView iv_sure;
    /**
     * One dialog reused for success, failure and liveness messages. Each use resets the title,
     * button text, content and click listener, so a listener left by an earlier message, such as
     * the one that finishes the activity, does not carry over.
     */
    private RxDialogSure rxDialogJoin;
    /**
     * Card fields read from the launching intent; they are sent unchanged in requestAuth and stay
     * null if the activity was opened without them.
     */
    private String imgUrl;
    private String cardName;
    private String cardNo;

    /**
     * Puts the three card values under the keys that onParseIntent reads back, so the keys must
     * match in both places.
     */
    public static void start(Context context, String imgUrl, String cardName, String cardNo) {
        Intent intent = new Intent(context, ActivityAuthVideo.class);
        intent.putExtra("imgUrl", imgUrl);
        intent.putExtra("cardName", cardName);
        intent.putExtra("cardNo", cardNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_video);
        SystemBarUtils.readStatusBar1(this);
        // Registered for the whole activity lifetime so onEvent receives events while
        // the liveness screen is on top. Unregistered in onDestroy.
        RxEventBusTool.registerEventBus(this);
        initUI();
        onParseIntent();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so that a destroyed activity receives no more
        // token events.
        RxEventBusTool.unRegisterEventBus(this);
    }

    private void onParseIntent() {
        imgUrl = getIntent().getStringExtra("imgUrl");
        cardName = getIntent().getStringExtra("cardName");
        cardNo = getIntent().getStringExtra("cardNo");
    }

    /**
     * Sends cardCode, cardName, frontPicture and token as JSON. A code of 0 with a passing result
     * shows the success dialog. A code of 0 without a pass shows the failure dialog with the data
     * message, and any other code shows the failure dialog with the top-level message.
     */
    private void requestAuth(String token) {
        // The progress dialog stays open until one of the two callbacks dismisses it.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data),
                true);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("cardCode", cardNo);
        jsonObject.addProperty("cardName", cardName);
        jsonObject.addProperty("frontPicture", imgUrl);
        jsonObject.addProperty("token", token);
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/authentication/judgeAuthentication",
                jsonObject.toString(), new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // If closing the dialog or showing the failure throws, the exception is
                        // only logged, and the network error is still logged after it.
                        try {
                            DialogMaker.dismissProgressDialog();
                            showFailedText("网络错误，请重试");
                        } catch (Exception e1) {
                            RxLogTool.e("/authentication/judgeAuthentication" + e1.toString());
                        }
                        RxLogTool.e("/authentication/judgeAuthentication" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            DialogMaker.dismissProgressDialog();
                            IsAuthenticationBean isAuthenticationBean = GsonUtil.getBean(response, IsAuthenticationBean.class);
                            if (isAuthenticationBean.getCode() == 0) {
                                // getData is read only when the code is 0; if it returns null, the
                                // exception falls into the catch below, which shows a
                                // network-error toast instead of a dialog.
                                if (isAuthenticationBean.getData().isIsPass()) {
                                    rxDialogJoin.setTitle("实名认证成功");
                                    rxDialogJoin.getSureView().setText("我知道了");
                                    rxDialogJoin.setCanceledOnTouchOutside(true);
                                    rxDialogJoin.setContent("实名认证已成功");
                                    // Only the success button finishes the activity, returning to
                                    // the previous screen; every failure button just dismisses the
                                    // dialog.
                                    rxDialogJoin.setSureListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                            rxDialogJoin.dismiss();
                                        }
                                    });
                                    rxDialogJoin.show();
                                } else {
                                    showFailedText(isAuthenticationBean.getData().getMsg());

                                }
                            } else {
                                showFailedText(isAuthenticationBean.getMsg());
                            }
                        } catch (Exception e) {
                            RxToast.custom("网络错误，请重试").show();
                            RxLogTool.e("/authentication/ocrCheck" + e.toString());

                        }
                    }
                });
    }

    /**
     * Failure dialog whose button only dismisses it, leaving the user on this screen to tap
     * confirm again.
     */
    private void showFailedText(String msg) {
        rxDialogJoin.setTitle("实名认证失败");
        rxDialogJoin.getSureView().setText("我知道了");
        rxDialogJoin.setCanceledOnTouchOutside(true);
        rxDialogJoin.setContent(msg);
        rxDialogJoin.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxDialogJoin.dismiss();
            }
        });
        rxDialogJoin.show();
    }

    private void initUI() {
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(view -> finish());
        iv_sure = findViewById(R.id.iv_sure);
        // Created once here and reused everywhere, so requestAuth, showFailedText and onEvent rely
        // on initUI having run first.
        rxDialogJoin = new RxDialogSure(this, R.style.OptionDialogStyle);
        // Asks for camera and both storage permissions. noPermission is empty, so when a request
        // is needed nothing happens until the grant reaches onPermissionsAllGranted, which then
        // calls authClick.
        iv_sure.setOnClickListener(view -> checkPermission(new CheckPermListener() {
            @Override
            public void superPermission() {
                authClick();
            }

            @Override
            public void noPermission() {

            }
        }, R.string.no_permission, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                        .READ_EXTERNAL_STORAGE));
    }

    /**
     * Posts with no parameters to check whether another attempt is allowed. A code of 0 opens the
     * liveness screen, and any other code shows the server message as a toast. On network failure
     * only the progress dialog is closed.
     */
    final void authClick() {
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/authentication/judgeAuthenticationTimes"
                , null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseBooleanBean baseBooleanBean = GsonUtil.getBean(response, BaseBooleanBean.class);
                    if (baseBooleanBean.getCode() == 0) {
                        ActivityAuthVideoMain.start(ActivityAuthVideo.this);
                    } else {
                        RxToast.custom(baseBooleanBean.getMsg()).show();
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    // Tags 10001 and 10002 carry a token for the auth request, 10003 carries a failure message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSynEvent event) {
        // Tags 10001 and 10002 run the same request. A payload that is not a String throws a
        // ClassCastException, which is swallowed, so no request is sent.
        if (event.getTag() == 10001) {
            try {
                requestAuth((String) event.getObj());
            } catch (Exception e1) {
            }
        } else if (event.getTag() == 10002) {
            try {
                requestAuth((String) event.getObj());
            } catch (Exception e1) {
            }
        } else if (event.getTag() == 10003) {
            // Shows the event's message in the shared dialog; its button only dismisses it, so the
            // user can start again from the confirm button.
            try {
                String msg = (String) event.getObj();
                rxDialogJoin.setTitle("活体检测失败");
                rxDialogJoin.getSureView().setText("我知道了");
                rxDialogJoin.setCanceledOnTouchOutside(true);
                rxDialogJoin.setContent(msg);
                rxDialogJoin.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rxDialogJoin.dismiss();
                    }
                });
                rxDialogJoin.show();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * The listener is stored first so a later grant can reach it. If all permissions are held,
     * superPermission runs at once. Otherwise noPermission runs, then the permissions are
     * requested under RC_PERM with resString as the rationale text.
     */
    public void checkPermission(CheckPermListener listener, int resString, String... mPerms) {
        mListener = listener;
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            if (mListener != null)
                mListener.superPermission();
        } else {
            if (mListener != null)
                mListener.noPermission();
            EasyPermissions.requestPermissions(this, getString(resString), RC_PERM, mPerms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions with this activity as the PermissionCallbacks
        // receiver, which is how the callbacks below are reached.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsAllGranted() {
        // Reuses the listener saved by checkPermission, so a grant after the system prompt
        // continues into authClick just like a tap with permissions already held.
        if (mListener != null)
            mListener.superPermission();
    }

    /**
     * Grants of single permissions do nothing; only onPermissionsAllGranted continues the flow.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Passes the denied list to EasyPermissions with the tip text, the setting and cancel
        // button labels, and a null final argument.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.perm_tip), R.string.setting, R.string.cancel_btn, null, perms);
    }

    /**
     * The two outcomes of checkPermission: superPermission when all permissions are held or later
     * granted, and noPermission when a request has to be made first.
     */
    public interface CheckPermListener {
        void superPermission();

        void noPermission();
    }
}
