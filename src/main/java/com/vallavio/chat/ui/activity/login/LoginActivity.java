/*
 * Drives phone-number login, registration, password reset or change, and phone binding from one
 * screen whose mode comes from the VIEW_TYPE intent extra. onCreate reads the extras, then
 * switchView wires the views and shows or hides the code row and the lower links for the chosen
 * mode. The send-code button goes through getSmsClick, which loads or fetches an SMS token before
 * getSmsCode posts the request. The confirm button goes through sureClick to one handler per mode.
 * Login runs mobilePwdValid, then the account login, then the IM SDK login, and posts event 10005
 * so every open instance of this screen finishes.
 */
package com.vallavio.chat.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.support.model.bean.TokenBean;
import com.netease.nim.uikit.support.model.local.TokensRepository;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.MD5Utils;
import com.netease.nim.uikit.support.utils.MyTokensResponse;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.vallavio.chat.R;
import com.vallavio.chat.base.nimbase.DemoCache;
import com.vallavio.chat.bean.CheckRoleBean;
import com.vallavio.chat.inner.MyCountDownTimer;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.view.RxToast;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends UI {
    /**
     * Intent extra key holding the mode; onParseIntent falls back to LOGIN_TYPE when it is absent.
     */
    private static final String VIEW_TYPE = "VIEW_TYPE";
    public static final int LOGIN_TYPE = 1;//login
    public static final int REGISTER_TYPE = 2;//register
    public static final int FOGOT_PASSWORD_TYPE = 3;//forgot password
    public static final int EDIT_PASSWORD_TYPE = 4;//edit password
    public static final int BIND_PHONE = 5;//bind phone


    private ImageView img_btn_back;
    private TextView login_title;
    private EditText edit_login_phone,edit_login_code,edit_login_password;
    private TextView tv_login_countrycode,tv_login_sendcode,tv_login_sure,tv_register,tv_forget_password,tv_link;
    private LinearLayout ly_login_view;

    private RelativeLayout rl_code;


    /**
     * Current mode; switchView, getSmsCode and sureClick each branch on it, so it must be set by
     * onParseIntent before any of them run.
     */
    private int viewType = LOGIN_TYPE;

    private static final int BASIC_PERMISSION_REQUEST_CODE = 110;

    /**
     * Opens the screen in plain login mode.
     */
    public static void start(Context context) {
        start(context, LOGIN_TYPE);
    }

    /**
     * Opens the screen in the given mode; pass one of the five mode constants, since a value
     * outside them leaves the layout defaults and makes the confirm button do nothing.
     */
    public static void start(Context context, int viewType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(VIEW_TYPE, viewType);
        context.startActivity(intent);
    }
    /**
     * Same as the two-argument start, but also passes a phone number that switchView fills in and
     * locks.
     */
    public static void start(Context context, int viewType,String mobile) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(VIEW_TYPE, viewType);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }



    /**
     * Phone number from the intent; when non-empty it prefills the phone field and stops the user
     * from editing it.
     */
    private String mobile;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Setup order matters: the layout must be set before switchView looks up views, and
        // onParseIntent must set viewType and mobile before switchView reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // Registers for the DataSynEvent handled by onEvent; onDestroy unregisters it.
        RxEventBusTool.registerEventBus(this);

        SystemBarUtils.readStatusBar1(this);

        onParseIntent();
        switchView();
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels the running SMS countdown so it stops updating the send-code label once the
        // screen is gone.
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        RxEventBusTool.unRegisterEventBus(this);
    }

    private void onParseIntent() {
        Intent intent = getIntent();
        // Missing extra yields LOGIN_TYPE.
        viewType = intent.getIntExtra(VIEW_TYPE, LOGIN_TYPE);

        if (intent.hasExtra("mobile")) {
            this.mobile = intent.getStringExtra("mobile");
        }
    }

    /**
     * Binds every view and its click handler, then adapts the title, the code row, the lower links
     * and the button label to viewType.
     */
    private void switchView() {
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(view -> {
            finish();
        });

        login_title = findView(R.id.login_title);
        edit_login_phone = findView(R.id.edit_login_phone);
        tv_login_countrycode = findView(R.id.tv_login_countrycode);
        rl_code = findView(R.id.rl_code);
        edit_login_code = findView(R.id.edit_login_code);
        tv_login_sendcode = findView(R.id.tv_login_sendcode);
        edit_login_password = findView(R.id.edit_login_password);
        tv_login_sure = findView(R.id.tv_login_sure);
        ly_login_view = findView(R.id.ly_login_view);
        tv_register = findView(R.id.tv_register);
        tv_forget_password = findView(R.id.tv_forget_password);
        tv_link = findViewById(R.id.tv_link);

        // Only the bracketed agreement name gets the highlight style: in this 15-character string
        // it starts at index 7 and runs to the end, so the span is 7 to 15.
        SpannableString mSpannableStr = new SpannableString("注册即表示同意《用户隐私协议》");
        mSpannableStr.setSpan(new TextAppearanceSpan(this, R.style.ChengNormalStyle), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_link.setText(mSpannableStr);
        // Tapping anywhere on the agreement line opens the agreement page in the in-app web view.
        tv_link.setOnClickListener(view -> {
            ActivityWebView.startActivity(this,"https://www.chatapp.example/article/detail/0526820064",true);
        });

        switch (viewType){
            case LOGIN_TYPE:
                login_title.setText("手机号登录");
                // Login needs no SMS code, so the code row is hidden and the register and
                // forgot-password links are shown.
                rl_code.setVisibility(View.GONE);
                ly_login_view.setVisibility(View.VISIBLE);
                tv_login_sure.setText("登录");
                break;
            case REGISTER_TYPE:
                login_title.setText("注册");
                rl_code.setVisibility(View.VISIBLE);
                // Every code-based mode shows the SMS row and hides the lower links.
                ly_login_view.setVisibility(View.GONE);
                tv_login_sure.setText("注册");
                break;
            case FOGOT_PASSWORD_TYPE:
                login_title.setText("找回密码");
                rl_code.setVisibility(View.VISIBLE);
                ly_login_view.setVisibility(View.GONE);
                tv_login_sure.setText("确认");
                break;
            case EDIT_PASSWORD_TYPE:
                login_title.setText("修改登录密码");
                rl_code.setVisibility(View.VISIBLE);
                ly_login_view.setVisibility(View.GONE);
                tv_login_sure.setText("确认");
                break;
            case BIND_PHONE:
                login_title.setText("绑定手机号");
                rl_code.setVisibility(View.VISIBLE);
                ly_login_view.setVisibility(View.GONE);
                // Binding sends only the phone number and code, so the password field is also
                // hidden.
                edit_login_password.setVisibility(View.GONE);

                tv_login_sure.setText("确认");
                break;

        }

        // Caps input at 11 phone digits, a 6-character code and a 20-character password;
        // checkRegisterContentValid checks against the same 11 and 20.
        edit_login_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        edit_login_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edit_login_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // A preset number is shown but cannot be focused, so the user cannot change it.
        if(!TextUtils.isEmpty(mobile)){
            edit_login_phone.setText(mobile);
            edit_login_phone.setFocusable(false);
            edit_login_phone.setFocusableInTouchMode(false);
        }


        tv_login_sendcode.setOnClickListener(view -> {
            getSmsClick();
        });

        tv_login_sure.setOnClickListener(view -> {
            sureClick();
        });
        tv_register.setOnClickListener(view -> {
            // Opens a new instance in register mode on top of this one; the successful-login event
            // later finishes both.
            LoginActivity.start(this,REGISTER_TYPE);
        });

        tv_forget_password.setOnClickListener(view -> {
            LoginActivity.start(this,FOGOT_PASSWORD_TYPE);
        });

    }


    /**
     * Countdown on the send-code button; getSmsClick replaces it on each press and onDestroy
     * cancels it.
     */
    MyCountDownTimer myCountDownTimer;
    /**
     * Requires a non-empty phone field and starts the 60-second countdown before any request is
     * made, so a failed token or SMS call still locks the button for the full minute.
     */
    private void getSmsClick(){
        if (TextUtils.isEmpty(edit_login_phone.getText().toString())) {
            RxToast.custom(this.getResources().getString(R.string.login_hint_phone), 2).show();
            return;
        }

        // Cancels the previous countdown so two timers never write to the same label.
        if (myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }
        // 60000 ms total with 1000 ms ticks gives 60 one-second updates on the button, after which
        // it shows the given label again.
        myCountDownTimer = new MyCountDownTimer(60000, 1000,this,tv_login_sendcode,"获取验证码");
        myCountDownTimer.start();

        // Reuses a cached SMS token when the repository has one; only when it returns null is a
        // new batch fetched from the server.
        tokenBean = TokensRepository.getInstance().getToken();

        if (tokenBean != null){
            getSmsCode();
        }else{
            OKHttpUtil.okHttpGet(Constant.API_BASE_URL +"/sms/genTokens", new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    // On network failure only a log line is written; no SMS request is sent and
                    // the user sees no message.
                    RxLogTool.e("/sms/genTokens" + e.toString());
                }

                @Override
                public void onResponse(String response) {
                    try {

                        MyTokensResponse baseBean = GsonUtil.getBean(response, MyTokensResponse.class);

                        // Code 0 means success: the batch is stored, a token is read back from the
                        // repository and the SMS request goes ahead; any other code silently stops
                        // the flow.
                        if (baseBean.getCode() == 0) {
                            TokensRepository.getInstance().saveTokens(baseBean.getData());
                            tokenBean = TokensRepository.getInstance().getToken();

                            getSmsCode();
                        }

                    } catch (Exception e) {

                        // A parse error or missing data is only logged.
                        RxLogTool.e("/sms/genTokens" + e.toString());
                    }
                }
            });
        }

    }

    /**
     * SMS token shared by getSmsClick and getSmsCode; getSmsCode must only run after it is
     * non-null.
     */
    TokenBean tokenBean = null;
    /**
     * Country code sent with every request; nothing in this screen changes it from 86.
     */
    String areaCode = "86";
    /**
     * Sends the SMS code request for the phone in the field, with a type number taken from the
     * current mode.
     */
    private void getSmsCode(){
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobile", edit_login_phone.getText().toString());
        params.put("countryCode", areaCode);
        // Register sends type 1, forgot and edit password both send type 2, and bind sends type 3;
        // login mode adds no type key.
        switch (viewType){
            case REGISTER_TYPE:
                params.put("type", "1");
                break;
            case FOGOT_PASSWORD_TYPE:
                params.put("type", "2");
                break;
            case EDIT_PASSWORD_TYPE:
                params.put("type", "2");
                break;
            case BIND_PHONE:
                params.put("type", "3");
                break;

        }

        // Stores the current SMS token in shared preferences under wt_token_auth; it is not placed
        // in the request parameters here.
        RxSharedPreferencesUtil.getInstance().putString("wt_token_auth",tokenBean.getToken());

        String unEncode="";

        String mobile = edit_login_phone.getText().toString();

        // Builds the string to sign, for example
        // mobile=13800000000&countryCode=86&token=<token>&key=<key>, in that fixed order.
        unEncode="mobile="+ mobile+"&countryCode="+ areaCode+"&token=" + tokenBean.getToken()+
                "&key=" + "SIGN_KEY_PLACEHOLDER";

        // The MD5 of that string is kept in shared preferences as wt_token_auth_sign, next to the
        // token.
        String sign= MD5Utils.MD5Encode(unEncode);

        RxSharedPreferencesUtil.getInstance().putString("wt_token_auth_sign",sign);


        DialogMaker.showProgressDialog(this, getString(R.string.team_apply_sending), true);
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/sms/sendSmsCode", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The dismiss is wrapped so an exception from closing the dialog cannot escape the
                // callback.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {

                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();

                    BaseBean sendCodeBean = GsonUtil.getBean(response, BaseBean.class);

                    // Only a non-zero code gives feedback, shown as the server message; success
                    // shows nothing beyond the countdown already running.
                    if (sendCodeBean.getCode() != 0){
                        RxToast.custom(sendCodeBean.getMsg()).show();
                    }

                } catch (Exception e) {

                }
            }
        });

    }



    /**
     *  确认按钮，按当前页面类型分发
     */
    private void sureClick(){
        // Confirm button handler; modes outside the five constants fall through and do nothing.
        switch (viewType) {
            case LOGIN_TYPE:
                loginClick();
                break;
            case REGISTER_TYPE:
                register();
                break;
            case FOGOT_PASSWORD_TYPE:
                forgetPassword();
                break;
            case EDIT_PASSWORD_TYPE:
                findPassword();
                break;
            case BIND_PHONE:
                bindPhone();
                break;
        }
    }

    /**
     * 手机号登录
     */
    private void loginClick() {

        // This progress dialog is dismissed in this method's callback; loginRequest does not show
        // its own.
        DialogMaker.showProgressDialog(this, getString(R.string.nim_status_logining), true);
        JsonObject params = new JsonObject();

        params.addProperty("countryCode", areaCode);
        params.addProperty("mobile", edit_login_phone.getText().toString().trim());
        // The fields are read without any length check, so empty values go to the server, which
        // decides.
        params.addProperty("password", edit_login_password.getText().toString().trim());

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/register/mobilePwdValid",params.toString(), new CallBackUtil.CallBackString() {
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
                    CheckRoleBean checkRoleBean = GsonUtil.getBean(response, CheckRoleBean.class);
                    // Code 0 means the phone and password passed the check; the trimmed values are
                    // then read again from the fields rather than taken from the request.
                    if (checkRoleBean.getCode() == 0) {

                        String account = edit_login_phone.getText().toString().trim();
                        String password = edit_login_password.getText().toString().trim();

                        // Clears the stored WeChat union id and stores the entered account and
                        // password, so later code sees a phone login.
                        RxSharedPreferencesUtil.getInstance().putString("WxUnionid","");
                        RxSharedPreferencesUtil.getInstance().putString("login_account",account);
                        RxSharedPreferencesUtil.getInstance().putString("login_password",password);

                        // Role 2 hands the account and password to a role chooser screen and stops
                        // here; any other role continues straight to loginRequest.
                        if (checkRoleBean.getData().getRole() == 2) {
                            LoginChooseRoleActivity.start(LoginActivity.this,account,password,null);

                        } else {
                            loginRequest();

                        }

                    }else{
                        RxToast.custom(checkRoleBean.getMsg()).show();
                    }

                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * 用户身份登录
     */
    private void loginRequest() {

        // Posts the real login with loginType 1 and role 1, reusing the phone and password fields.
        JsonObject params = new JsonObject();

        params.addProperty("loginType", "1");
        params.addProperty("role", "1");
        params.addProperty("countryCode", areaCode);
        params.addProperty("mobile", edit_login_phone.getText().toString().trim());
        params.addProperty("password", edit_login_password.getText().toString().trim());

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/register/login",params.toString(), new CallBackUtil.CallBackString() {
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
                    AccountTokenBean rxToken = GsonUtil.getBean(response, AccountTokenBean.class);
                    // On code 0 the app token is saved, the role is set to "1", and the IM account
                    // id and token from the response are used for the SDK login.
                    if (rxToken.getCode() == 0) {

                        RxLoginTool.saveToken(rxToken);
                        RxLoginTool.setRole("1");
                        imLogin(rxToken.getData().getYxAccid(),rxToken.getData().getYxToken());
                    }else{
                        RxToast.custom(rxToken.getMsg()).show();
                    }

                } catch (Exception e) {

                }
            }
        });



    }

    /**
     * 网易IM登录
     */
    private void imLogin(String imaccount,String imtoken) {
        // Logs into the IM SDK with the account and token from the app server; success opens the
        // main screen, and failure removes the saved app token.
        DialogMaker.showProgressDialog(this, getString(R.string.logining), true);

        LoginInfo info = new LoginInfo(imaccount, imtoken);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        DialogMaker.dismissProgressDialog();
                        // On success the account goes to DemoCache and preferences before the
                        // event and screen change, so anything reacting to them finds the account
                        // already stored.
                        DemoCache.setAccount(imaccount);
                        saveLoginInfo(imaccount, imtoken);
                        // Posts event 10005; onEvent in every registered LoginActivity finishes on
                        // this tag, so stacked login screens all close.
                        RxEventBusTool.sendEvents(10005);

                        MainActivity.start(LoginActivity.this, null);
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onFailed(int code) {
                        DialogMaker.dismissProgressDialog();
                        RxToast.custom("登录失败,请重试", 2).show();
                        // Removing the saved token means a failed IM login leaves no
                        // half-completed session; the user has to log in again.
                        RxLoginTool.removeToken();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        DialogMaker.dismissProgressDialog();
                        RxToast.custom("登录失败,请重试", 2).show();
                        RxLoginTool.removeToken();

                    }
                };

        // 调用SDK登录接口，登录成功后调用onSuccess
        NimUIKit.login(info, callback);
    }

    private void saveLoginInfo(final String account, final String token) {
        // Stores the IM account and token, not the phone password saved earlier.
        RxSharedPreferencesUtil.saveUserAccount(account);
        RxSharedPreferencesUtil.saveUserToken(token);
    }


    /**
     * Validates the phone and password, checks the network, then posts mobileRegister with the SMS
     * code and, on code 0, follows the same storage and IM login path as loginClick.
     */
    private void register() {
        // The SMS code field is not checked here; an empty code goes to the server.
        if (!checkRegisterContentValid()) {
            return;
        }

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        DialogMaker.showProgressDialog(this, getString(R.string.registering), true);

        JsonObject params = new JsonObject();
        params.addProperty("countryCode", areaCode);
        params.addProperty("mobile", edit_login_phone.getText().toString().trim());
        params.addProperty("password", edit_login_password.getText().toString().trim());
        params.addProperty("smsCode", edit_login_code.getText().toString().trim());

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/register/mobileRegister",params.toString(), new CallBackUtil.CallBackString() {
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
                    AccountTokenBean rxToken = GsonUtil.getBean(response, AccountTokenBean.class);
                    if (rxToken.getCode() == 0) {
                        String account = edit_login_phone.getText().toString().trim();
                        String password = edit_login_password.getText().toString().trim();

                        RxSharedPreferencesUtil.getInstance().putString("WxUnionid","");
                        RxSharedPreferencesUtil.getInstance().putString("login_account",account);
                        RxSharedPreferencesUtil.getInstance().putString("login_password",password);

                        // After registering, the account is marked as role 1 without the role
                        // check that loginClick does.
                        RxLoginTool.saveToken(rxToken);
                        RxLoginTool.setRole("1");

                        imLogin(rxToken.getData().getYxAccid(),rxToken.getData().getYxToken());
                    }else{
                        RxToast.custom(rxToken.getMsg()).show();
                    }

                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Accepts only a trimmed phone of exactly 11 characters and a trimmed password of 6 to 20
     * characters; for example, "12345" fails with the password tip.
     */
    private boolean checkRegisterContentValid() {
        if (edit_login_phone.getText().toString().trim().length() != 11) {
            ToastHelper.showToast(this, R.string.login_right_phone);
            return false;
        }

        String password = edit_login_password.getText().toString().trim();
        if (password.length() < 6 || password.length() > 20) {
            ToastHelper.showToast(this,R.string.register_password_tip);
            return false;
        }
        return true;
    }

    /**
     * Runs for EDIT_PASSWORD_TYPE: after the same checks as register, it posts the phone, new
     * password and SMS code as form fields to updatePassword.
     */
    private void findPassword(){
        if (!checkRegisterContentValid()) {
            return;
        }

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        DialogMaker.showProgressDialog(this,null, true);

        String phone = edit_login_phone.getText().toString().trim();
        String password = edit_login_password.getText().toString().trim();
        String code = edit_login_code.getText().toString().trim();

        // Sent as form parameters, unlike the JSON body that register and login use.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("countryCode", areaCode);
        params.put("mobile", phone);
        params.put("password", password);
        params.put("smsCode", code);

        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/user/updatePassword", params, new CallBackUtil.CallBackString() {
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

                    // On code 0 the screen closes after a success toast; otherwise the server
                    // message is shown and the user stays to retry.
                    if (baseBean.getCode() == 0){
                        RxToast.custom("密码修改成功").show();
                        finish();
                    }else{
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }

        });

    }

    /**
     * Runs for FOGOT_PASSWORD_TYPE and sends the same request to the same endpoint as
     * findPassword, so a change to one may need to be made in both.
     */
    private void forgetPassword(){
        if (!checkRegisterContentValid()) {
            return;
        }

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        DialogMaker.showProgressDialog(this,null, true);

        String phone = edit_login_phone.getText().toString().trim();
        String password = edit_login_password.getText().toString().trim();
        String code = edit_login_code.getText().toString().trim();

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("countryCode", areaCode);
        params.put("mobile", phone);
        params.put("password", password);
        params.put("smsCode", code);

        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/user/updatePassword", params, new CallBackUtil.CallBackString() {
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

                    if (baseBean.getCode() == 0){
                        RxToast.custom("密码修改成功").show();
                        finish();
                    }else{
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }

        });

    }


    /**
     * Posts the phone and SMS code as JSON to the third-party binding endpoint; it runs no
     * checkRegisterContentValid check, since this mode has no password field.
     */
    private void bindPhone(){

        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showToast(this, R.string.network_is_not_available);
            return;
        }

        DialogMaker.showProgressDialog(this,null, true);

        JsonObject params = new JsonObject();
        params.addProperty("countryCode", areaCode);
        params.addProperty("mobile", edit_login_phone.getText().toString().trim());
        params.addProperty("smsCode", edit_login_code.getText().toString().trim());

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/thirdBinding/thirdBingMobile",params.toString(), new CallBackUtil.CallBackString() {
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

                    // On code 0 the screen closes after a toast; it does not log in or post any
                    // event.
                    if (baseBean.getCode() == 0){
                        RxToast.custom("手机号绑定成功").show();

                        finish();

                    }else{
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }

        });

    }


    /**
     * Delivered on the main thread, so finish() can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSynEvent dataSynEvent) {
        RxLogTool.e("ActivityLogin onEvent....");

        // Only tag 10005, the number imLogin posts after a successful IM login, is handled; every
        // other tag is ignored after the log line.
        switch (dataSynEvent.getTag()) {
            case 10005:
                finish();
                break;
        }
    }


}
