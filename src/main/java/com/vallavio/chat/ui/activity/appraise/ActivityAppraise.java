/*
 * Shows a rating screen for one chat, identified by chatMasterId, uid and type, and lets the user
 * post a rating for it. The start method passes the three ids as Intent extras. onCreate binds the
 * views, copies the extras into fields and then sends two requests whose callbacks write to the
 * same views. The first request decides whether the star bar, text box and submit button can be
 * edited. The second fills in the other person's details and any stored stars and remarks, and the
 * submit button sends the current stars and text as JSON, closing the screen on success.
 */
package com.vallavio.chat.ui.activity.appraise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.faceunity.base.SystemBarUtils;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDeviceTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GetEvlauateBean;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 评价
 */

public class ActivityAppraise extends UI {
    private ImageView img_btn_back;
    private SelectableRoundedImageView iv_person_avator;
    private TextView tv_nickname;
    private TextView tv_location;
    private RatingBar rb_star;
    private TextView tv_rating_des;
    private EditText et_appraise_content;
    private ImageView iv_sure;
    ScrollView sv_content;
    /**
     * Full screen height in pixels, read once in initUI and compared with the visible window
     * height on every layout pass.
     */
    private int screenHeight;
    /**
     * Created while the activity is being built, so delayed scroll runnables posted to it run on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * These three ids come from the Intent and are sent, as decimal strings, with every request
     * this screen makes.
     */
    private int chatMasterId;
    private int uid;
    private int type;

    /**
     * The extra keys here must match the ones onParseIntent reads, or the fields silently stay 0.
     */
    public static void start(Context context, int chatMasterId, int uid, int type) {

        Intent intent = new Intent(context, ActivityAppraise.class);
        intent.putExtra("chatMasterId", chatMasterId);
        intent.putExtra("uid", uid);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraise);

        SystemBarUtils.readStatusBar1(this);
        // Order matters: views must be bound before any request callback writes to them, and the
        // ids must be parsed before initData sends them.
        initUI();
        onParseIntent();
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

    /**
     * 加载数据
     */
    private void initData() {

        //判断是否可评价
        evaluateJudge();

        //获取评价内容
        getEvlauate();

    }

