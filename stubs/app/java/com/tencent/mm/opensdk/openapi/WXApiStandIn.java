// Stand-in for the WeChat app itself, signed in as one WeChat user: answers sign-in with a fresh auth code "<user>.<nonce>" and payment as not paid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

class WXApiStandIn implements IWXAPI {
    private static final int SUPPORT_API = 0x21020001;

    private final Context context;
    private final String account = UUID.randomUUID().toString().replace("-", "");

    WXApiStandIn(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        // Always true without contacting WeChat, unlike the real IWXAPI.
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true, where the real call checks whether WeChat is on the device.
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORT_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // This stub answers at once by itself: sign-in always succeeds and payment always comes
        // back cancelled, where WeChat would ask the user.
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            resp.code = account + "." + UUID.randomUUID().toString().replace("-", "");
            answer(".wxapi.WXEntryActivity", resp);
            return true;
        }
        if (req instanceof PayReq) {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            answer(".wxapi.WXPayEntryActivity", resp);
            return true;
        }
        return false;
    }

    private void answer(String activitySuffix, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + activitySuffix);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(BaseResp.EXTRA_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
