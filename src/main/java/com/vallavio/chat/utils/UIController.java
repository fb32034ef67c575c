/*
 * Customizes the AgentWeb UI controller: each overridden callback defers to the base
 * implementation, and showing a message also logs its text at info level.
 */
package com.vallavio.chat.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import com.just.agentweb.AgentWebUIControllerImplBase;

/**
 * 继承AgentWebUIControllerImplBase 来完成需要的UI操作
 */
public class UIController extends AgentWebUIControllerImplBase {
    private Activity mActivity;
    /**
     * Keeps the activity for this controller's lifetime; the base class is built through its
     * no-argument constructor.
     */
    public UIController(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
        Log.i(TAG, "message:" + message);
    }

    @Override
    public void onSelectItemsPrompt(WebView view, String url, String[] ways, Handler.Callback cb) {
        super.onSelectItemsPrompt(view, url, ways, cb);
    }
}
