/*
 * Shows the profile of the user behind one order and lets the current user sign up for that order.
 * start puts the order id in the Intent, and onCreate reads it, binds the views and the tag
 * adapter, then fetches the order's user info. The response fills in the avatar, gender, region,
 * rating, tags and remarks, then sets the sign-up button to one of four states: signed up,
 * cancelled, counting down or expired. Tapping the button posts a confirmation; on success it
 * sends bus event 10008 and closes the screen. The countdown timer field is created in the
 * response and cancelled in onDestroy.
 */
package com.vallavio.chat.ui.activity.findowner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxRecyclerViewDividerTool;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GetSearchOrderUserInfolVo;
import com.vallavio.chat.inner.MyCountDownTimerForOrder;
import com.vallavio.chat.ui.adapter.TagsAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.CircleImageView;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityFindOwnerGetOrder extends UI {

    private ImageView iv_close;//关闭
    private CircleImageView iv_person_avator;
    private TextView tv_nickname;
    private ImageView iv_sex;
    private TextView tv_location;
    private TextView tv_appraise_des;
    private RatingBar rb_star;
    private TextView tv_person_wantget;
    private TextView tv_time;
    private TextView tv_sure;
    private RecyclerView rv_skill;
    private TagsAdapter adapter1;
    private MyCountDownTimerForOrder myCountDownTimer;
    /**
     * Seconds left on the order, copied from the server response and used only to size the
     * countdown timer.
     */
    private int time;
    /**
     * Sent as the "orderId" parameter on both the GET and the POST; it stays 0 when the Intent has
     * no extra.
     */
    private int orderId;
    /**
     * The same list instance is handed to TagsAdapter in initUI and again to setNewData, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<AccountTokenBean.DataBean.ChatMasterLablesBean> mData1 = new ArrayList<>();



    /**
     * The extra key "orderId" must match the key read in onParseIntent.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, ActivityFindOwnerGetOrder.class);
        intent.putExtra("orderId",orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_owner_getorder);
        // Stretches the window to full width and height, whatever size the theme would otherwise
        // give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The order matters: orderId must be parsed before initData sends it, and initUI must bind
        // the views and adapter before the response writes to them. A null view there would throw
        // inside onResponse, and the catch there would only log it.
        onParseIntent();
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
        // Stops the countdown so it does not keep ticking against the views of a finished
        // activity.
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
    }

    private void onParseIntent() {
        orderId = getIntent().getIntExtra("orderId",0);
    }

    private void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        // A network failure is ignored, so the screen keeps whatever the layout shows by default.
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/search/getSearchOrderUserInfolVo", map, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    // A parse error or null data throws here and falls through to the catch at the
                    // end, which only logs.
                    GetSearchOrderUserInfolVo bean = GsonUtil.getBean(response, GetSearchOrderUserInfolVo.class);
                    if (bean.getCode() == 0) {
                        RxImageTool.loadLogoImage(ActivityFindOwnerGetOrder.this, bean.getData().getAvatar(), iv_person_avator);
                        tv_nickname.setText(bean.getData().getNickName());
                        // A gender of 1 shows icon_nan_small, 2 shows icon_nv_small, and any other
                        // value hides the icon.
                        if (bean.getData().getGender() == 1) {
                            iv_sex.setVisibility(View.VISIBLE);
                            iv_sex.setImageResource(R.mipmap.icon_nan_small);
                        } else if (bean.getData().getGender() == 2) {
                            iv_sex.setVisibility(View.VISIBLE);
                            iv_sex.setImageResource(R.mipmap.icon_nv_small);
                        } else {
                            iv_sex.setVisibility(View.GONE);
                        }

                        // Province and city are joined with no separator. If both are null or
                        // empty, a placeholder text is shown instead.
                        StringBuilder stringBuilder = new StringBuilder();
                        if (bean.getData().getProvince() != null) stringBuilder.append(bean.getData().getProvince());
                        if (bean.getData().getCity() != null) stringBuilder.append(bean.getData().getCity());
                        if (TextUtils.isEmpty(stringBuilder.toString()))
                            tv_location.setText("未设置地区");
                        else
                            tv_location.setText(stringBuilder.toString());

                        // A value of 0 or less shows five stars with the top label. Otherwise each
                        // label covers a band up to the next whole number: for example, 2.5 passes
                        // the <=2 check, stops at <=3 and gets "一般", and the bar is set to 2.5.
                        // Above 5 no label is set, but the bar still gets the raw value.
                        float evaluateAvg = (float) bean.getData().getEvaluateAvg();
                        if(evaluateAvg<=0){
                            tv_appraise_des.setText("非常好");
                            rb_star.setRating(5);
                        }else {
                            if(evaluateAvg<=1)
                                tv_appraise_des.setText("很差");
                            else if(evaluateAvg<=2)
                                tv_appraise_des.setText("不佳");
                            else if(evaluateAvg<=3)
                                tv_appraise_des.setText("一般");
                            else if(evaluateAvg<=4)
                                tv_appraise_des.setText("好");
                            else if(evaluateAvg<=5)
                                tv_appraise_des.setText("非常好");
                            rb_star.setRating(evaluateAvg);
                        }
                        // Clearing first means a second response does not add the tags twice. A
                        // null or empty tag list leaves the grid empty.
                        mData1.clear();
                        List<AccountTokenBean.DataBean.ChatMasterLablesBean> chatMasterLables = bean.getData().getChatMasterLables();
                        if (chatMasterLables != null && !chatMasterLables.isEmpty()) {
                            mData1.addAll(chatMasterLables);
                        }

                        adapter1.setNewData(mData1);

                        String remarks = bean.getData().getRemarks();
                        // The remarks line appears only when the text is non-empty.
                        if(!TextUtils.isEmpty(remarks)){
                            tv_person_wantget.setVisibility(View.VISIBLE);
                            tv_person_wantget.setText(remarks);
                        }else {
                            tv_person_wantget.setVisibility(View.GONE);
                        }

                        time = bean.getData().getSurplusSecond();
                        // The checks run in a fixed order: an already confirmed order wins over
                        // isStop == 1, and the remaining time counts only if neither applies.
                        if (bean.getData().isConfirm()) {
                            tv_time.setText("00:00");
                            tv_sure.setText("已报名");
                            // The listener set in initUI made the view clickable, so this later
                            // call is what blocks taps.
                            tv_sure.setClickable(false);
                            tv_sure.setBackgroundResource(R.drawable.blue_2bb3ee_34dp);
                            tv_sure.setAlpha((float) 0.3);
                        } else {
                            if (bean.getData().getIsStop() == 1) {
                                tv_time.setText("00:00");
                                tv_sure.setText("已取消");
                                tv_sure.setClickable(false);
                                tv_sure.setBackgroundResource(R.drawable.blue_2bb3ee_34dp);
                                tv_sure.setAlpha((float) 0.3);
                            } else {
                                // Any positive count starts a timer of time * 1000 ms that ticks
                                // every second. For example, 90 gives 90000 ms and 90 ticks. The
                                // timer gets tv_time, tv_sure and the expired label.
                                if (time >= 1) {
                                    // Cancels an earlier timer so two timers never drive the same
                                    // views.
                                    if (myCountDownTimer != null)
                                        myCountDownTimer.cancel();
                                    myCountDownTimer = new MyCountDownTimerForOrder(time * 1000, 1000,
                                            ActivityFindOwnerGetOrder.this, tv_time, tv_sure, "已过期");
                                    myCountDownTimer.start();

                                    tv_sure.setText("立即报名");
                                    tv_sure.setClickable(true);
                                    tv_sure.setBackgroundResource(R.drawable.blue_2bb3ee_34dp);
                                    tv_sure.setAlpha((float) 1);
                                } else {
                                    // Zero or negative remaining time is shown as expired, with a
                                    // different background from the other disabled states.
                                    tv_time.setText("00:00");
                                    tv_sure.setText("已过期");
                                    tv_sure.setClickable(false);
                                    tv_sure.setBackgroundResource(R.drawable.red_ed4c5f_51corner);
                                    tv_sure.setAlpha((float) 0.3);
                                }
                            }
                        }
                    } else {
                        // A non-zero code shows the server's message and leaves the views as they
                        // were.
                        RxToast.custom(bean.getMsg()).show();
                    }

                } catch (Exception e) {
                    // Any exception in the handling above is only logged, so the screen may be
                    // left partly filled.
                    RxLogTool.e("/search/getSearchOrderUserInfolVo" + e.toString());
                }
            }
        });
    }

    private void initUI() {
        iv_close = findView(R.id.iv_close);
        // Closing makes no server call.
        iv_close.setOnClickListener(v -> finish());
        iv_person_avator = findView(R.id.iv_person_avator);
        tv_nickname = findView(R.id.tv_nickname);
        iv_sex = findView(R.id.iv_sex);
        tv_location = findView(R.id.tv_location);
        tv_appraise_des = findView(R.id.tv_appraise_des);
        rb_star = findView(R.id.rb_star);
        tv_person_wantget = findView(R.id.tv_person_wantget);
        tv_time = findView(R.id.tv_time);
        tv_sure = findView(R.id.tv_sure);

        rv_skill = (RecyclerView) findView(R.id.rv_skill);
        // The adapter is built over mData1 before any data arrives, so the later setNewData fills
        // it in place.
        adapter1 = new TagsAdapter(this, rv_skill, mData1, 104);
        adapter1.openLoadAnimation(1);
        rv_skill.setAdapter(adapter1);
        // Tags are laid out in three columns.
        rv_skill.setLayoutManager(new GridLayoutManager(this, 3));
        // Both 16 dp spacings are converted to pixels for the current screen density.
        RxRecyclerViewDividerTool decoration = new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16),
                RxImageTool.dip2px(16), 0);
        rv_skill.addItemDecoration(decoration);
        // Whether a tap reaches chatMasterConfirmOrder depends on the clickable state set in the
        // response handler.
        tv_sure.setOnClickListener(v -> chatMasterConfirmOrder());
    }

    private void chatMasterConfirmOrder() {
        // The progress dialog is dismissed in both callbacks, and the true argument lets the user
        // cancel it.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> params = new ArrayMap<>();
        params.put("orderId", String.valueOf(orderId));
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/search/chatMasterConfirmOrder", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Any exception from dismissing is swallowed so that the failure below still gets
                // logged.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {
                }
                RxLogTool.e("/search/chatMasterConfirmOrder" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseBean bean = GsonUtil.getBean(response, BaseBean.class);
                    // Only code 0 counts as success: it shows a toast, posts event 10008 on the
                    // bus and finishes. Any other code leaves the screen open so the user can tap
                    // again.
                    if (bean.getCode() == 0) {
                        RxToast.custom("报名成功,需等待对方同意。").show();
                        RxEventBusTool.sendEvents(10008);
                        finish();
                    }else
                        RxToast.custom(bean.getMsg()).show();

                } catch (Exception e) {
                    // A response that cannot be parsed is only logged, and the dialog has already
                    // been dismissed above.
                    RxLogTool.e("/search/chatMasterConfirmOrder" + e.toString());
                }
            }
        });

    }


}