    /**
     * 初始化Ui
     */
    private void initUI() {
        img_btn_back = findViewById(R.id.img_btn_back);
        // The back button only finishes the activity; nothing typed is saved.
        img_btn_back.setOnClickListener(v -> finish());
        sv_content = findViewById(R.id.sv_content);
        iv_person_avator = findViewById(R.id.iv_person_avator);
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_location = findViewById(R.id.tv_location);
        rb_star = findViewById(R.id.rb_star);
        tv_rating_des = findViewById(R.id.tv_rating_des);
        et_appraise_content = findViewById(R.id.et_appraise_content);
        iv_sure = findViewById(R.id.iv_sure);
        rb_star.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Each branch covers a range with an inclusive upper bound, so 0 and 1 both give
                // the first label, and 2.5 skips the first two checks and gets the third label.
                // Ratings set in code, such as the one restored by getEvlauate, also pass through
                // here.
                if (rating <= 1) {
                    tv_rating_des.setText("很差");
                } else if (rating <= 2) {
                    tv_rating_des.setText("不佳");
                } else if (rating <= 3) {
                    tv_rating_des.setText("一般");
                } else if (rating <= 4) {
                    tv_rating_des.setText("好");
                } else if (rating <= 5) {
                    tv_rating_des.setText("非常好");
                }
            }
        });

        iv_sure.setOnClickListener(v -> saveEvaluate());

        // Captured once, so a later change in screen size is not picked up by the keyboard check
        // below.
        screenHeight = RxDeviceTool.getScreenHeight(this);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // Treats the soft keyboard as shown when the hidden part of the window exceeds a
                // third of the screen. For example, a 1920 px screen with a 1000 px visible frame
                // hides 920 px, which is more than 640, so visible is true.
                boolean visible = (screenHeight - (r.bottom - r.top)) > (screenHeight / 3);
                if (visible) {
                    // After a 100 ms delay, scrolls the content to 294 dp converted to pixels. A
                    // new scroll is posted on every layout pass while the keyboard counts as
                    // visible.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_content.smoothScrollTo(0, RxImageTool.dip2px(294));
                        }
                    }, 100);
                }
            }
        });
    }

    private void onParseIntent() {
        // Missing extras default to 0, and that 0 is still sent to the server.
        chatMasterId = getIntent().getIntExtra("chatMasterId", 0);
        uid = getIntent().getIntExtra("uid", 0);
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * 判断是否可评价
     */
    private void evaluateJudge() {
        // Both load requests open the same progress dialog, and each callback dismisses it.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("uid", String.valueOf(uid));
        arrayMap.put("chatMasterId", String.valueOf(chatMasterId));
        arrayMap.put("type", String.valueOf(type));

        // Sends the three ids as a form POST. The reply's code decides whether this chat can still
        // be rated.
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/evaluate/evaluateJudge", arrayMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Any exception from dismissing the dialog is ignored so that the failure is still
                // logged.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception ex) {
                }
                RxLogTool.e("/evaluate/evaluateJudge" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseBean bean = GsonUtil.getBean(response, BaseBean.class);
                    // A code of 10017 locks the form: the star bar only displays, the text box
                    // takes no focus, and the button ignores clicks and shows the unchecked image.
                    // Any other code unlocks all three.
                    if (bean.getCode() == 10017) {
                        rb_star.setIsIndicator(true);
                        et_appraise_content.setFocusable(false);
                        et_appraise_content.setFocusableInTouchMode(false);
                        iv_sure.setClickable(false);
                        iv_sure.setImageResource(R.mipmap.button_appraise_uncheck);
                    } else {
                        rb_star.setIsIndicator(false);
                        et_appraise_content.setFocusableInTouchMode(true);
                        et_appraise_content.setFocusable(true);
                        iv_sure.setClickable(true);
                        iv_sure.setImageResource(R.mipmap.button_appraise_check);
                    }

                } catch (Exception e) {
                    RxLogTool.e("/evaluate/evaluateJudge" + e.toString());
                }
            }
        });
    }


    /**
     * 获取评价内容
     */
    private void getEvlauate() {
        // Sends the same three ids as query parameters on a GET. Code 0 fills the form; any other
        // code shows the server's message.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("chatMasterId", String.valueOf(chatMasterId));
        params.put("type", String.valueOf(type));
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/evaluate/getEvlauate", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception ex) {
                }
                RxLogTool.e("/evaluate/getEvlauate" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    // An exception while parsing the reply or binding its fields is caught and
                    // logged, and the views keep whatever they already showed.
                    GetEvlauateBean bean = GsonUtil.getBean(response, GetEvlauateBean.class);
                    if (bean.getCode() == 0) {
                        RxImageTool.loadLogoImage(ActivityAppraise.this, bean.getData().getAvatar(), iv_person_avator);
                        tv_nickname.setText(bean.getData().getNickName());
                        // Joins city and province with no separator.
                        tv_location.setText(bean.getData().getCity() + bean.getData().getProvince());
                        // Restoring the stored stars also runs the rating listener, so the label
                        // text matches the restored value.
                        rb_star.setRating(bean.getData().getStars());
                        et_appraise_content.setText(bean.getData().getRemarks());

                    } else {
                        RxToast.custom(bean.getMsg()).show();
                    }
                } catch (Exception e) {
                    RxLogTool.e("/evaluate/getEvlauate" + e.toString());
                }
            }
        });
    }


    /**
     * 提交评价
     */
    private void saveEvaluate() {
        // The float rating is truncated, so 3.5 is sent as 3. A rating below 1, such as 0.5,
        // becomes 0 and gets the prompt instead of being sent.
        int stars = (int) rb_star.getRating();
        if (stars == 0) {
            RxToast.custom("请先选择星级").show();
            return;
        }

        // The remark text may be empty; it is sent as it is.
        String remarks = et_appraise_content.getText().toString();
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        // Every value, including the star count, is written as a JSON string property.
        JsonObject params = new JsonObject();
        params.addProperty("chatMasterId", String.valueOf(chatMasterId));
        params.addProperty("uid", String.valueOf(uid));
        params.addProperty("type", String.valueOf(type));
        params.addProperty("stars", String.valueOf(stars));
        params.addProperty("remarks", remarks);
        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/evaluate/saveEvaluate", params.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception ex) {
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseBean bean = GsonUtil.getBean(response, BaseBean.class);
                    // Code 0 confirms the save, shows a toast and closes the screen. Any other
                    // code keeps the form open and shows the server's message.
                    if (bean.getCode() == 0) {
                        RxToast.custom("评价成功").show();
                        finish();
                    } else {
                        RxToast.custom(bean.getMsg()).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
