/*
 * Shows a profile page for one user, picked by id and role, and loads it from the server on every
 * resume and on each pull-down refresh. start opens the page only for role "2". onCreate reads the
 * intent extras and then binds the views and click handlers. onResume calls initData, whose
 * callback fills the header, hides or shows the voice, score, tag and album sections by role, and
 * hands the voice URL to initMediaPlayer and the album URLs to showPics. mineData holds the last
 * successful response and gates the share and message buttons. The player, the voicePrepared flag
 * and playRunnable on mhandler together drive the play/pause icon, which onPause resets while
 * onDestroy releases the player.
 */
package com.vallavio.chat.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.ptr2.PullToRefreshLayout;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nim.uikit.support.utils.RxRecyclerViewDividerTool;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.SessionHelper;
import com.vallavio.chat.ui.activity.becomeOwner.ActivityOwnerInfoEdit;
import com.vallavio.chat.ui.adapter.TagsAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.view.ItemHomePagePicture;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Extends the shared UI activity base; findView, used in initUI, is inherited from it.
 */
public class MinePageActivity extends UI {

    private SelectableRoundedImageView iv_person_avator;
    private ImageView iv_person_owner_level;
    private RelativeLayout rl_play_voice;
    private ImageView iv_player;
    private TextView tv_seconds;

    private TextView tv_nickname;
    private TextView tv_vallavio_number;
    private ImageView iv_sex;
    private TextView tv_location;

    private LinearLayout ly_pingfen;
    private TextView tv_score;
    private TextView tv_score_count;

    private TextView tv_des;

    private TextView tv_title1;

    private RecyclerView rv_skill;
    private TagsAdapter adapter;
    /**
     * The same list object the tag adapter is built with; each load clears and refills it in place
     * rather than replacing it.
     */
    private List<AccountTokenBean.DataBean.ChatMasterLablesBean> mDataList = new ArrayList<>();

    private TextView tv_title2;

    private LinearLayout ly_pics;
    private HorizontalScrollView horizontalscrollslideview;
    /**
     * Album URLs from the last successful load; showPics builds thumbnails from it and imgPreview
     * copies it for the preview screen.
     */
    private List<String> mPicList = new ArrayList<>();

    private ImageView iv_close;
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * One player per loaded voice URL, rebuilt by initMediaPlayer; null until a voice loads, or
     * after its data source fails to set.
     */
    private MediaPlayer mediaPlayer;
    // True once mediaPlayer has finished preparing its voice
    private boolean voicePrepared;
    /**
     * Voice length in seconds from the server, used both for the label and, times 1000, as the
     * icon-reset delay in milliseconds.
     */
    private int voiceTime;
    private TextView tv_edit;
    private ImageView iv_share;
    private ImageView iv_send_message_bg;
    private ImageView iv_send_message;

    /**
     * Role string of the viewed user, taken from the intent; it is sent with the request and
     * decides which sections initData shows.
     */
    private String role;
    /**
     * Defaults to 0 when the extra is absent; initUI also compares it with the logged-in uid to
     * decide on edit and share.
     */
    private int chatMasterId;


    /**
     * Set only when a response has code 0, so it stays null until the first successful load.
     */
    private AccountTokenBean mineData;
    private AccountTokenBean mineAccount;

