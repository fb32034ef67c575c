/*
 * Shows whether the user's account has a phone number and a WeChat account bound, and lets the
 * user bind either one. Each time the screen resumes it fetches the binding status and updates
 * each row's label and whether it can be tapped. Tapping the phone row opens the login screen in
 * bind-phone mode. Tapping the WeChat row sends an authorization request through the app-wide
 * WeChat API; the resulting code comes back as an EventBus event and is posted to the binding
 * endpoint. A 10019 reply offers a forced retry, and a successful bind reloads the status.
 */
package com.vallavio.chat.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vallavio.chat.R;
import com.vallavio.chat.base.BuglyApplicationLike;
import com.vallavio.chat.bean.UserBindingBean;
import com.vallavio.chat.ui.activity.login.LoginActivity;
import com.vallavio.chat.view.RxToast;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity3 extends UI {

    private ImageView img_btn_back;
    private LinearLayout ly_bind_phone, ly_bind_wx;
    private TextView tv_phone, tv_wx;

    /**
     * Created lazily on the first 10019 reply and reused after that, so its title, buttons and
     * content are configured only once.
     */
    private RxDialogSureCancelNew rxDialogSureCancelNew;

    /**
     * Starts the screen from any context and passes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity3.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings3);
        SystemBarUtils.readStatusBar1(this);
        // Must be registered before an authorization event can arrive in onEvent, and is paired
        // with the unregistration in onDestroy.
        RxEventBusTool.registerEventBus(this);
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means the phone row is refreshed when the user
        // returns from the bind-phone login flow.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxEventBusTool.unRegisterEventBus(this);
    }

    private void initData() {
        // Posts with no body, and any server code other than 0 leaves the rows unchanged. Nothing
        // here shows a progress dialog; the dismiss calls only close one that bindWxRequest may
        // have left open.
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/thirdBinding/getUserThirdBinging", null, new CallBackUtil.CallBackString() {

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
                    UserBindingBean userBindingBean = GsonUtil.getBean(response, UserBindingBean.class);
                    if (userBindingBean.getCode() == 0) {
                        // A bound row is made unclickable so the user cannot bind it again, while
                        // an unbound row shows the not-bound label and stays tappable.
                        if (userBindingBean.getData().isIsBindingMobile()) {
                            ly_bind_phone.setClickable(false);
                            tv_phone.setText(userBindingBean.getData().getMobile());
                        } else {
                            ly_bind_phone.setClickable(true);
                            tv_phone.setText("未绑定");
                        }
                        if (userBindingBean.getData().isIsBindingWxApp()) {
                            ly_bind_wx.setClickable(false);
                            tv_wx.setText("已绑定");
                        } else {
                            ly_bind_wx.setClickable(true);
                            tv_wx.setText("未绑定");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    private void initUI() {

        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> finish());

        ly_bind_phone = (LinearLayout) findViewById(R.id.ly_bind_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ly_bind_wx = (LinearLayout) findViewById(R.id.ly_bind_wx);
        tv_wx = (TextView) findViewById(R.id.tv_wx);

        ly_bind_phone.setOnClickListener(v -> {
            LoginActivity.start(SettingsActivity3.this, LoginActivity.BIND_PHONE);
        });

        ly_bind_wx.setOnClickListener(v -> {
            bindwx();
        });


    }


    private void bindwx() {
        // If the client is not installed, or its supported API level is below the required value,
        // a toast is shown and no request is sent.
        if (!BuglyApplicationLike.api.isWXAppInstalled()) {
            RxToast.custom("请先安装微信客户端", 2).show();
            return;
        }
        if (BuglyApplicationLike.api.getWXAppSupportAPI() < 0x21020001) {
            RxToast.custom("请先更新微信客户端", 2).show();
            return;
        }
        // sendReq does not return a result here; the authorization code arrives later through
        // onEvent.
        SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求后原样带回
        req.state = "diandi_wx_login";

        BuglyApplicationLike.api.sendReq(req);
    }

    /**
     * forceBinding is 0 on the first attempt and 1 only after the user confirms. For example, an
     * event carrying code "abc" calls bindWxRequest("abc", 0); a 10019 reply opens the dialog, and
     * tapping sure calls bindWxRequest("abc", 1).
     */
    private void bindWxRequest(final String code, int forceBinding) {
        // Both callbacks below dismiss this progress dialog.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("forceBinding", forceBinding);
        jsonObject.addProperty("thirdCode", code);
        jsonObject.addProperty("thirdType", "1");

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/thirdBinding/bindingWx", jsonObject.toString(), new CallBackUtil.CallBackString() {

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
                    BaseBean baseBean = GsonUtil.getBean(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        RxToast.custom("绑定成功").show();
                        // Reloading the status turns the WeChat row to bound and makes it
                        // unclickable.
                        initData();
                    } else if (baseBean.getCode() == 10019) {
                        if (rxDialogSureCancelNew == null) {
                            rxDialogSureCancelNew = new RxDialogSureCancelNew(SettingsActivity3.this, R.style.OptionDialogStyle);
                            rxDialogSureCancelNew.setTitle("提示");
                            rxDialogSureCancelNew.getSureView().setText("确定");
                            rxDialogSureCancelNew.getCancelView().setText("取消");
                            rxDialogSureCancelNew.setCanceledOnTouchOutside(true);
                            rxDialogSureCancelNew.setContent("此微信已存在账号，是否强制绑定？");
                            rxDialogSureCancelNew.setCancelListener((v -> {
                                rxDialogSureCancelNew.dismiss();
                            }));
                        }
                        // Set outside the null check so that each 10019 reply rebinds the sure
                        // button to the current code, not to the code from when the dialog was
                        // first built.
                        rxDialogSureCancelNew.setSureListener(v -> {
                            bindWxRequest(code, 1);
                            rxDialogSureCancelNew.dismiss();
                        });
                        rxDialogSureCancelNew.show();
                    } else {
                        // For any other code, the server's message is shown as-is.
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Delivered on the main thread because bindWxRequest shows dialogs and the response handling
     * touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSynEvent messageEvent) {
        RxLogTool.e("ActivityLogin onEvent....");
        // Only events with tag 50001 and a non-null object start a bind, using the object's string
        // form as the authorization code.
        if (messageEvent.getTag() == 50001) {
            if (messageEvent.getObj() != null) {
                bindWxRequest(messageEvent.getObj().toString(), 0);
            }
        }
    }

}
