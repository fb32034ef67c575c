/*
 * Invisible activity that WeChat starts to return results. Each incoming intent, first or later,
 * is passed to the SDK handler stored on the application, which calls back onReq or onResp; every
 * path ends with finish. A successful sign-in posts the code on the event bus, and any failure
 * shows a toast.
 */
package com.vallavio.chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vallavio.chat.base.BuglyApplicationLike;
import com.vallavio.chat.view.RxToast;

/**
 * Receives WeChat's sign-in answer and hands the auth code to the login and binding screens (tag 50001).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handled both here and in onNewIntent because a running instance can be reused for a
        // later answer.
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The SDK returns false when the intent is not one of its answers; the screen then closes
        // without callbacks.
        if (!BuglyApplicationLike.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A code is sent only for a successful sign-in answer; cancels, denials and other response
        // types all end in the toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            RxEventBusTool.sendEvents(50001, ((SendAuth.Resp) resp).code);
        } else {
            RxToast.custom("微信授权失败").show();
        }
        finish();
    }
}
