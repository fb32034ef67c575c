/*
 * Lists three conditions for applying as a chat host: a bound phone number, real-name
 * authentication and a completed host profile. Each time the screen resumes, it checks all three
 * with the server in parallel and keeps a running count of the conditions done. The apply button
 * needs all three before it asks for the audit status. Depending on that status, it files an
 * application, shows the review screen or offers to switch login role. Tapping a row opens the
 * screen that completes that condition, and onResume refreshes the status when the user comes
 * back.
 */
package com.vallavio.chat.ui.activity.becomeOwner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.BaseBooleanBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.BaseCountBean;
import com.vallavio.chat.bean.UserBindingBean;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.ui.activity.login.LoginActivity;
import com.vallavio.chat.ui.activity.login.LoginChooseRoleActivity;
import com.vallavio.chat.view.RxToast;

import okhttp3.Call;

/**
 * Entry screen for the host application, driven by the server checks in initData and the audit
 * lookup in getUserChatMasterAuditStatus.
 */
public class ActivityOwnerNeedDo extends UI {

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityOwnerNeedDo.class);
        context.startActivity(intent);
    }

    private ImageView img_btn_back;
    private RelativeLayout rl_1;
    private TextView tv_status1;
    private RelativeLayout rl_2;
    private TextView tv_status2;
    private RelativeLayout rl_3;
    private TextView tv_status3;
    private TextView tv_go_edit;
    private ImageView iv_sure;
    private TextView tv_link;

    private RxDialogSureCancelNew rxDialogSureCancelNew;
    /**
     * How many of the three conditions the current round has confirmed as done, from 0 to 3. It
     * sets the apply button image and decides whether tapping it goes any further.
     */
    private int checkNeed = 0;
    // Counts the rounds of status requests; only the latest round's answers count
    private int rounds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_need);
        SystemBarUtils.readStatusBar1(ActivityOwnerNeedDo.this);
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running the checks in onResume rather than onCreate means that returning from the
        // phone-binding, authentication or profile screen re-reads their status.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        // Reset before the three requests. Each response reporting "done" adds one, in whatever
        // order the responses arrive; answers to an earlier round are ignored.
        checkNeed = 0;
        // Each of the three callbacks captures this round number, and the guards below compare it
        // against rounds.
        final int round = ++rounds;

        String url = Constant.API_BASE_URL + "/thirdBinding/getUserThirdBinging";
        OKHttpUtil.okHttpPost(url, null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (round != rounds) return;
                try {
                    UserBindingBean userBindingBean = GsonUtil.getBean(response, UserBindingBean.class);
                    if (userBindingBean.getCode() == 0) {
                        // Only a "done" answer changes anything. A "not done" answer leaves the
                        // row's label and click action in place.
                        if (userBindingBean.getData().isIsBindingMobile()) {
                            tv_status1.setText("已完成");
                            tv_status1.setBackgroundResource(R.drawable.gray_corner_34_cccccc);
                            // The finished row stops responding to taps, so a bound phone cannot
                            // be bound again from here.
                            rl_1.setClickable(false);
                            checkNeed++;
                            // The image is updated after each increment, so the button advances
                            // one step per answer in whatever order the answers arrive.
                            showIvSure();
                        }
                    } else {
                        RxToast.custom(userBindingBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        // The authentication check follows the same pattern as the phone check: on "done" it marks
        // the row, disables it and counts it.
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/authentication/isAuthentication", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (round != rounds) return;
                try {
                    BaseBooleanBean baseBooleanBean = GsonUtil.getBean(response, BaseBooleanBean.class);
                    if (baseBooleanBean.getCode() == 0) {
                        if (baseBooleanBean.getData()) {
                            tv_status2.setText("已完成");
                            tv_status2.setBackgroundResource(R.drawable.gray_corner_34_cccccc);
                            rl_2.setClickable(false);
                            checkNeed++;
                            showIvSure();
                        }
                    } else {
                        RxToast.custom(baseBooleanBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });

        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/user/isPerfectChatMasterInfo", null, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                if (round != rounds) return;
                try {
                    BaseBooleanBean baseBooleanBean = GsonUtil.getBean(response, BaseBooleanBean.class);
                    if (baseBooleanBean.getCode() == 0) {
                        if (baseBooleanBean.getData()) {
                            tv_status3.setText("已完成");
                            tv_status3.setBackgroundResource(R.drawable.gray_corner_34_cccccc);
                            // Unlike the other two rows, rl_3 stays clickable here and tv_go_edit
                            // appears, so a completed profile can still be opened and edited.
                            tv_go_edit.setVisibility(View.VISIBLE);
                            checkNeed++;
                            showIvSure();
                        }
                    } else {
                        RxToast.custom(baseBooleanBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    private void initUI() {
        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(view -> ActivityOwnerNeedDo.this.finish());

        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        tv_status1 = (TextView) findViewById(R.id.tv_status1);

        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        tv_status2 = (TextView) findViewById(R.id.tv_status2);

        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_status3 = (TextView) findViewById(R.id.tv_status3);
        tv_go_edit = (TextView) findViewById(R.id.tv_go_edit);
        iv_sure = (ImageView) findViewById(R.id.iv_sure);
        tv_link = (TextView) findViewById(R.id.tv_link);
        SpannableString spannableString = new SpannableString("申请即表示同意《网络陪聊协议》");
        // The string has 15 characters, and indices 7 to 15 (end exclusive) cover exactly the
        // bracketed agreement title, which gets the link style.
        spannableString.setSpan(new TextAppearanceSpan(ActivityOwnerNeedDo.this, R.style.ChengNormalStyle), 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_link.setText(spannableString);


        // Opens the agreement page in ActivityWebView when the sentence is tapped.
        tv_link.setOnClickListener(view -> ActivityWebView.startActivity(ActivityOwnerNeedDo.this, "https://www.chatapp.example/article/detail/0895993990", true));

        rl_1.setOnClickListener(view -> {
            // Reuses the login screen in its BIND_PHONE mode to bind a phone number.
            LoginActivity.start(ActivityOwnerNeedDo.this, LoginActivity.BIND_PHONE);
        });
        rl_2.setOnClickListener(view -> {
            authClick();
        });

        rl_3.setOnClickListener(view -> {
            ActivityOwnerInfoEdit.start(ActivityOwnerNeedDo.this);
        });


        iv_sure.setOnClickListener(view -> {
            // Requires all three conditions. With two confirmed the user only gets a toast, and
            // with three the audit status is requested.
            if (checkNeed < 3) {
                RxToast.custom("请先满足条件再申请成为聊主").show();
            } else {
                getUserChatMasterAuditStatus();
            }
        });
    }


    /**
     * 查询聊主审核状态，按状态申请或跳转
     */
    private void getUserChatMasterAuditStatus() {
        // The progress dialog is dismissed in both callbacks before anything else happens.
        DialogMaker.showProgressDialog(ActivityOwnerNeedDo.this, getString(R.string.prepare_data), true);
        String url = Constant.API_BASE_URL + "/user/getUserChatMasterAuditStatus";
        String tag = "/user/getUserChatMasterAuditStatus";
        OKHttpUtil.okHttpGet(url, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {

                }
                RxLogTool.e(tag + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseCountBean baseCountBean = GsonUtil.getBean(response, BaseCountBean.class);
                    if (baseCountBean.getCode() == 0) {
                        // Status 0 (not applied) and 3 (rejected) both file a new application, 1
                        // (under review) opens ActivityStatus, and any other value is treated as
                        // approved and shows the switch dialog.
                        if (baseCountBean.getData() == 0) {
                            //未申请状态
                            applyBecomeOwner();
                        } else if (baseCountBean.getData() == 3) {
                            //审核失败
                            applyBecomeOwner();
                        } else if (baseCountBean.getData() == 1) {
                            //审核中
                            ActivityStatus.start(ActivityOwnerNeedDo.this, baseCountBean.getData());
                        } else {
                            //审核通过
                            if (rxDialogSureCancelNew == null) {
                                rxDialogSureCancelNew = new RxDialogSureCancelNew(ActivityOwnerNeedDo.this, R.style.OptionDialogStyle);
                                rxDialogSureCancelNew.setTitle("提示");
                                rxDialogSureCancelNew.getSureView().setText("立即切换");
                                rxDialogSureCancelNew.getCancelView().setText("取消");
                                rxDialogSureCancelNew.setCanceledOnTouchOutside(true);
                                rxDialogSureCancelNew.setContent("您已经是聊主了，是否立即切换到聊主登录");
                                rxDialogSureCancelNew.setSureListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads the stored login account, password and WxUnionid
                                        // and passes them to LoginChooseRoleActivity so the user
                                        // can log in again in the host role.
                                        String UserName = RxSharedPreferencesUtil.getInstance().getString("login_account");
                                        String login_password = RxSharedPreferencesUtil.getInstance().getString("login_password");
                                        String WxUnionid = RxSharedPreferencesUtil.getInstance().getString("WxUnionid");
                                        LoginChooseRoleActivity.start(ActivityOwnerNeedDo.this, UserName, login_password, WxUnionid);
                                        rxDialogSureCancelNew.dismiss();
                                    }
                                });
                                rxDialogSureCancelNew.setCancelListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rxDialogSureCancelNew.dismiss();
                                    }
                                });
                            }
                            rxDialogSureCancelNew.show();

                        }
                    } else {
                        RxToast.custom(baseCountBean.getMsg()).show();
                    }
                } catch (Exception e) {
                    // Parse or handling exceptions are logged with the endpoint path as a prefix.
                    RxLogTool.e(tag + e.toString());
                }
            }
        });

    }

    /**
     * 申请成为聊主
     */
    private void applyBecomeOwner() {
        DialogMaker.showProgressDialog(ActivityOwnerNeedDo.this, getString(R.string.prepare_data), true);
        // Files the application with no request body.
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/user/applyChatMaster", null, new CallBackUtil.CallBackString() {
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
                        //成功了

                        ActivityStatus.start(ActivityOwnerNeedDo.this, 1);
                    } else {
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Maps checkNeed to one of four button images, from none to all three conditions met. Values
     * outside 0 to 3 leave the current image unchanged.
     */
    private void showIvSure() {
        if (checkNeed == 0) {
            iv_sure.setImageResource(R.mipmap.become_owner_0);
        } else if (checkNeed == 1) {
            iv_sure.setImageResource(R.mipmap.become_owner_1);
        } else if (checkNeed == 2) {
            iv_sure.setImageResource(R.mipmap.become_owner_2);
        } else if (checkNeed == 3) {
            iv_sure.setImageResource(R.mipmap.become_owner_3);
        }
    }

    /**
     * 用户点击实名认证
     */
    private void authClick() {
        DialogMaker.showProgressDialog(ActivityOwnerNeedDo.this, getString(R.string.prepare_data), true);
        // Asks the server first whether the user may start authentication. Only code 0 opens
        // ActivityAuthPicture; otherwise the server's message is shown.
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/authentication/judgeAuthenticationTimes", null, new CallBackUtil.CallBackString() {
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
                        ActivityAuthPicture.start(ActivityOwnerNeedDo.this);
                    } else {
                        RxToast.custom(baseBooleanBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }


}
