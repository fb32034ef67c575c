/*
 * Lets a user who already has credentials pick one of two roles, then logs in to the backend and
 * the IM service with that role. start() packs a mobile number, password and WeChat unionid into
 * extras, and onCreate copies them into fields before the two role images get their click
 * handlers. A tap runs loginRequest, which posts to /register/login; on success it saves the token
 * and role and then runs imLogin. When imLogin succeeds, the account is stored, event 10005 is
 * posted, MainActivity is opened and this screen finishes. The event-bus registration lasts from
 * onCreate to onDestroy, so a 10005 event posted elsewhere also closes this screen.
 */
package com.vallavio.chat.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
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
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.vallavio.chat.R;
import com.vallavio.chat.base.nimbase.DemoCache;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.view.RxToast;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginChooseRoleActivity extends UI{
    private ImageView iv_choose_1;
    private ImageView iv_choose_2;
    /**
     * Set only by onParseIntent from the launch extras; whether mobile is empty decides which
     * login type loginRequest sends.
     */
    private String mobile;
    private String password;
    private String wxUnionid;

    /**
     * The extra keys must match the ones read in onParseIntent. LoginWxActivity calls this with a
     * null mobile and password and only a unionid, which forces the unionid login path.
     */
    public static void start(Context context,String mobile,String psd,String wxunionid) {
        Intent intent = new Intent(context, LoginChooseRoleActivity.class);
        intent.putExtra("mobile",mobile);
        intent.putExtra("password",psd);
        intent.putExtra("wxUnionid",wxunionid);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_choose_role_activity);
        // Registered before the screen is built so that onEvent can receive 10005; the matching
        // unregister is in onDestroy.
        RxEventBusTool.registerEventBus(this);
        SystemBarUtils.readStatusBar1(this);
        setToolBar(R.id.toolbar, new NimToolBarOptions());
        // Fills the fields before switchView installs the handlers that read them.
        onParseIntent();
        switchView();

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
    private void onParseIntent() {
        this.mobile = getIntent().getStringExtra("mobile");
        this.password = getIntent().getStringExtra("password");
        this.wxUnionid = getIntent().getStringExtra("wxUnionid");
    }

    private void switchView(){
        iv_choose_1 = (ImageView)findView(R.id.iv_choose_1);
        iv_choose_2 = (ImageView)findView(R.id.iv_choose_2);
        // The first image sends role "2" and the second sends "1"; the value goes to the server
        // unchanged and is stored by RxLoginTool.setRole only after a successful response.
        iv_choose_1.setOnClickListener(v->{
            loginRequest("2");
        });
        iv_choose_2.setOnClickListener(v->{

            loginRequest("1");
        });
    }
    private void loginRequest(String role){
        DialogMaker.showProgressDialog(this, getString(R.string.nim_status_logining), true);
        JsonObject jsonObject = new JsonObject();
        // Any non-empty mobile gives loginType "1" with mobile and password. A null or empty
        // mobile, as passed from LoginWxActivity, gives loginType "2" with the unionid, even if
        // that unionid is null too.
        if(!TextUtils.isEmpty(this.mobile)){
            jsonObject.addProperty("loginType","1");
            jsonObject.addProperty("mobile", mobile);
            jsonObject.addProperty("password", password);
        }else{
            jsonObject.addProperty("loginType","2");
            jsonObject.addProperty("wxUnionid", this.wxUnionid);
        }
        jsonObject.addProperty("role", role);
        // On a network failure only the dialog is dismissed, so the user stays here and can tap a
        // role again.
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
                    // Only code 0 counts as success. The token and role are saved before the IM
                    // login, and imLogin's failure paths remove the token again.
                    if(accountTokenBean.getCode()==0){
                        RxLoginTool.saveToken(accountTokenBean);
                        RxLoginTool.setRole(role);
                        // The IM account and token come from the backend response, not from the
                        // values the user entered.
                        imLogin(accountTokenBean.getData().getYxAccid(),accountTokenBean.getData().getYxToken());
                    }else{
                        RxToast.custom(accountTokenBean.getMsg()).show();
                    }
                }catch (Exception e){}
            }
        });
    }
    private void imLogin(final String imaccount,final String imtoken) {

        // A new progress dialog is shown because onResponse already dismissed the first one.
        DialogMaker.showProgressDialog(LoginChooseRoleActivity.this, getString(R.string.nim_status_logining), true);
        NimUIKit.login(new LoginInfo(imaccount, imtoken), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                DialogMaker.dismissProgressDialog();
                DemoCache.setAccount(imaccount);
                saveLoginInfo(imaccount,imtoken);
                // Both this class and LoginWxActivity finish when they receive 10005, so the login
                // screens close while MainActivity starts.
                RxEventBusTool.sendEvents(10005);
                MainActivity.start(LoginChooseRoleActivity.this, null);
                finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                RxToast.custom("登录失败,请重试", 2).show();
                // Removes the token saved in loginRequest so a failed IM login does not leave a
                // half-finished login stored.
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

        // Runs only from imLogin's onSuccess, after the IM login has been accepted.
        RxSharedPreferencesUtil.saveUserAccount(account);
        RxSharedPreferencesUtil.saveUserToken(token);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSynEvent dataSynEvent) {
        RxLogTool.e("ActivityLogin onEvent....");
        // Any other tag is logged and ignored.
        if(dataSynEvent.getTag()==10005){
            finish();
        }
    }
}
