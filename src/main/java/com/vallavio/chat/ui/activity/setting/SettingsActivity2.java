/*
 * Account-security screen. The bind row always opens SettingsActivity3, while the edit-password
 * row is made visible only after the server reports a bound mobile number. The binding query runs
 * once in onCreate, and its reply stores the number in mobile, which the edit-password click
 * passes to LoginActivity in edit-password mode.
 */
package com.vallavio.chat.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.UserBindingBean;
import com.vallavio.chat.ui.activity.login.LoginActivity;

import okhttp3.Call;

public class SettingsActivity2 extends UI {


    private ImageView img_btn_back;
    private RelativeLayout rl_account_bind;
    private LinearLayout ly_edit_password;
    /**
     * Null until a successful binding reply reports a non-empty bound number; it is read when the
     * edit-password row is tapped.
     */
    private String mobile;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity2.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);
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
    }

    private void initData() {
        // Posted with no parameters. The reply only ever makes ly_edit_password visible and never
        // hides it.
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/thirdBinding/getUserThirdBinging", null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception xEx) {

                }

            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    UserBindingBean userBindingBean = GsonUtil.getBean(response, UserBindingBean.class);
                    // A non-zero code leaves the screen as it is, and any exception, such as one
                    // from a null data field, is swallowed.
                    if (userBindingBean.getCode() == 0) {
                        //已绑定手机号时才显示修改密码入口
                        if (userBindingBean.getData().isIsBindingMobile() && !TextUtils.isEmpty(userBindingBean.getData().getMobile())) {
                            mobile = userBindingBean.getData().getMobile();
                            ly_edit_password.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    private void initUI() {
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> finish());
        rl_account_bind = findViewById(R.id.rl_account_bind);
        ly_edit_password = findViewById(R.id.ly_edit_password);

        rl_account_bind.setOnClickListener(v -> SettingsActivity3.start(SettingsActivity2.this));
        // mobile is read at click time, so a tap before the reply arrives passes null.
        ly_edit_password.setOnClickListener(v -> LoginActivity.start(SettingsActivity2.this, LoginActivity.EDIT_PASSWORD_TYPE, mobile));

    }
}
