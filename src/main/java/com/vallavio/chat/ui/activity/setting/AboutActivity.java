/*
 * Shows a static about screen. The back button closes it, tv_version shows the installed app's
 * version name read once at creation, and tapping ly_fuwu opens a fixed article page in
 * ActivityWebView.
 */
package com.vallavio.chat.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.faceunity.base.SystemBarUtils;
import com.netease.nim.uikit.common.activity.UI;
import com.vallavio.chat.R;
import com.vallavio.chat.ui.activity.ActivityWebView;
import com.vallavio.chat.utils.RxAppTool;

public class AboutActivity extends UI {
    private ImageView img_btn_back;
    private TextView tv_version;
    private LinearLayout ly_fuwu;
    public static void start(Context context) {
        Intent intent = new Intent(context,AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        SystemBarUtils.readStatusBar1(this);
        findViews();
        initViewData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * All view binding and listener wiring happens here, since initViewData does nothing. The
     * version text is set once and is not refreshed while the screen stays open.
     */
    private void findViews(){
        img_btn_back = (ImageView) findViewById(R.id.img_btn_back);
        img_btn_back.setOnClickListener(v -> finish());
        tv_version = (TextView) findViewById(R.id.tv_version);
        ly_fuwu = (LinearLayout) findViewById(R.id.ly_fuwu);

        tv_version.setText(RxAppTool.getAppVersionName(this));
        ly_fuwu.setOnClickListener(v->ActivityWebView.startActivity(this,"https://www.app-host.example/article/detail/0526820064",true));

    }


    private void initViewData() {
    }
}