    /**
     * Any role other than "2", null included, shows a toast and starts nothing.
     */
    public static void start(Context context, int id, String role) {
        if (!"2".equals(role)) {
            RxToast.custom("无法查看用户的个人主页").show();
            return;
        }
        Intent intent = new Intent(context, MinePageActivity.class);
        intent.putExtra("chatMasterId", id);
        intent.putExtra("role", role);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_page);
        SystemBarUtils.readStatusBar1(this);
        // Must run before initUI, which compares chatMasterId and role; initData in onResume needs
        // them too.
        onParseIntent();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only on create, so changes made in ActivityOwnerInfoEdit
        // show up on return.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing voice is paused; the pending playRunnable is removed so it cannot change
        // the icon after the pause.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            iv_player.setImageResource(R.mipmap.minepage_play);
            mhandler.removeCallbacks(playRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // stop is called only once preparation has finished; release runs either way and frees
            // the player.
            if (voicePrepared) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private void onParseIntent() {
        role = getIntent().getStringExtra("role");
        chatMasterId = getIntent().getIntExtra("chatMasterId", 0);
    }

    private void initData() {
        // Shown on every load, including pull-down refresh; both callbacks below dismiss it and
        // also end the refresh spinner.
        DialogMaker.showProgressDialog(this, getString(R.string.prepare_data), true);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", String.valueOf(chatMasterId));//用户role的ID
        paramsMap.put("role", role);//用户ID的角色
        // Async GET with uid and role as parameters; the callbacks write straight into this
        // activity's views.
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getUserInfoByUidAndRole",
                paramsMap, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Any exception while closing the dialog or spinner is swallowed, so the
                        // failure is still logged.
                        try {
                            DialogMaker.dismissProgressDialog();
                            swipeRefreshLayout.setRefreshing(false);
                        } catch (Exception e2) {
                        }
                        RxLogTool.e("/user/getUserInfoByUidAndRole" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            DialogMaker.dismissProgressDialog();
                            swipeRefreshLayout.setRefreshing(false);
                            // A parse error, a null result or null data throws inside this try and
                            // is only logged, which can leave views partly filled.
                            AccountTokenBean result = GsonUtil.getBean(response, AccountTokenBean.class);
                            if (result.getCode() == 0) {
                                mineData = result;
                                RxImageTool.loadNormalImage(MinePageActivity.this, result.getData().getAvatar(), iv_person_avator);//头像
                                tv_nickname.setText(result.getData().getNickName());//昵称
                                tv_vallavio_number.setText("想聊号：" + result.getData().getWantTalkCode());//想聊号
                                //性别
                                switch (result.getData().getGender()) {
                                    case 0:
                                    case 3:
                                        iv_sex.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        iv_sex.setImageResource(R.mipmap.icon_nan_small);
                                        iv_sex.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        iv_sex.setImageResource(R.mipmap.icon_nv_small);
                                        iv_sex.setVisibility(View.VISIBLE);
                                        break;
                                }
                                //地区
                                StringBuilder diquStr = new StringBuilder();
                                // Province and city are joined with no separator; a missing part
                                // is left out, so the placeholder appears when both are unset.
                                if (result.getData().getProvince() != null) diquStr.append(result.getData().getProvince());
                                if (result.getData().getCity() != null) diquStr.append(result.getData().getCity());
                                if (TextUtils.isEmpty(diquStr.toString())) {
                                    tv_location.setText("未设置地区");
                                } else {
                                    tv_location.setText(diquStr.toString());
                                }

                                // Uses the role from the intent, not from the response: "1" hides
                                // every role-specific section, any other value shows them.
                                if ("1".equals(role)) {
                                    //不展示标签、分数、语音、图片
                                    iv_person_owner_level.setVisibility(View.GONE);
                                    rl_play_voice.setVisibility(View.GONE);
                                    ly_pingfen.setVisibility(View.GONE);
                                    tv_title1.setVisibility(View.GONE);
                                    rv_skill.setVisibility(View.GONE);
                                    tv_title2.setVisibility(View.GONE);
                                    horizontalscrollslideview.setVisibility(View.GONE);
                                } else {
                                    iv_person_owner_level.setVisibility(View.VISIBLE);
                                    //实习中，已认证
                                    rl_play_voice.setVisibility(View.VISIBLE);
                                    ly_pingfen.setVisibility(View.VISIBLE);
                                    rv_skill.setVisibility(View.VISIBLE);
                                    tv_title1.setVisibility(View.VISIBLE);
                                    tv_title2.setVisibility(View.VISIBLE);
                                    horizontalscrollslideview.setVisibility(View.VISIBLE);
                                    // A becomeStatus of 2 shows the certified badge; every other
                                    // value shows the other badge.
                                    if (result.getData().getBecomeStatus() == 2) {
                                        iv_person_owner_level.setImageResource(R.mipmap.icon_renzheng);
                                    } else {
                                        iv_person_owner_level.setImageResource(R.mipmap.icon_shixi);
                                    }

                                    //设置语音
                                    String mp3Url = result.getData().getVoiceUrl();//语音路径
                                    if (TextUtils.isEmpty(mp3Url)) {
                                        rl_play_voice.setVisibility(View.GONE);
                                    } else {
                                        rl_play_voice.setVisibility(View.VISIBLE);
                                        voiceTime = result.getData().getVoiceSecond();//语音时长,单位秒
                                        // A voiceSecond of 15 shows as "15S".
                                        tv_seconds.setText(voiceTime + "S");
                                        // Each successful load with a voice rebuilds the player,
                                        // so a voice changed in the editor plays after returning;
                                        // any voice playing is stopped first.
                                        initMediaPlayer(mp3Url);
                                    }

                                    //设置分数
                                    tv_score.setText(String.valueOf(result.getData().getEvaluateAvg()));
                                    tv_score_count.setText(result.getData().getEvaluateCount() + "人评价");
                                    //个性签名
                                    tv_des.setText(result.getData().getSignature());

                                    //标签
                                    mDataList.clear();
                                    List<AccountTokenBean.DataBean.ChatMasterLablesBean> tempDataList = result.getData().getChatMasterLables();
                                    if (tempDataList != null && !tempDataList.isEmpty()) {
                                        mDataList.addAll(tempDataList);
                                    }
                                    // Passes the same list instance the adapter was built with.
                                    adapter.setNewData(mDataList);

                                    //图片
                                    mPicList.clear();
                                    // A null or empty album list leaves mPicList empty, and
                                    // showPics then only clears the strip.
                                    List<String> tempPicList = result.getData().getChatMasterAblums();
                                    if (tempPicList != null && !tempPicList.isEmpty()) {
                                        mPicList.addAll(tempPicList);
                                    }
                                    showPics();

                                }

                            } else {
                                RxToast.custom(result.getMsg()).show();
                            }
                        } catch (Exception e) {
                            RxLogTool.e("/user/getUserInfoByUidAndRole" + e.toString());
                        }
                    }
                });

    }

    /**
     * Created with the no-argument constructor as a field of the activity; it is used only to post
     * and cancel playRunnable.
     */
    private Handler mhandler = new Handler();

    private void initUI() {
        swipeRefreshLayout = findView(R.id.swipe_refresh);
        // Pull-up is off, so only pull-down reloads; onPullUpToRefresh below does nothing.
        swipeRefreshLayout.setPullUpEnable(false);
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                initData();
            }

            @Override
            public void onPullUpToRefresh() {

            }
        });

        //最外层
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        //头像
        iv_person_avator = (SelectableRoundedImageView) findViewById(R.id.iv_person_avator);
        //认证图片
        iv_person_owner_level = (ImageView) findViewById(R.id.iv_person_owner_level);
        //音频图片
        rl_play_voice = (RelativeLayout) findViewById(R.id.rl_play_voice);
        iv_player = (ImageView) findViewById(R.id.iv_player);
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_vallavio_number = (TextView) findViewById(R.id.tv_vallavio_number);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_location = (TextView) findViewById(R.id.tv_location);

        ly_pingfen = (LinearLayout) findViewById(R.id.ly_pingfen);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_score_count = (TextView) findViewById(R.id.tv_score_count);

        tv_des = (TextView) findViewById(R.id.tv_des);
        //技能 标签
        tv_title1 = (TextView) findViewById(R.id.tv_title1);
        rv_skill = (RecyclerView) findViewById(R.id.rv_skill);
        //相册
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        ly_pics = (LinearLayout) findViewById(R.id.ly_pics);
        horizontalscrollslideview = (HorizontalScrollView) findViewById(R.id.horizontalscrollslideview);

        //網聊@我
        iv_send_message_bg = (ImageView) findViewById(R.id.iv_send_message_bg);
        iv_send_message = (ImageView) findViewById(R.id.iv_send_message);

        // 64 is a size in dp that the adapter converts.
        adapter = new TagsAdapter(this, rv_skill, mDataList, 64);//宽高单位dp dip2px(64)
        adapter.setNeedDeleteIcon(false);
        adapter.setSelected(true);
        rv_skill.setAdapter(adapter);
        // Three tags per row; the divider spacing is given in dp and converted to pixels.
        rv_skill.setLayoutManager(new GridLayoutManager(this, 3));
        rv_skill.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(10), 0));

        //顶部
        iv_close.setOnClickListener(v -> {
            finish();
        });

        //播放语音
        rl_play_voice.setOnClickListener(v -> {
            // The player only plays after a successful load with a non-empty voice URL, once it
            // has prepared.
            if (mediaPlayer == null || !voicePrepared) {
                RxToast.custom("数据尚未准备完毕").show();
                return;
            }
            if (!mediaPlayer.isPlaying()) {
                //没有播放
                iv_player.setImageResource(R.mipmap.minepage_pause);
                mediaPlayer.start();
                // Any earlier timer is cleared before posting a new one, so only one icon reset is
                // pending. After a pause, the timer restarts with the full voiceTime rather than
                // the time left; the player's completion resets the icon when the voice ends first.
                mhandler.removeCallbacks(playRunnable);
                mhandler.postDelayed(playRunnable, voiceTime * 1000);
            } else {
                //已经播放
                iv_player.setImageResource(R.mipmap.minepage_play);
                mediaPlayer.pause();
                mhandler.removeCallbacks(playRunnable);
            }
        });

        //编辑个人资料
        tv_edit.setOnClickListener(v -> {
            // Edits made there show up on return because onResume reloads the profile.
            ActivityOwnerInfoEdit.start(this);
        });

        //分享
        iv_share.setOnClickListener(v -> {
            // Share needs the loaded profile; before the first successful load it shows a wait
            // toast instead.
            if (mineData == null) {
                RxToast.custom("数据尚未请求完毕，请稍后再试").show();
                return;
            }
            // The share link is the H5 base plus "myhome/" plus the want-talk code, so a code of
            // 123 yields the base followed by "myhome/123".
            ActivityShareBitmapPerson.startActivity(this, mineData.getData().getAvatar(), mineData.getData().getBecomeStatus(),
                    mineData.getData().getNickName(), mineData.getData().getWantTalkCode(), Constant.getH5BaseUrl() + "myhome/" + mineData.getData().getWantTalkCode());
        });

        //网聊@我
        iv_send_message.setOnClickListener(v -> {
            if (mineData == null) {
                RxToast.custom("数据尚未请求完毕，请稍后再试").show();
                return;
            }
            // Opens a one-to-one chat with the account id from the loaded profile.
            SessionHelper.startP2PSession(this, mineData.getData().getYxAccid());
        });

        //相册
        tv_title2.setOnClickListener(v -> {
            // Opens the album list for the same user id and role this page shows.
            ActivityUserInfoPictures.start(this, chatMasterId, role);
        });

        mineAccount = RxLoginTool.getLoginAccountToken();
        // Edit and share are made visible only when the logged-in uid equals chatMasterId;
        // otherwise they keep their layout visibility.
        if (mineAccount != null && mineAccount.getData().getUid() == chatMasterId) {
            //展示编辑个人资料，分享
            tv_edit.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.VISIBLE);
        }

        //聊友查看主播可以網聊@我
        if ("1".equals(RxLoginTool.getRole()) && "2".equals(role)) {
            iv_send_message_bg.setVisibility(View.VISIBLE);
            iv_send_message.setVisibility(View.VISIBLE);
        }


    }

    //初始化多媒体播放器
    private void initMediaPlayer(String mp3Url) {
        try {
            // The old player is stopped only if it was prepared, then released and cleared before
            // the new one is made.
            if (mediaPlayer != null) {
                if (voicePrepared) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Cleared before the new player exists, so taps during the new preparation show the
            // not-ready toast instead of playing.
            voicePrepared = false;
            mediaPlayer = new MediaPlayer();
            //从网络上加载音频
            mediaPlayer.setDataSource(mp3Url);
            // prepareAsync() loads from the network URL off the main thread; the voice row plays
            // only once onPrepared has run. A source that cannot be set leaves no player.
            mediaPlayer.setOnPreparedListener(mp -> voicePrepared = true);
            // Resets the icon when the voice ends; playRunnable does the same after voiceTime
            // seconds, and whichever fires first wins.
            mediaPlayer.setOnCompletionListener(mp -> iv_player.setImageResource(R.mipmap.minepage_play));
            mediaPlayer.prepareAsync();//准备音频
        } catch (IOException e) {
            e.printStackTrace();
            // setDataSource is the only call here that throws IOException, so this releases the
            // new player and clears it; taps then show the not-ready toast.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //展示图片
    private void showPics() {
        // Old thumbnails are removed first so a reload does not append duplicates.
        ly_pics.removeAllViews();
        if (mPicList == null || mPicList.isEmpty()) {
            return;
        }
        for (String picUrl : mPicList) {
            // One thumbnail view per URL, added in list order.
            ly_pics.addView(new ItemHomePagePicture(this).bindData(picUrl, false));
        }
    }

    //点击图片预览
    public void imgPreview(String picUrl) {
        //点击图后，从该图所在下标开始查看
        ArrayList<String> mImageList = new ArrayList<>();
        // Copies into a new ArrayList, so the list handed to the preview is a separate list from
        // mPicList.
        mImageList.addAll(mPicList);
        ActivityImagesPreview.startActivity(this, mImageList, mPicList.indexOf(picUrl));
    }

    //语音播放完回调方法
    Runnable playRunnable = new Runnable() {
        // Posted when playback starts and cancelled on pause, onPause or a restart; it only resets
        // the icon and does not stop the player.
        @Override
        public void run() {
            iv_player.setImageResource(R.mipmap.minepage_play);
        }
    };

}
