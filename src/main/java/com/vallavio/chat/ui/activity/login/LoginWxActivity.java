/*
 * Entry login screen that offers WeChat authorization, a link to phone login and a link to the
 * user agreement. onCreate registers on the event bus, asks for storage permissions, shows a
 * kick-out notice when started with KICK_OUT set, and wires the buttons. The WeChat button sends a
 * SendAuth request. Its result comes back as event 50001, carrying the authorization code, which
 * onEvent passes to wxCheckRole. wxCheckRole posts the code to /register/wxThirdInfoByCode and
 * uses the returned role for routing. Role 2 opens LoginChooseRoleActivity with the unionid; any
 * other role goes through loginRequest and imLogin as role "1". Event 10005 closes this screen, so
 * the bus registration must last from onCreate to onDestroy.
 */
package com.vallavio.chat.ui.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.ClientType;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vallavio.chat.R;
import com.vallavio.chat.base.BuglyApplicationLike;
import com.vallavio.chat.base.nimbase.DemoCache;
import com.vallavio.chat.bean.CheckRoleBean;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.view.RxToast;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginWxActivity extends UI {
    private ImageView iv_wx_login;
    /**
     * Extra key shared by start() and onParseIntent.
     */
    private static final String KICK_OUT = "KICK_OUT";
    private RelativeLayout rl_phone_login;
    private TextView tv_link;
    /**
     * Links the permission request to the annotated handlers below; MPermission picks the handler
     * whose annotation carries this same code.
     */
    private static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    private final String[] BASIC_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static void start(Context context) {
        start(context,false);
    }


    /**
     * CLEAR_TOP removes any activities above an existing instance of this screen, and SINGLE_TOP
     * lets that instance be reused instead of stacking a second login screen.
     */
    public static void start(Context context, boolean kickOut) {
        final Intent intent = new Intent(context, LoginWxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that the WeChat code event 50001 and the 10005 finish event reach
        // onEvent.
        RxEventBusTool.registerEventBus(this);
        setContentView(R.layout.login_wx_activity);
        SystemBarUtils.readStatusBar1(this);
        requestBasicPermission();
        onParseIntent();
        switchView();

    }
    private void requestBasicPermission() {
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();

    }
    /**
     * Nothing extra is needed once the permissions are granted.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding, the annotated grant and deny handlers are never called.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Denied and never-ask-again share one handler. It only shows a toast, and the login buttons
     * still work.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        ToastHelper.showToast(this, "授权失败");
    }
    private void onParseIntent() {
        // False unless the two-argument start() was called with kickOut true; the one-argument
        // start() always passes false.
        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            // Turns the kicked client type into a label for the notice. Windows and MAC share one
            // label, and any value not listed, including unknown ones, falls to the default label.
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case ClientType.Web:
                    client = "网页端";
                    break;
                case ClientType.Windows:
                    client = "电脑端";
                    break;
                case ClientType.REST:
                    client = "服务端";
                    break;
                case ClientType.MAC:
                    client = "电脑端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // The label is inserted into the kickout_content format string. No listener is passed,
            // so the dialog is informational only.
            EasyAlertDialogHelper.showOneButtonDiolag(LoginWxActivity.this, getString(R.string.kickout_notify),
                    String.format(getString(R.string.kickout_content), client),
                    getString(R.string.ok), true, null);
        }
    }
    private void switchView(){


        iv_wx_login = (ImageView)findView(R.id.iv_wx_login);
        rl_phone_login = (RelativeLayout)findView(R.id.rl_phone_login);
        tv_link = (TextView)findViewById(R.id.tv_link);
        SpannableString txt = new SpannableString("注册即表示同意《用户隐私协议》");
        // The string is 15 characters long, so offsets 7 to 15 cover its last eight characters,
        // the bracketed agreement title. Editing the text means recomputing both offsets.
        txt.setSpan(new TextAppearanceSpan(this, R.style.ChengNormalStyle), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_link.setText(txt);
        // Opens the agreement page in ActivityWebView.
        tv_link.setOnClickListener(v->{
            ActivityWebView.startActivity(this,
                    "https://www.chatapp.example/article/detail/0526820064", true);
        });
        iv_wx_login.setOnClickListener(v->{
            loginClick();
        });
        rl_phone_login.setOnClickListener(v->{
            // Phone login is a separate screen; this one stays on the back stack below it.
            LoginActivity.start(this);
    });
    }
    private void loginClick(){
        // Either check failing shows a toast and returns before any request is built, so no event
        // 50001 can follow.
        if (!BuglyApplicationLike.api.isWXAppInstalled()) {
            RxToast.custom("请先安装微信客户端", 2).show();
            return;
        } else if (BuglyApplicationLike.api.getWXAppSupportAPI() < 0x21020001) {
            RxToast.custom("请先更新微信客户端", 2).show();
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // The scope and the fixed state string travel with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // The result does not return to this method; it arrives later through onEvent as tag
        // 50001.
        BuglyApplicationLike.api.sendReq(req);
    }
    private void wxCheckRole(String code){
        DialogMaker.showProgressDialog(this, getString(R.string.nim_status_logining), true);
        JsonObject jsonObject = new JsonObject();
        // The authorization code from the WeChat callback is sent with a fixed thirdType of "1".
        jsonObject.addProperty("thirdCode",code);
        jsonObject.addProperty("thirdType", "1");
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL+"/register/wxThirdInfoByCode", jsonObject.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                }catch (Exception e1){}
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    CheckRoleBean checkRoleBean = GsonUtil.getBean(response,CheckRoleBean.class);
                    // On code 0 the unionid is stored, and the saved login_account and
                    // login_password are reset to empty strings before routing.
                    if(checkRoleBean.getCode()==0){
                        RxSharedPreferencesUtil.getInstance().putString("WxUnionid",checkRoleBean.getData().getWxUnionid());
                        RxSharedPreferencesUtil.getInstance().putString("login_account","");
                        RxSharedPreferencesUtil.getInstance().putString("login_password","");
                        // Role 2 from the server opens the role chooser. It passes a null mobile
                        // and password there, so the chooser uses loginType "2". Every other role
                        // logs in directly as role "1".
                        if (checkRoleBean.getData().getRole()==2){
                            LoginChooseRoleActivity.start(LoginWxActivity.this,null,null,checkRoleBean.getData().getWxUnionid());

                        }else{
                            loginRequest(checkRoleBean.getData().getWxUnionid());

                        }
                    }else{
                        RxToast.custom(checkRoleBean.getMsg()).show();
                    }
                }catch (Exception e){}
            }
        });
    }
    /**
     * Same request as the chooser's loginRequest, but loginType "2" and role "1" are fixed here
     * and only the unionid varies.
     */
    private void loginRequest(String wxunionid){
        DialogMaker.showProgressDialog(this, getString(R.string.nim_status_logining), true);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("loginType","2");
        jsonObject.addProperty("role", "1");
        jsonObject.addProperty("wxUnionid", wxunionid);
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL+"/register/login", jsonObject.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                }catch (Exception e1){}
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    AccountTokenBean accountTokenBean = GsonUtil.getBean(response,AccountTokenBean.class);
                    if(accountTokenBean.getCode()==0){
                        // The token and role are saved before the IM login, and both failure
                        // callbacks of imLogin remove the token again.
                        RxLoginTool.saveToken(accountTokenBean);
                        RxLoginTool.setRole("1");
                        imLogin(accountTokenBean.getData().getYxAccid(),accountTokenBean.getData().getYxToken());
                    }else{
                        RxToast.custom(accountTokenBean.getMsg()).show();
                    }
                }catch (Exception e){}
            }
        });
    }

    private void imLogin(final String imaccount,final String imtoken) {

        // A new dialog is shown because onResponse dismissed the previous one.
        DialogMaker.showProgressDialog(LoginWxActivity.this, getString(R.string.logining), true);
        NimUIKit.login(new LoginInfo(imaccount, imtoken), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                DialogMaker.dismissProgressDialog();
                DemoCache.setAccount(imaccount);
                saveLoginInfo(imaccount,imtoken);
                // Also finishes LoginChooseRoleActivity if it is open. This screen finishes itself
                // on the next lines as well.
                RxEventBusTool.sendEvents(10005);
                MainActivity.start(LoginWxActivity.this, null);
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                RxToast.custom("登录失败,请重试", 2).show();
                RxLoginTool.removeToken();

            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                RxToast.custom("登录失败,请重试", 2).show();
                RxLoginTool.removeToken();
            }
        });

    }

    // 登录成功后，保存信息到本地
    private void saveLoginInfo(final String account, final String token) {

        RxSharedPreferencesUtil.saveUserAccount(account);
        RxSharedPreferencesUtil.saveUserToken(token);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSynEvent dataSynEvent) {
        RxLogTool.e("ActivityLogin onEvent....");
        // Event 50001 is used only when it carries an object, whose toString() is taken as the
        // authorization code; a null object is ignored.
        if(dataSynEvent.getTag()==50001&&dataSynEvent.getObj()!=null){
            wxCheckRole(dataSynEvent.getObj().toString());
        }else if(dataSynEvent.getTag()==10005){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxEventBusTool.unRegisterEventBus(this);
    }
    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }
}
