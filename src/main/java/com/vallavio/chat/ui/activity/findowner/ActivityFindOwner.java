/*
 * Shows the state of one search order: it fetches the order's summary and its matched rows from
 * the server, while random avatar images pop up and fade out around the user's own avatar and
 * background audio plays. The order id arrives as an Intent extra set by start() and is read
 * before initData sends its two GET requests. Both responses share one progress dialog and fill
 * tv_title, tv_complete and the OwnerAdapter that shares the mDataList instance. A Handler loop
 * that follows onResume and onPause spawns the avatars, and the media player is paused and
 * released in step with the lifecycle. The stop control posts a close request after confirmation,
 * and an EventBus event with tag 10006 reloads both requests.
 */
package com.vallavio.chat.ui.activity.findowner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.recyclerview.listener.OnItemClickListener;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxBeepTool;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.vallavio.chat.R;
import com.vallavio.chat.bean.GetSearchOrderMatchDetailBean;
import com.vallavio.chat.bean.GetSearchOrderVo;
import com.vallavio.chat.ui.activity.mine.MinePageActivity;
import com.vallavio.chat.ui.adapter.OwnerAdapter;
import com.vallavio.chat.utils.DecelerateAccelerateInterpolator;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityFindOwner extends UI {
    private ImageView iv_close;
    private TextView tv_title;
    private RelativeLayout rl_animation;
    private SelectableRoundedImageView iv_avator;
    private RecyclerView rv_person;

    private OwnerAdapter adapter;
    /**
     * Backing list handed to the adapter in initUI; initData clears and refills this same instance
     * and then passes it back through setNewData, so the list and the adapter always refer to one
     * object.
     */
    private List<GetSearchOrderMatchDetailBean.DataBean.RowsBean> mDataList = new ArrayList<>();
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * activity; it drives both the avatar spawn loop and the delayed fade start of each avatar.
     */
    private Handler mHandler = new Handler();
    /**
     * Created and started in initUI, paused in onPause, resumed in onResume, and stopped, released
     * and set to null in onDestroy; the null checks in the lifecycle methods depend on that last
     * step.
     */
    private MediaPlayer mediaPlayer;
    private TextView tv_complete;
    /**
     * Sent as a string parameter in every request this screen makes; it stays 0 when the launching
     * Intent has no "orderId" extra.
     */
    private int orderId;

    /**
     * Launch helper; the extra key written here must match the key onParseIntent reads, or orderId
     * falls back to 0.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, ActivityFindOwner.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_owner);
        // Registered here and unregistered in onDestroy, so onEvent receives events only while the
        // activity exists.
        RxEventBusTool.registerEventBus(this);
        SystemBarUtils.readStatusBar1(this);
        // The order matters: initUI must create the views and the adapter before initData's
        // callbacks touch them, and onParseIntent must set orderId before initData sends it.
        initUI();
        onParseIntent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the avatar loop that onPause stopped. onResume also runs right after onCreate,
        // where initUI has already started the audio, so the isPlaying check keeps playback from
        // being started a second time.
        playAvatorAnimation();
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            RxBeepTool.playGameBackbround(this, mediaPlayer);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending runnable stops new avatars from spawning; avatars already on screen
        // still run their scale, hold and fade steps to the end.
        pauseAvatorAnimation();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxEventBusTool.unRegisterEventBus(this);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Release frees the player's resources; clearing the field makes the null guards in
            // onResume and onPause skip it afterwards.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void onParseIntent() {
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    /**
     * Sends two independent GET requests for the same order. They can finish in either order, and
     * each callback dismisses the single progress dialog, so the dialog closes when the first
     * reply or failure arrives.
     */
    private void initData() {
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> params1 = new HashMap<>();
        params1.put("orderId", String.valueOf(orderId));
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/search/getSearchOrderVo", params1, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // An exception from dismissing the dialog is swallowed so the failure below is
                // still logged.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {
                }
                RxLogTool.e("/search/getSearchOrderVo" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    GetSearchOrderVo baseBean = GsonUtil.getBean(response, GetSearchOrderVo.class);
                    // A code of 0 means success; any other code shows the server's message as a
                    // toast and changes no view.
                    if (baseBean.getCode() == 0) {
                        // The title gets the count when it is positive, or through the else branch
                        // when no seconds remain. For example, matchCount 0 with surplusSecond 30
                        // leaves the title as laid out and only shows the stop control, while
                        // matchCount 0 with surplusSecond 0 writes a count of 0.
                        if (baseBean.getData().getMatchCount() > 0) {
                            tv_title.setText("为您匹配到" + baseBean.getData().getMatchCount() + "个聊主");
                        }
                        // Seconds left above zero make the stop control visible; when none are
                        // left it keeps whatever visibility it already has.
                        if (baseBean.getData().getSurplusSecond() > 0) {
                            tv_complete.setVisibility(View.VISIBLE);
                        } else {
                            tv_title.setText("为您匹配到" + baseBean.getData().getMatchCount() + "个聊主");
                        }
                    } else {
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception ex) {
                    RxLogTool.e("/search/getSearchOrderVo" + ex.toString());
                }
            }
        });


        // Asks for the first page only, with up to 100 rows; no other page is ever requested here.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", String.valueOf(orderId));
        params.put("currPage", "1");
        params.put("pageSize", "100");
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/search/getSearchOrderMatchDetail", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {
                }
                RxLogTool.e("/user/getUserInfo" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    GetSearchOrderMatchDetailBean baseBean = GsonUtil.getBean(response, GetSearchOrderMatchDetailBean.class);
                    if (baseBean.getCode() == 0) {
                        // Clearing first lets a reload triggered from onEvent replace the rows
                        // instead of appending to them.
                        mDataList.clear();
                        List<GetSearchOrderMatchDetailBean.DataBean.RowsBean> rowsBeans = baseBean.getData().getRows();
                        // hasData runs only for a non-empty result and only ever makes the list
                        // visible, so an empty reload after a full one leaves the list shown with
                        // no rows.
                        if (rowsBeans != null && !rowsBeans.isEmpty()) {
                            mDataList.addAll(rowsBeans);
                            hasData();
                        }
                        adapter.setNewData(mDataList);
                    }
                } catch (Exception ex) {
                    RxLogTool.e("/user/getUserInfo" + ex.toString());
                }
            }
        });

    }

    private void initUI() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        rl_animation = (RelativeLayout) findViewById(R.id.rl_animation);
        iv_avator = (SelectableRoundedImageView) findViewById(R.id.iv_avator);
        rv_person = (RecyclerView) findViewById(R.id.rv_person);
        // The adapter receives mDataList itself rather than a copy made here.
        adapter = new OwnerAdapter(rv_person, mDataList);
        rv_person.setAdapter(adapter);
        rv_person.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_person.addOnItemTouchListener(new OnItemClickListener<OwnerAdapter>() {
            @Override
            public void onItemClick(OwnerAdapter adapter, View view, int position) {
                // The clicked row's chatMasterId and the fixed value "2" are passed to
                // MinePageActivity.start.
                GetSearchOrderMatchDetailBean.DataBean.RowsBean item = adapter.getItem(position);
                MinePageActivity.start(ActivityFindOwner.this, item.getChatMasterId(), "2");
            }
        });


        iv_close.setOnClickListener((view) -> {
            finish();
        });

        // 停止匹配
        tv_complete.setOnClickListener((view) -> {


            // The confirmation dialog is built on the first tap and kept in the
            // rxDialogSureCancelNew field, so later taps reuse the same instance together with its
            // listeners and texts.
            if (rxDialogSureCancelNew == null) {
                rxDialogSureCancelNew = new RxDialogSureCancelNew(ActivityFindOwner.this, R.style.OptionDialogStyle);
                rxDialogSureCancelNew.setTitle("确定停止？");
                rxDialogSureCancelNew.getSureView().setText("确定");
                rxDialogSureCancelNew.getCancelView().setText("取消");
                rxDialogSureCancelNew.setCanceledOnTouchOutside(true);
                rxDialogSureCancelNew.setContent("停止匹配后，将不会有新的聊主报名。");
                rxDialogSureCancelNew.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The close request is asynchronous, so the dialog is dismissed right away
                        // without waiting for the server's reply.
                        closeSearchOrder();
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

        });


        // Loads the logged-in account's avatar into the central image only when a login token is
        // stored.
        AccountTokenBean accountTokenBean = RxLoginTool.getLoginAccountToken();
        if (accountTokenBean != null) {
            RxImageTool.loadLogoImage(this, accountTokenBean.getData().getAvatar(), iv_avator);
        }

        // Audio starts here, before onResume first runs; onResume's isPlaying check keeps it from
        // being started twice.
        mediaPlayer = RxBeepTool.initMediaPlayer(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        RxBeepTool.playGameBackbround(this, mediaPlayer);
    }

    /**
     * Lazily created by the tv_complete click handler and kept for the life of the activity.
     */
    RxDialogSureCancelNew rxDialogSureCancelNew;

    /**
     * Posts the close request for orderId. On code 0 the stop control is hidden so it can't be
     * tapped again; on any other code the server's message is toasted and the control stays
     * visible.
     */
    final void closeSearchOrder() {
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> params = new ArrayMap<>();
        params.put("orderId", String.valueOf(orderId));
        OKHttpUtil.okHttpPost(Constant.API_BASE_URL + "/search/closeSearchOrder", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {
                }
                RxLogTool.e("/search/closeSearchOrder" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    BaseBean baseBean = GsonUtil.getBean(response, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        tv_complete.setVisibility(View.GONE);
                    } else {
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception ex) {
                    RxLogTool.e("/search/closeSearchOrder" + ex.toString());
                }
            }
        });
    }

    private void playAvatorAnimation() {
        // Posting with no delay makes the first avatar appear on the next loop pass, and each run
        // then schedules the next one.
        mHandler.post(animationRunnable);
    }

    private void pauseAvatorAnimation() {
        mHandler.removeCallbacks(animationRunnable);
    }

    /**
     * Self-rescheduling loop: each run spawns one avatar and queues itself again. nextInt(4)
     * yields 0 to 3, so the delay is 1000, 1500, 2000 or 2500 ms; for example 2 gives 2 * 500 +
     * 1000 = 2000 ms.
     */
    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            showAvator();
            int time = (new Random().nextInt(4) * 500) + 1000;
            mHandler.postDelayed(animationRunnable, time);
        }
    };

    /**
     * Builds one throwaway avatar view and animates it: scale in over 600 ms, hold 1000 ms, fade
     * out over 3000 ms, then remove it and recycle its bitmap, about 4.6 s in all. New avatars
     * spawn every 1 to 2.5 s, so several are on screen at once.
     */
    private void showAvator() {
        SelectableRoundedImageView avator01_view = new SelectableRoundedImageView(this);
        // nextInt(40) gives 0 to 39, and each value picks the mipmap numbered two higher, so 0
        // loads avator_02 and 39 loads avator_41; avator_01 is not among the choices here.
        int avatorNum = new Random().nextInt(40);
        switch (avatorNum) {
            case 0:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_02, avator01_view);
                break;
            case 1:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_03, avator01_view);
                break;
            case 2:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_04, avator01_view);
                break;
            case 3:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_05, avator01_view);
                break;
            case 4:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_06, avator01_view);
                break;
            case 5:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_07, avator01_view);
                break;
            case 6:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_08, avator01_view);
                break;
            case 7:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_09, avator01_view);
                break;
            case 8:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_10, avator01_view);
                break;
            case 9:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_11, avator01_view);
                break;
            case 10:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_12, avator01_view);
                break;
            case 11:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_13, avator01_view);
                break;
            case 12:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_14, avator01_view);
                break;
            case 13:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_15, avator01_view);
                break;
            case 14:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_16, avator01_view);
                break;
            case 15:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_17, avator01_view);
                break;
            case 16:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_18, avator01_view);
                break;
            case 17:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_19, avator01_view);
                break;
            case 18:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_20, avator01_view);
                break;
            case 19:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_21, avator01_view);
                break;
            case 20:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_22, avator01_view);
                break;
            case 21:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_23, avator01_view);
                break;
            case 22:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_24, avator01_view);
                break;
            case 23:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_25, avator01_view);
                break;
            case 24:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_26, avator01_view);
                break;
            case 25:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_27, avator01_view);
                break;
            case 26:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_28, avator01_view);
                break;
            case 27:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_29, avator01_view);
                break;
            case 28:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_30, avator01_view);
                break;
            case 29:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_31, avator01_view);
                break;
            case 30:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_32, avator01_view);
                break;
            case 31:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_33, avator01_view);
                break;
            case 32:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_34, avator01_view);
                break;
            case 33:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_35, avator01_view);
                break;
            case 34:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_36, avator01_view);
                break;
            case 35:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_37, avator01_view);
                break;
            case 36:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_38, avator01_view);
                break;
            case 37:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_39, avator01_view);
                break;
            case 38:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_40, avator01_view);
                break;
            case 39:
                RxImageTool.loadResourceImage(this, R.mipmap.avator_41, avator01_view);
                break;
        }

        avator01_view.setBorderWidthDP(2);//外边框厚度
        avator01_view.setBorderColor(0xFFFFFFFF);//外边框
        avator01_view.setCornerRadiiDP(30, 30, 30, 30);//圆角半径

        // The view is square with a side of dip2px(58), and ALIGN_PARENT_TOP makes its margins
        // count from the top-left corner of rl_animation.
        final RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RxImageTool.dip2px(58), RxImageTool.dip2px(58));
        params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // left ranges over 0 to 299 and top over 100 to 399 before conversion; for example left
        // 120 and top 250 place the avatar dip2px(120) from the left and dip2px(250) from the top.
        int left = new Random().nextInt(300);
        int top = new Random().nextInt(300) + 100;
        params1.leftMargin = RxImageTool.dip2px(left);
        params1.topMargin = RxImageTool.dip2px(top);
        avator01_view.setLayoutParams(params1);

        // Fades from fully opaque to fully transparent over 3000 ms, and the accelerate
        // interpolator makes most of the fading happen near the end.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal and bitmap recycling wait for the end of the fade, so the view keeps
                // drawing until it is fully transparent.
                rl_animation.removeView(avator01_view);
                recycleImageView(avator01_view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Grows from zero to full size around the view's own centre, so the avatar seems to pop
        // out of its middle.
        final ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(600);
        animation.setInterpolator(new DecelerateAccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Holds the avatar at full size for 1000 ms before the fade; pauseAvatorAnimation
                // removes only animationRunnable, so this delayed post still fires after onPause.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        avator01_view.startAnimation(alphaAnimation);
                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The animation is set before the view is attached and runs once rl_animation first draws
        // the view.
        avator01_view.startAnimation(animation);
        rl_animation.addView(avator01_view);
    }

    /**
     * Frees the bitmap behind an ImageView. A null view, a view that isn't an ImageView, a
     * drawable that isn't a BitmapDrawable, or a bitmap that is missing or already recycled
     * returns without doing anything.
     */
    public static void recycleImageView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            Drawable d = image.getDrawable();
            if (d instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) d).getBitmap();
                if (b != null && !b.isRecycled()) {
                    // The image is cleared before the bitmap is recycled, so the view never tries
                    // to draw a recycled bitmap; System.gc then asks the runtime for a collection.
                    image.setImageBitmap(null);
                    b.recycle();
                    System.gc();
                }
            }
        }
    }

    /**
     * Called only when rows arrived: it moves the animation area up by dip2px(180) through a
     * negative top margin and reveals the list of matches.
     */
    private void hasData() {
        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) rl_animation.getLayoutParams();
        ps.topMargin = -RxImageTool.dip2px(180);
        rv_person.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // ThreadMode: 在哪个线程能获取到消息
    public void onEvent(DataSynEvent event) {
        RxLogTool.e("ActivityLogin onEvent....");
        // Only tag 10006 reloads the order summary and its rows; every other event is just logged.
        if (event.getTag() == 10006) {
            initData();
        }
    }
}
