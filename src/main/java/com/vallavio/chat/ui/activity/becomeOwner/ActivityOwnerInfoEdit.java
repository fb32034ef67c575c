package com.vallavio.chat.ui.activity.becomeOwner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.faceunity.base.SystemBarUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.media.imagepicker.ImagePickerLauncher;
import com.netease.nim.uikit.common.media.imagepicker.option.DefaultImagePickerOption;
import com.netease.nim.uikit.common.media.imagepicker.option.ImagePickerOption;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.BaseBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.DataSynEvent;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxDataTool;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.netease.nim.uikit.support.utils.RxFileTool;
import com.netease.nim.uikit.support.utils.RxLogTool;
import com.netease.nim.uikit.support.utils.RxRecyclerViewDividerTool;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.listener.UpProgressListener;
import com.upyun.library.utils.UpYunUtils;
import com.vallavio.chat.R;
import com.vallavio.chat.base.EasyPermissions;
import com.vallavio.chat.bean.JsonBean;
import com.vallavio.chat.bean.UploadImageResponse;
import com.vallavio.chat.bean.UserInfoUpdateBean;
import com.vallavio.chat.ui.activity.mine.ActivityImagesPreview;
import com.vallavio.chat.ui.activity.mine.ActivityUserInfoEditText;
import com.vallavio.chat.ui.activity.mine.ActivityUserInfoEditVoice;
import com.vallavio.chat.ui.adapter.TagsAdapter;
import com.vallavio.chat.utils.RxImageTool;
import com.vallavio.chat.utils.RxPhotoTool;
import com.vallavio.chat.view.ItemHomePagePicture;
import com.vallavio.chat.view.RxToast;
import com.vallavio.chat.view.SelectableRoundedImageView;
import com.vallavio.chat.view.dialog.RxDialogSelectImage;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Receives EasyPermissions callbacks as well, so the camera and gallery actions can run after the
 * user grants access at runtime.
 */
