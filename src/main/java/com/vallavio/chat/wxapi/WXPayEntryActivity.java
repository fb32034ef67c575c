package com.vallavio.chat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.vallavio.chat.base.BuglyApplicationLike;
import com.vallavio.chat.view.RxToast;

/**
 * Receives WeChat's payment answer: paid sends tag 4 to the recharge screen, anything else only shows a toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BuglyApplicationLike.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!BuglyApplicationLike.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxEventBusTool.sendEvents(4);
            } else {
                RxToast.custom("支付未完成").show();
            }
        }
        finish();
    }
}
