/*
 * Opens a page in an AgentWeb view inside ly_web. startActivity packs the url and whether to show
 * the title bar into the intent, and onCreate reads both back. Back first steps through the web
 * history and closes the screen only when there is none. Pause, resume and destroy are forwarded
 * to AgentWeb's life cycle.
 */
package com.vallavio.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.netease.nim.uikit.common.activity.UI;
import com.vallavio.chat.R;
import com.vallavio.chat.utils.UIController;

/**
 * Shows a web page. Article pages get the app's title bar; the app's own H5 pages bring their own.
 */
public class ActivityWebView extends UI {

    private AgentWeb mAgentWeb;

    public static void startActivity(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Defaults to showing the bar when the extra is absent, e.g. for an intent not built by
        // startActivity.
        findViewById(R.id.rl_title_bar).setVisibility(getIntent().getBooleanExtra("showTitle", true) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        // Match-parent size in both directions; the page loads as soon as the view is ready.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.ly_web), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setAgentWebUIController(new UIController(this))
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // back() returns false when the page has no history left, and only then does the screen
        // close.
        if (!mAgentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Forwarded so the web view pauses along with the screen.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the activity itself is torn down.
        mAgentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