public class ActivityOwnerInfoEdit extends UI implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed to EasyPermissions.requestPermissions in checkPermission.
     */
    protected static final int RC_PERM = 123;
    /**
     * Holds the listener from the latest checkPermission call; onPermissionsAllGranted runs it
     * later, so a second request made before the user answers replaces the first listener.
     */
    private CheckPermListener mListener;

    /**
     * Built once in initUI and reused; every avatar tap gives its camera and file buttons fresh
     * listeners.
     */
    RxDialogSelectImage rxDialogSelectImage;
    private ImageView img_btn_back;
    private SelectableRoundedImageView iv_avator;
    private ImageView iv_nan;
    private ImageView iv_nv;
    private ImageView iv_baomi;
    private TextView tv_baomi;
    private LinearLayout ly_edit_nickname;
    private TextView tv_nickname;
    private LinearLayout ly_edit_location;
    private TextView tv_location;
    private LinearLayout ly_edit_sign;
    private TextView tv_sign;
    private LinearLayout ly_edit_voice;
    private RelativeLayout rl_play_voice;
    private ImageView iv_player;
    private TextView tv_seconds;
    private LinearLayout ly_skill;
    private TextView tv_pic;
    private HorizontalScrollView horizontalscrollslideview;
    private LinearLayout ly_pic;
    private ImageView xingxing1;
    private ImageView xingxing2;
    private ImageView xingxing3;
    /**
     * Static, so one list is shared by every instance of this screen; adapter1 displays it
     * directly, initData clears and refills it, closeClick removes from it, and updateTags sends
     * the label names it holds.
     */
    public static List<AccountTokenBean.DataBean.ChatMasterLablesBean> mDataList = new ArrayList<>();
    private RecyclerView rv_skill;
    private TagsAdapter adapter1;

    /**
     * Footer view of adapter1 that opens the tag editor.
     */
    private ImageView ivAdd;
    private RxDialogSureCancelNew rxDialogSureCancelNew;
    /**
     * Album picture URLs in display order; addPicture and the album branch of onActivityResult
     * keep it at nine or fewer, and dealUpload inserts new uploads at index 0.
     */
    private List<String> mPicList = new ArrayList<>();

    /**
     * Image selector settings, rebuilt by setMax before each album pick so that maxNum matches the
     * free slots.
     */
    private ISListConfig config;
    /**
     * Request code for the album selector; onActivityResult matches it to find the list of picked
     * paths.
     */
    private int REQUEST_LIST_CODE = 1002;
    /**
     * Number of album uploads still pending in the current batch; onActivityResult sets it and
     * each dealUpload call lowers it by one.
     */
    private int toDoCount = 0;
    ArrayList<String> imgsTemp = new ArrayList<>();
    /**
     * Local path of the avatar image being prepared; the rotation step can replace it, and the
     * compression error handler reads it again.
     */
    String avatorPath;
    /**
     * Stays null until initData gets a response with code 0; updateUserInfo reads its fields, so
     * every caller checks it first.
     */
    AccountTokenBean mineData;
    /**
     * Last province and city chosen in the picker; they are set even when mineData is null.
     */
    private String receiveProvince;
    private String receiveCity;
    private MediaPlayer mediaPlayer;
    // True once mediaPlayer has finished preparing its voice
    private boolean voicePrepared;
    /**
     * Voice clip length in seconds, shown as e.g. "15S" and used as the delay before playRunnable
     * resets the play icon.
     */
    private int voiceTime;

    //界面初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI runs before initData because the network callback writes into the views and
        // adapter1 that initUI creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        // Registration is needed for onEvent to receive DataSynEvent; onDestroy removes it.
        RxEventBusTool.registerEventBus(this);
        SystemBarUtils.readStatusBar1(this);
        initUI();
        initData();
    }

    /**
     * Launches this screen with no extras; the data comes from the server in initData.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityOwnerInfoEdit.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MediaPlayer.stop is legal only after preparation, so it runs only when voicePrepared is
        // true; release runs in every case to free the player.
        super.onDestroy();
        if (mediaPlayer != null) {
            if (voicePrepared) mediaPlayer.stop();
            mediaPlayer.release();
        }
        RxEventBusTool.unRegisterEventBus(this);
    }

    /**
     * Shows a progress dialog and fetches the profile; on code 0 it stores mineData, fills every
     * view and rebuilds the tag and album lists. updatePics also calls it to reload server state
     * after a rejected album update.
     */
    private void initData() {
        DialogMaker.showProgressDialog(ActivityOwnerInfoEdit.this, getString(R.string.prepare_data), true);
        OKHttpUtil.okHttpGet(Constant.API_BASE_URL + "/user/getApplyChatMasterInfo", new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The dialog is closed inside its own try so that a closing error cannot keep the
                // failure from being logged.
                try {
                    DialogMaker.dismissProgressDialog();
                } catch (Exception e1) {
                }

                RxLogTool.e("/user/getApplyChatMasterInfo" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                try {
                    DialogMaker.dismissProgressDialog();
                    AccountTokenBean accountTokenBean = GsonUtil.getBean(response, AccountTokenBean.class);
                    // A code other than 0 shows the server message and leaves mineData unchanged,
                    // so the edit handlers keep refusing.
                    if (accountTokenBean.getCode() == 0) {
                        mineData = accountTokenBean;
                        RxImageTool.loadNormalImage(ActivityOwnerInfoEdit.this, accountTokenBean.getData().getAvatar(), iv_avator);
                        showSex(accountTokenBean.getData().getGender());
                        tv_nickname.setText(accountTokenBean.getData().getNickName());
                        // Province and city are joined without a separator; the location picker
                        // writes the same format.
                        tv_location.setText(accountTokenBean.getData().getProvince() + accountTokenBean.getData().getCity());

                        // These sections become visible only after a successful load.
                        ly_edit_sign.setVisibility(View.VISIBLE);
                        ly_edit_voice.setVisibility(View.VISIBLE);
                        ly_skill.setVisibility(View.VISIBLE);
                        rv_skill.setVisibility(View.VISIBLE);
                        tv_pic.setVisibility(View.VISIBLE);
                        horizontalscrollslideview.setVisibility(View.VISIBLE);

                        tv_sign.setText(accountTokenBean.getData().getSignature());
                        String voiceUrl = accountTokenBean.getData().getVoiceUrl();
                        // An empty voice URL hides the play row, so rl_play_voice is clickable
                        // only when a player is being prepared.
                        if (TextUtils.isEmpty(voiceUrl)) {
                            rl_play_voice.setVisibility(View.GONE);
                        } else {
                            rl_play_voice.setVisibility(View.VISIBLE);
                            // The duration comes from the server, not from the player, so the
                            // label and the icon timer depend on getVoiceSecond being right.
                            voiceTime = accountTokenBean.getData().getVoiceSecond();
                            tv_seconds.setText(String.valueOf(voiceTime) + "S");
                            initMediaPlayer(voiceUrl);
                        }

                        // The shared list is cleared first so that reloads do not stack tags; a
                        // null or empty server list leaves no tags.
                        mDataList.clear();
                        List<AccountTokenBean.DataBean.ChatMasterLablesBean> chatMasterLables = accountTokenBean.getData().getChatMasterLables();
                        if (chatMasterLables != null && !chatMasterLables.isEmpty())
                            mDataList.addAll(chatMasterLables);
                        adapter1.setNewData(mDataList);

                        // The album is rebuilt the same way, then showPics redraws the strip from
                        // mPicList.
                        mPicList.clear();
                        List<String> chatMasterAblums = accountTokenBean.getData().getChatMasterAblums();
                        if (chatMasterAblums != null && !chatMasterAblums.isEmpty())
                            mPicList.addAll(chatMasterAblums);
                        showPics();
                    } else {
                        RxToast.custom(accountTokenBean.getMsg()).show();
                    }
                } catch (Exception e) {
                    // Any parse or view error, such as a missing data object, is only logged; the
                    // dialog was already closed at the top of the try.
                    RxLogTool.e("/user/getApplyChatMasterInfo" + e.toString());
                }
            }
        });
    }

    //UI界面初始化
    private void initUI() {
        // Finds the views, wires each edit action and prepares the location data, the image
        // selector and its first config.
        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> {
            finish();
        });
        iv_avator = (SelectableRoundedImageView) findViewById(R.id.iv_avator);
        iv_nan = (ImageView) findViewById(R.id.iv_nan);
        iv_nv = (ImageView) findViewById(R.id.iv_nv);
        iv_baomi = (ImageView) findViewById(R.id.iv_baomi);
        tv_baomi = (TextView) findViewById(R.id.tv_baomi);
        ly_edit_nickname = (LinearLayout) findViewById(R.id.ly_edit_nickname);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        ly_edit_location = (LinearLayout) findViewById(R.id.ly_edit_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        ly_edit_sign = (LinearLayout) findViewById(R.id.ly_edit_sign);

        tv_sign = (TextView) findViewById(R.id.tv_sign);
        ly_edit_voice = (LinearLayout) findViewById(R.id.ly_edit_voice);
        rl_play_voice = (RelativeLayout) findViewById(R.id.rl_play_voice);
        iv_player = (ImageView) findViewById(R.id.iv_player);
        tv_seconds = (TextView) findViewById(R.id.tv_seconds);
        ly_skill = (LinearLayout) findViewById(R.id.ly_skill);
        rv_skill = (RecyclerView) findViewById(R.id.rv_skill);
        tv_pic = (TextView) findViewById(R.id.tv_pic);
        horizontalscrollslideview = (HorizontalScrollView) findViewById(R.id.horizontalscrollslideview);
        ly_pic = (LinearLayout) findViewById(R.id.ly_pic);

        xingxing1 = (ImageView) findViewById(R.id.xingxing1);
        xingxing2 = (ImageView) findViewById(R.id.xingxing2);
        xingxing3 = (ImageView) findViewById(R.id.xingxing3);
        // The three star images are always made visible here.
        xingxing1.setVisibility(View.VISIBLE);
        xingxing2.setVisibility(View.VISIBLE);
        xingxing3.setVisibility(View.VISIBLE);

        // The adapter wraps the shared mDataList itself, so removing from that list followed by
        // notifyDataSetChanged is enough to redraw.
        adapter1 = new TagsAdapter(this, rv_skill, mDataList, 64);
        adapter1.setNeedDeleteIcon(true);
        adapter1.setSelected(true);
        rv_skill.setAdapter(adapter1);
        // Tags are laid out three per row.
        rv_skill.setLayoutManager(new GridLayoutManager(this, 3));
        rv_skill.addItemDecoration(new RxRecyclerViewDividerTool(0, RxImageTool.dip2px(16), RxImageTool.dip2px(16), 0));
        adapter1.setListener(new TagsAdapter.ContentClickListener() {
            @Override
            public void contentClick(View view, int position) {

            }

            @Override
            public void closeClick(View view, int position) {
                // Removal is refused while only one tag remains, so a close tap never posts an
                // empty tag list.
                if (mDataList.size() > 1) {
                    AccountTokenBean.DataBean.ChatMasterLablesBean item = adapter1.getItem(position);

                    // The entry is removed by the adapter position; updateTags then posts the
                    // remaining label names.
                    mDataList.remove(position);
                    adapter1.notifyDataSetChanged();
                    updateTags();
                } else {
                    RxToast.custom("至少保留一个标签").show();
                }
            }

        });
        // The footer fills the width of the row; tapping it opens ActivityOwnerInfoEditTag only
        // after the profile has loaded.
        ivAdd = new ImageView(this);
        // The add button fills the row width at 44 dp high.
        ivAdd.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RxImageTool.dp2px(44)));
        ivAdd.setImageResource(R.mipmap.tags_add);
        ivAdd.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAdd.setOnClickListener(v -> {
            if (mineData == null) {
                RxToast.custom("个人信息尚未加载").show();
                return;
            }
            ActivityOwnerInfoEditTag.start(ActivityOwnerInfoEdit.this);
        });
        adapter1.addFooterView(ivAdd);


        rxDialogSelectImage = new RxDialogSelectImage(ActivityOwnerInfoEdit.this, R.style.BottomDialogStyle);
        // Each tap shows the dialog and sets both button listeners again; the camera needs CAMERA,
        // and the gallery needs read and write storage access.
        iv_avator.setOnClickListener(v -> {
            rxDialogSelectImage.show();

            rxDialogSelectImage.getTv_camera().setOnClickListener(v1 -> checkPermission(new CheckPermListener() {
                @Override
                public void superPermission() {
                    // mineData is checked inside superPermission because this callback can also
                    // run later from onPermissionsAllGranted.
                    if (mineData == null) {
                        RxToast.custom("个人信息尚未加载").show();
                        return;
                    }
                    showCamera();
                    rxDialogSelectImage.dismiss();
                }

                @Override
                public void noPermission() {

                }
            }, R.string.no_permission, Manifest.permission.CAMERA));
            rxDialogSelectImage.getTv_file().setOnClickListener(v12 -> checkPermission(new CheckPermListener() {
                @Override
                public void superPermission() {
                    if (mineData == null) {
                        RxToast.custom("个人信息尚未加载").show();
                        return;
                    }
                    selectImage();
                    rxDialogSelectImage.dismiss();
                }

                @Override
                public void noPermission() {

                }
            }, R.string.no_permission, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        });
        // Gender 1, 2 and 3 each update the icons and mineData first, then post the whole profile;
        // an empty url keeps the avatar as it is.
        iv_nan.setOnClickListener(v -> {
            if (mineData == null) {
                RxToast.custom("个人信息尚未加载").show();
                return;
            }
            showSex(1);
            mineData.getData().setGender(1);
            updateUserInfo("");
        });
        iv_nv.setOnClickListener(v -> {
            if (mineData == null) {
                RxToast.custom("个人信息尚未加载").show();
                return;
            }
            showSex(2);
            mineData.getData().setGender(2);
            updateUserInfo("");
        });
        iv_baomi.setOnClickListener(v -> {
            if (mineData == null) {
                RxToast.custom("个人信息尚未加载").show();
                return;
            }
            showSex(3);
            mineData.getData().setGender(3);
            updateUserInfo("");
        });
        // The current text is passed to the editor; onActivityResult handles the returned text
        // under request code TYPE_NICKNAME.
        ly_edit_nickname.setOnClickListener(v -> {
            ActivityUserInfoEditText.start(ActivityOwnerInfoEdit.this, ActivityUserInfoEditText.TYPE_NICKNAME, tv_nickname.getText().toString());
        });
        // The same editor is used for the signature, and its result comes back under TYPE_SIGN.
        ly_edit_sign.setOnClickListener(v -> {
            ActivityUserInfoEditText.start(ActivityOwnerInfoEdit.this, ActivityUserInfoEditText.TYPE_SIGN, tv_sign.getText().toString());
        });
        // Must run before the location row can be used, because showPickerView reads options1Items
        // and options2Items.
        initJsonData();
        ly_edit_location.setOnClickListener(v -> {
            showPickerView();
        });

        // The recorded clip comes back in onActivityResult under
        // ActivityUserInfoEditVoice.TYPE_VOICE.
        ly_edit_voice.setOnClickListener(v -> {
            ActivityUserInfoEditVoice.start(ActivityOwnerInfoEdit.this);
        });
        // Toggles playback; taps before onPrepared are refused. Starting schedules playRunnable
        // after voiceTime seconds, e.g. 15 gives 15000 ms, to show the play icon again; pausing
        // cancels it.
        rl_play_voice.setOnClickListener(v -> {
            if (mediaPlayer == null || !voicePrepared) {
                RxToast.custom("数据尚未准备完毕").show();
                return;
            }
            if (!mediaPlayer.isPlaying()) {
                iv_player.setImageResource(R.mipmap.minepage_pause);
                mediaPlayer.start();
                mhandler.removeCallbacks(playRunnable);
                mhandler.postDelayed(playRunnable, voiceTime * 1000);
            } else {
                iv_player.setImageResource(R.mipmap.minepage_play);
                mediaPlayer.pause();
                mhandler.removeCallbacks(playRunnable);
            }
        });
        // initSelector sets the global image loader, and setMax(9) makes sure config exists before
        // any pick; addPicture rebuilds it anyway.
        initSelector();
        setMax(9);
    }

    /**
     * Rebuilds the album strip from mPicList. While fewer than nine pictures are held, an item
     * bound with null and false comes first; for example, 3 URLs give 4 items, 9 URLs give exactly
     * 9, and an empty or null list gives only that first item.
     */
    private void showPics() {
        ly_pic.removeAllViews();
        if (mPicList == null || mPicList.isEmpty()) {
            ly_pic.addView(new ItemHomePagePicture(this).bindData(null, false));
        } else {
            if (mPicList.size() < 9) {
                ly_pic.addView(new ItemHomePagePicture(this).bindData(null, false));
            }
            for (String picURL : mPicList) {
                ly_pic.addView(new ItemHomePagePicture(this).bindData(picURL, true));
            }
        }
    }

    /**
     * 0 clears all three icons and 1, 2 or 3 checks just one; any other value leaves the icons as
     * they were.
     */
    private void showSex(int gender) {
        switch (gender) {
            case 0:
                iv_nan.setImageResource(R.mipmap.icon_nan_uncheck);
                iv_nv.setImageResource(R.mipmap.icon_nv_uncheck);
                iv_baomi.setImageResource(R.mipmap.baomi_uncheck);
                break;
            case 1:
                iv_nan.setImageResource(R.mipmap.icon_nan_check);
                iv_nv.setImageResource(R.mipmap.icon_nv_uncheck);
                iv_baomi.setImageResource(R.mipmap.baomi_uncheck);
                break;
            case 2:
                iv_nan.setImageResource(R.mipmap.icon_nan_uncheck);
                iv_nv.setImageResource(R.mipmap.icon_nv_check);
                iv_baomi.setImageResource(R.mipmap.baomi_uncheck);
                break;
            case 3:
                iv_nan.setImageResource(R.mipmap.icon_nan_uncheck);
                iv_nv.setImageResource(R.mipmap.icon_nv_uncheck);
                iv_baomi.setImageResource(R.mipmap.baomi_check);
                break;
        }
    }

    /**
     * Runs on the main thread because it touches adapter1. Tag 10004 redraws the shared tag list
     * and posts it; errors are swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DataSynEvent event) {
        switch (event.getTag()) {
            // 标签编辑完成
            case 10004:
                try {
                    adapter1.notifyDataSetChanged();
                    updateTags();
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Builds a new two-level picker on each call. The province name comes from options1Items and
     * the city from options2Items at the same province index, e.g. options1 = 2 and options2 = 5
     * give the sixth city of the third province.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(ActivityOwnerInfoEdit.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                receiveProvince = options1Items.get(options1).getPickerViewText();
                receiveCity = options2Items.get(options1).get(options2);

                if (mineData == null) {
                    RxToast.custom("个人信息尚未加载").show();
                    return;
                }

                tv_location.setText(receiveProvince + receiveCity);

                mineData.getData().setCity(receiveCity);
                mineData.getData().setProvince(receiveProvince);

                updateUserInfo("");
            }
        })
                .setTitleText("地区选择")
                .setDividerColor(Color.BLACK)
                .setSubmitColor(Color.BLUE)
                .setCancelColor(Color.BLUE)
                .setCyclic(true, false, false)
                .isRestoreItem(true)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .build();
        // Only two levels are shown, so the area lists in options3Items are not used by this
        // picker.
        pvOptions.setPicker(options1Items, options2Items);
        pvOptions.show();
    }

    /**
     * Parallel lists: index i is a province, options2Items.get(i) holds its city names, and
     * options3Items.get(i).get(c) holds the areas of city c.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Reads province.json from assets, then builds the city and area lists. options1Items is
     * replaced but options2Items and options3Items are appended to, so the indexes line up only
     * when those two start empty, as they do in the single call from initUI.
     */
    private void initJsonData() {//解析数据

        // The file content is handed to parseData; a parse failure there yields fewer provinces or
        // none.
        String JsonData = RxDataTool.getJson(this, "province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {
                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
    }

    /**
     * Turns each element of the JSON array into a JsonBean with Gson. Any exception stops the
     * loop, and the entries parsed before it are still returned, so the result is an empty list at
     * worst.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return detail;
    }

    /**
     * Releases any earlier player before creating a new one, and clears voicePrepared first so
     * that play taps wait for the new source.
     */
    private void initMediaPlayer(String mediaUrl) {
        try {
            if (mediaPlayer != null) {
                if (voicePrepared) mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            voicePrepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mediaUrl);
            // prepareAsync() loads the source off the main thread; the voice row plays only once
            // onPrepared has run. A source that cannot be set leaves no player.
            mediaPlayer.setOnPreparedListener(mp -> voicePrepared = true);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Opens the camera through the picker for one cropped image; the result comes back under
     * request code 4, which sends it on to the avatar upload. The option object is a shared
     * instance, so every setter is applied again on each call.
     */
    public void showCamera() {
        ImagePickerOption pickerOption = DefaultImagePickerOption.getInstance().
                setShowCamera(true).
                setPickType(ImagePickerOption.PickType.Image).
                setMultiMode(false).
                setSelectMax(1).setCrop(true);
        ImagePickerLauncher.takePicture(ActivityOwnerInfoEdit.this, 4, pickerOption);
    }

    /**
     * Same as showCamera, but lets the user pick from the gallery without the camera entry; it
     * uses the same request code 4 and avatar path.
     */
    public void selectImage() {
        ImagePickerOption pickerOption = DefaultImagePickerOption.getInstance().
                setShowCamera(false).
                setPickType(ImagePickerOption.PickType.Image).
                setMultiMode(false).
                setSelectMax(1).setCrop(true);
        ImagePickerLauncher.selectImage(ActivityOwnerInfoEdit.this, 4, pickerOption);
    }

    /**
     * Previews a copy of the album starting at url; indexOf returns -1 when url is not in
     * mPicList, and that value is passed on as it is.
     */
    public void imgPreview(String url) {
        ArrayList<String> preImgsList = new ArrayList<>();
        preImgsList.addAll(mPicList);
        int position = mPicList.indexOf(url);
        ActivityImagesPreview.startActivity(ActivityOwnerInfoEdit.this, preImgsList, position);
    }

    /**
     * Opens the multi-select picker with as many slots as remain, e.g. 6 pictures held gives
     * setMax(3). With nine held, nothing happens.
     */
    public void addPicture() {
        if (mineData == null) {
            RxToast.custom("个人信息尚未加载").show();
            return;
        }
        int size = mPicList.size();
        if (size < 9) {
            setMax(9 - size);
            ISNav.getInstance().toListActivity(this, config, REQUEST_LIST_CODE);
        }
    }

    /**
     * The dialog is created once and kept, but the confirm listener is set again on each call so
     * that it removes the url of this call.
     */
    public void deletePicture(String url) {
        if (rxDialogSureCancelNew == null) {
            rxDialogSureCancelNew = new RxDialogSureCancelNew(ActivityOwnerInfoEdit.this, R.style.OptionDialogStyle);
            rxDialogSureCancelNew.setTitle("提示");
            rxDialogSureCancelNew.getSureView().setText("确定");
            rxDialogSureCancelNew.getCancelView().setText("取消");
            rxDialogSureCancelNew.setCanceledOnTouchOutside(true);
            rxDialogSureCancelNew.setContent("是否删除此照片？");
            rxDialogSureCancelNew.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rxDialogSureCancelNew.dismiss();
                }
            });
        }
        rxDialogSureCancelNew.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(url) drops the first matching entry only; the strip is redrawn and the
                // new album list is posted.
                mPicList.remove(url);
                showPics();
                updatePics();

                rxDialogSureCancelNew.dismiss();
            }
        });
        rxDialogSureCancelNew.show();
    }

    /**
     * ISNav keeps this loader globally and uses it to show thumbnails in the selector.
     */
    private void initSelector() {
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                RxImageTool.loadNormalImage(context, path, imageView);
            }
        });
    }

    /**
     * Only maxNum differs between calls; the result is stored in config, which addPicture passes
     * to the selector.
     */
    private void setMax(int max) {
        config = new ISListConfig.Builder()
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                .btnBgColor(Color.TRANSPARENT)
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.parseColor("#3865FE"))
                .backResId(R.mipmap.icon_back_white)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3865FE"))
                .cropSize(1, 1, 200, 200)
                .needCrop(false)
                // 第一个是否显示相机
                .needCamera(false)
                // 最大选择图片数量
                .maxNum(max)
                .build();
    }

    /**
     * Uploads one compressed album image. Each early exit calls dealUpload("") before its toast,
     * so the batch counter still drops and the progress dialog can close.
     */
    private void uploadFileRequest(File file) {
        if (file == null) {
            dealUpload("");
            RxToast.custom("文件不存在").show();
            return;
        }

        if (file != null && !file.exists()) {
            dealUpload("");
            RxToast.custom("文件不存在").show();
            return;
        }

        // The limit is 10 * 1024 * 1024 = 10485760 bytes.
        if (file.length() > 10 * 1024 * 1024) {
            dealUpload("");
            RxToast.custom("文件过大").show();
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bucket", "static-xl");
        // The saved name keeps the original extension, e.g. "a.jpg" gives ".jpg" and a name with
        // no dot gives "", after a millisecond timestamp.
        int hz = file.getName().lastIndexOf(".");
        String format = hz < 0 ? "" : file.getName().substring(hz);
        paramsMap.put("save-key", "android_pictures/android_" + System.currentTimeMillis() + format);

        UploadEngine.getInstance().formUpload(file, paramsMap, "YOUR_UPYUN_OPERATOR", UpYunUtils.md5("YOUR_UPYUN_PASSWORD"),
                new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        // isSuccess is not checked; dealUpload decides from the parsed response
                        // code.
                        dealUpload(result);
                    }
                }, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        RxLogTool.e("onRequestProgress:" + bytesWrite);
                    }
                });
    }

    /**
     * Ends one upload of a batch. When the counter reaches zero the dialog closes, and the album
     * is redrawn and posted once. For example, with a batch of 3 the first two calls only record
     * their URLs and the third triggers showPics and updatePics.
     */
    private void dealUpload(String result) {
        try {
            // Every upload in a batch ends here exactly once, successful or not; the early exits
            // in uploadFileRequest and a failure in dealResult pass "" so the counter still drops.
            toDoCount--;
            if (toDoCount <= 0)
                DialogMaker.dismissProgressDialog();

            // A code of 200 means the upload worked; any other code shows the returned message,
            // and a null parse result shows a generic failure toast. Exceptions here are
            // swallowed.
            UploadImageResponse uploadImageResponse = GsonUtil.getBean(result, UploadImageResponse.class);
            if (uploadImageResponse != null) {
                if (uploadImageResponse.getCode() == 200) {
                    // Each new URL goes to the front, so in a batch the last upload to finish ends
                    // up first.
                    mPicList.add(0, uploadImageResponse.getUrl());
                } else {
                    RxToast.custom(uploadImageResponse.getMessage()).show();
                }
            } else {
                RxToast.custom("上传失败").show();
            }

            if (toDoCount <= 0) {
                showPics();
                updatePics();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LIST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> result = data.getStringArrayListExtra("result");
            if (result != null) {
                int size = mPicList.size();
                toDoCount = result.size();
                //	"result":["path 1", "path 2", ...]
                if (toDoCount + size > 9) {
                    int exceed = toDoCount + size - 9;
                    toDoCount = toDoCount - exceed;
                    result = result.subList(0, toDoCount);
                    for (String fileDir : result) {
                        dealResult(fileDir);
                    }
                } else {
                    for (String fileDir : result) {
                        dealResult(fileDir);
                    }
                }
            }
        } else if (requestCode != 16061) {
            // Both branches hand an image URI to RxPhotoTool.cropImage; request code 5003 below
            // reads RxPhotoTool.cropImageUri.
            if (resultCode == RESULT_OK && requestCode == 5001) {
                if (RxPhotoTool.imageUriFromCamera != null) {
                    RxPhotoTool.cropImage(this, RxPhotoTool.imageUriFromCamera);
                }
            } else if (resultCode == RESULT_OK && requestCode == 5002) {
                // The chosen image's content URI is resolved to a file path and then back to a
                // content URI for cropping; a null URI skips the crop.
                avatorPath = RxPhotoTool.getImageAbsolutePath(this, data.getData());
                Uri uri = RxFileTool.getImageContentUri(this, new File(avatorPath));
                if (uri != null) {
                    RxPhotoTool.cropImage(this, uri);
                }
            } else {
                // Nickname and signature come back from ActivityUserInfoEditText
                // under the "title" extra. Any exception here returns without checking the later
                // codes.
                try {
                    if (resultCode == RESULT_OK && requestCode == ActivityUserInfoEditText.TYPE_NICKNAME) {
                        if (mineData == null) {
                            RxToast.custom("个人信息尚未加载").show();
                            return;
                        }
                        String title = data.getStringExtra("title");
                        tv_nickname.setText(title);
                        mineData.getData().setNickName(title);
                        updateUserInfo("");
                        return;
                    } else if (resultCode == RESULT_OK && requestCode == ActivityUserInfoEditText.TYPE_SIGN) {
                        if (mineData == null) {
                            RxToast.custom("个人信息尚未加载").show();
                            return;
                        }
                        String title = data.getStringExtra("title");
                        tv_sign.setText(title);
                        mineData.getData().setSignature(title);
                        updateUserInfo("");
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // Voice result: the "voice" extra holds the clip path and "voiceTime" its seconds,
                // with 0 when missing. An empty path hides the play row, but it is still saved to
                // the profile as the voice URL.
                if (resultCode == RESULT_OK && requestCode == ActivityUserInfoEditVoice.TYPE_VOICE) {
                    try {
                        if (mineData == null) {
                            RxToast.custom("个人信息尚未加载").show();
                            return;
                        }
                        String voicePath = data.getStringExtra("voice");
                        voiceTime = data.getIntExtra("voiceTime", 0);
                        if (TextUtils.isEmpty(voicePath)) {
                            rl_play_voice.setVisibility(View.GONE);
                        } else {
                            rl_play_voice.setVisibility(View.VISIBLE);
                            tv_seconds.setText(String.valueOf(voiceTime) + "S");
                            initMediaPlayer(voicePath);
                        }

                        mineData.getData().setVoiceUrl(voicePath);
                        mineData.getData().setVoiceSecond(voiceTime);
                        updateUserInfo("");
                    } catch (Exception e) {
                        RxLogTool.e(e.toString());
                    }

                } else if (resultCode == RESULT_OK && requestCode == 5003) {
                    if (RxPhotoTool.cropImageUri != null) {
                        //头像
                        avatorPath = RxPhotoTool.getImageAbsolutePath(this, RxPhotoTool.cropImageUri);
                        RxLogTool.e("avatorPath:" + avatorPath);
                        String rootPathL = RxFileTool.getRootPath();
                        String dataPathL = rootPathL + "/vallavio/images";
                        RxFileTool.createOrExistsDir(dataPathL);
                        int degree = RxImageTool.readPictureDegree(avatorPath);
                        if (degree > 0) {
                            avatorPath = RxImageTool.amendRotatePhoto(avatorPath, avatorPath, this);
                            RxLogTool.e("degree new path:" + avatorPath);
                        }
                        Luban.with(this)
                                .load(avatorPath)
                                .ignoreBy(100)
                                .setTargetDir(dataPathL)
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File fileR) {
                                        uploadAvatorRequest(fileR);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // If compression fails, the uncompressed file at
                                        // avatorPath is uploaded instead.
                                        uploadAvatorRequest(new File(avatorPath));
                                    }
                                }).launch();

                    }
                } else if (resultCode == RESULT_OK && requestCode == 4) {
                    if (data == null) {
                        RxToast.custom("获取图片出错").show();
                        return;
                    }
                    SendImageHelper.sendImageAfterSelfImagePicker(this, data, new SendImageHelper.Callback() {
                        @Override
                        public void sendImage(File file, boolean isOrig) {
                            String rootPath = RxFileTool.getRootPath();
                            String dataPath = rootPath + "/vallavio/images";
                            RxFileTool.createOrExistsDir(dataPath);

                            Luban.with(ActivityOwnerInfoEdit.this)
                                    .load(file.getAbsolutePath())
                                    .ignoreBy(100)
                                    .setTargetDir(dataPath)
                                    .filter(new CompressionPredicate() {
                                        @Override
                                        public boolean apply(String path) {
                                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                        }
                                    })
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onSuccess(File fileR) {
                                            uploadAvatorRequest(fileR);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            uploadAvatorRequest(file);
                                        }
                                    }).launch();
                        }
                    });
                }
            }
        }
    }

    /**
     * Prepares one album path: it rotates the image upright when needed, then compresses it and
     * uploads the result, or the original file if compression fails. An exception before launch
     * calls dealUpload("") so the batch counter still drops.
     */
    private void dealResult(String fileDir) {
        try{
            String rootPath = RxFileTool.getRootPath();
            String dataPath = rootPath + "/vallavio/images";
            int degree = RxImageTool.readPictureDegree(fileDir);
            // amendRotatePhoto returns the path to load; without rotation the original path is
            // used.
            String loadPath = degree > 0 ? RxImageTool.amendRotatePhoto(fileDir, fileDir, this) : fileDir;
            Luban.with(this)
                    .load(loadPath)
                    .ignoreBy(100)
                    .setTargetDir(dataPath)
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File fileR) {
                            uploadFileRequest(fileR);
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadFileRequest(new File(fileDir));
                        }
                    }).launch();

        } catch (Exception e) {
            dealUpload("");
            RxToast.custom("图片过大", 2).show();
        }
    }

    /**
     * Uploads the avatar. Unlike uploadFileRequest it keeps no counter, so its early exits show
     * only a toast. On code 200 the new URL goes to updateUserInfo, which applies it locally only
     * after the server accepts it.
     */
    private void uploadAvatorRequest(File file) {

        if (file == null) {
            RxToast.custom("文件不存在").show();
            return;
        }

        if (file != null && !file.exists()) {
            RxToast.custom("文件不存在").show();
            return;
        }

        if (file.length() > 10 * 1024 * 1024) {
            RxToast.custom("文件过大").show();
            return;
        }

        // The dialog opens only after the file checks pass, and it closes first thing in
        // onComplete.
        DialogMaker.showProgressDialog(ActivityOwnerInfoEdit.this, getString(R.string.prepare_data), true);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bucket", "static-xl");
        int hz = file.getName().lastIndexOf(".");
        String format = hz < 0 ? "" : file.getName().substring(hz);
        paramsMap.put("save-key", "android_pictures/android_" + System.currentTimeMillis() + format);

        UploadEngine.getInstance().formUpload(file, paramsMap, "YOUR_UPYUN_OPERATOR", UpYunUtils.md5("YOUR_UPYUN_PASSWORD"),
                new UpCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess, String result) {
                        DialogMaker.dismissProgressDialog();

                        UploadImageResponse uploadImageResponse = GsonUtil.getBean(result, UploadImageResponse.class);
                        if (uploadImageResponse != null) {
                            if (uploadImageResponse.getCode() == 200) {
                                String url = uploadImageResponse.getUrl();
                                updateUserInfo(url);
                            } else {
                                RxToast.custom(uploadImageResponse.getMessage()).show();
                            }
                        } else {
                            RxToast.custom("上传失败").show();
                        }
                    }
                }, new UpProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWrite, long contentLength) {
                        RxLogTool.e("onRequestProgress:" + bytesWrite);
                    }
                });
    }

    /**
     * Posts the full album list alone in the request body. On code 0 the strip is redrawn; any
     * other code reloads everything through initData so that the screen shows the server's album
     * again.
     */
    private void updatePics() {
        DialogMaker.showProgressDialog(ActivityOwnerInfoEdit.this, getString(R.string.prepare_data), true);

        UserInfoUpdateBean requestBean = new UserInfoUpdateBean();
        List<String> picUrls = new ArrayList<>();
        picUrls.addAll(mPicList);
        requestBean.setChatMasterAblums(picUrls);

        String data = GsonUtil.toJsonString(requestBean);

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/user/applyChatMasterDto", data, new CallBackUtil.CallBackString() {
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
                        showPics();
                    } else {
                        initData();
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Posts only the label names of the shared tag list, in their current order. On failure it
     * shows the message but keeps the local list.
     */
    private void updateTags() {
        DialogMaker.showProgressDialog(ActivityOwnerInfoEdit.this, getString(R.string.prepare_data), true);

        UserInfoUpdateBean requestBean = new UserInfoUpdateBean();
        List<String> array = new ArrayList<>();
        for (AccountTokenBean.DataBean.ChatMasterLablesBean chatMasterLablesBean : mDataList) {
            array.add(chatMasterLablesBean.getLabelName());
        }
        requestBean.setChatMasterLables(array);

        String data = GsonUtil.toJsonString(requestBean);

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/user/applyChatMasterDto", data, new CallBackUtil.CallBackString() {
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
                    if (baseBean.getCode() != 0) {
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Sends the full editable profile from mineData, so callers must check that mineData is
     * non-null before calling. A non-empty url adds the avatar; "" leaves it out of the request.
     */
    private void updateUserInfo(String url) {
        DialogMaker.showProgressDialog(ActivityOwnerInfoEdit.this, getString(R.string.prepare_data), true);

        AccountTokenBean.DataBean requestBean = new AccountTokenBean.DataBean();
        if (!TextUtils.isEmpty(url))
            requestBean.setAvatar(url);
        requestBean.setCity(mineData.getData().getCity());
        requestBean.setGender(mineData.getData().getGender());
        requestBean.setNickName(mineData.getData().getNickName());
        requestBean.setProvince(mineData.getData().getProvince());
        requestBean.setSignature(mineData.getData().getSignature());
        requestBean.setVoiceSecond(mineData.getData().getVoiceSecond());
        requestBean.setVoiceUrl(mineData.getData().getVoiceUrl());

        String data = GsonUtil.toJsonString(requestBean);

        OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + "/user/applyChatMasterDto", data, new CallBackUtil.CallBackString() {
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
                        // The avatar is written into mineData and shown only after the server
                        // returns code 0.
                        if (!TextUtils.isEmpty(url)) {
                            mineData.getData().setAvatar(url);
                            RxImageTool.loadLogoImage(ActivityOwnerInfoEdit.this, url, iv_avator);
                        }
                    } else {
                        RxToast.custom(baseBean.getMsg()).show();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Stores the listener, then either runs superPermission at once when all permissions are held,
     * or calls noPermission and asks for them; the later grant arrives through
     * onPermissionsAllGranted.
     */
    public void checkPermission(CheckPermListener listener, int resString, String... mPerms){
        mListener = listener;
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            if (mListener != null) mListener.superPermission();
        } else {
            if (mListener != null) mListener.noPermission();
            EasyPermissions.requestPermissions(this, getString(resString), RC_PERM, mPerms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which reports back through this class's
        // PermissionCallbacks methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsAllGranted() {
        // Runs the action saved by the latest checkPermission call once every requested permission
        // is granted.
        if (mListener != null) mListener.superPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPerms) {
        // Passes the denied list to EasyPermissions with the perm_tip message and the setting and
        // cancel labels; the pending action is not run.
        EasyPermissions.checkDeniedPermissionsNeverAskAgain(this, getString(R.string.perm_tip),
                R.string.setting, R.string.cancel_btn, null, deniedPerms);
    }

    /**
     * Left empty; the granted action runs from onPermissionsAllGranted instead.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Callbacks for checkPermission: superPermission runs the action, and noPermission runs just
     * before the system request is made.
     */
    public interface CheckPermListener {
        // 全部权限均已获取
        void superPermission();
        void noPermission();
    }

    /**
     * Created along with the activity on the main thread, so the posted runnables run there too
     * and can change views.
     */
    private Handler mhandler = new Handler();
    /**
     * Resets the play icon when the clip's length has passed; the player itself is not stopped
     * here.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            iv_player.setImageResource(R.mipmap.minepage_play);
        }
    };
}
