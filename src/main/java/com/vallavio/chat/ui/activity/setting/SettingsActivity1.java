/*
 * Settings screen that reports and clears cached files and handles logout. On creation it asks the
 * NIM SDK for the size of five cache directory types, and in the callback it adds the local
 * picture and audio cache sizes to form the displayed total. Tapping the clear-cache row asks the
 * SDK to clear the same five types, then clears the app's own PCM, audio and image caches. The
 * logout row shows a confirm dialog, and the account-security row opens SettingsActivity2.
 */
package com.vallavio.chat.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.support.utils.PathConstant;
import com.netease.nim.uikit.support.utils.RxDialogSureCancelNew;
import com.netease.nim.uikit.support.utils.RxFileTool;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.home.MainActivity;
import com.vallavio.chat.utils.GlideCacheUtil;
import com.vallavio.chat.view.RxToast;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity1 extends UI {


    private ImageView img_btn_back;
    private LinearLayout ly_account_safe;
    private LinearLayout ly_clear_cache;
    private TextView tv_cache;
    private TextView tv_logout;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity1.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings1);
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
        //计算缓存大小
        getSDKDirCacheSize();
    }

    private void initUI() {
        img_btn_back = findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> finish());
        ly_account_safe = findViewById(R.id.ly_account_safe);
        ly_clear_cache = findViewById(R.id.ly_clear_cache);
        tv_cache = findViewById(R.id.tv_cache);
        tv_logout = findViewById(R.id.tv_logout);

        tv_logout.setOnClickListener(v -> {
            // The dialog is built and wired once, on the first tap, and the same instance is shown
            // on later taps, so its listeners are never added twice.
            if (rxDialogJoin == null) {
                rxDialogJoin = new RxDialogSureCancelNew(SettingsActivity1.this, R.style.OptionDialogStyle);
                rxDialogJoin.setTitle("确认要退出么？");
                rxDialogJoin.getSureView().setText("确认退出");
                rxDialogJoin.getCancelView().setText("取消");
                rxDialogJoin.setCanceledOnTouchOutside(true);
                // Only the title is shown; the content view is hidden.
                rxDialogJoin.getContentView().setVisibility(View.GONE);
                rxDialogJoin.setSureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // logout also finishes this activity, so the dialog is dismissed as the
                        // screen closes.
                        logout();
                        rxDialogJoin.dismiss();
                    }
                });
                rxDialogJoin.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxDialogJoin.dismiss();
                    }
                });

            }
            rxDialogJoin.show();
        });

        ly_clear_cache.setOnClickListener(v -> clearSDKDirCache());
        ly_account_safe.setOnClickListener(v -> SettingsActivity2.start(SettingsActivity1.this));
    }


    /**
     * 获取SDK缓存大小
     */

    private void getSDKDirCacheSize() {
        List<DirCacheFileType> dirCacheFileTypeList = new ArrayList<>();
        dirCacheFileTypeList.add(DirCacheFileType.AUDIO);
        dirCacheFileTypeList.add(DirCacheFileType.THUMB);
        dirCacheFileTypeList.add(DirCacheFileType.IMAGE);
        dirCacheFileTypeList.add(DirCacheFileType.VIDEO);
        dirCacheFileTypeList.add(DirCacheFileType.OTHER);
        // This is the same list of five types that clearSDKDirCache uses, so the shown size covers
        // what a clear removes from the SDK. The two zeros are passed to the SDK unchanged.
        NIMClient.getService(MiscService.class).getSizeOfDirCache(dirCacheFileTypeList, 0, 0)
                .setCallback(new RequestCallbackWrapper<Long>() {
                    @Override
                    public void onResult(int code, Long result, Throwable exception) {
                        // The local sizes are read inside the callback so that all three parts are
                        // summed in one label update.
                        long picCache = GlideCacheUtil.getInstance().getPicCacheSize(SettingsActivity1.this);
                        long audioCache = GlideCacheUtil.getInstance().getAudioCacheSize();
                        // The shown size is the SDK total (none when the SDK gives no size) plus
                        // the Glide image cache plus the audio cache.
                        tv_cache.setText(GlideCacheUtil.getFormatSize((result == null ? 0 : result) + picCache + audioCache));
                    }
                });
    }


    /**
     * 清除缓存
     */
    private void clearSDKDirCache() {
        List<DirCacheFileType> dirCacheFileTypeList = new ArrayList<>();
        dirCacheFileTypeList.add(DirCacheFileType.AUDIO);
        dirCacheFileTypeList.add(DirCacheFileType.THUMB);
        dirCacheFileTypeList.add(DirCacheFileType.IMAGE);
        dirCacheFileTypeList.add(DirCacheFileType.VIDEO);
        dirCacheFileTypeList.add(DirCacheFileType.OTHER);
        NIMClient.getService(MiscService.class).clearDirCache(dirCacheFileTypeList, 0, 0)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // The result code and exception are not read here. Every callback goes on
                        // to clear the app's PCM and audio folders and the image cache, show the
                        // toast, and set the label to zero without recomputing it.
                        RxFileTool.cleanCustomCache(PathConstant.APP_PCM_PATH);
                        RxFileTool.cleanCustomCache(PathConstant.APP_AUDIO_PATH);
                        GlideCacheUtil.getInstance().clearImageAllCache(SettingsActivity1.this);
                        RxToast.custom("清理成功").show();
                        tv_cache.setText("0.00 B");
                    }
                });
    }

    /**
     * Created lazily by the logout click listener and reused for the rest of the activity's
     * lifetime.
     */
    RxDialogSureCancelNew rxDialogJoin;

    final void logout() {
        // The false flag is passed to MainActivity.logout unchanged, and this screen then closes
        // itself.
        MainActivity.logout(SettingsActivity1.this, false);
        finish();
    }


    private String getIndexCacheSize() {
        return String.format("%.2f", NIMClient.getService(LuceneService.class).getCacheSize() / (1024 * 1024f));
    }

    private void clearIndex() {
        NIMClient.getService(LuceneService.class).clearCache();
    }
}
