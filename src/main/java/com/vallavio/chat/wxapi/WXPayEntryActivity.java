package com.vallavio.chat.wxapi;

import com.netease.nim.uikit.support.utils.RxEventBusTool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.vallavio.chat.view.RxToast;

/**
 * Receives WeChat's payment answer: paid sends tag 4 to the recharge screen, anything else only shows a toast.
 */
public class WXPayEntryActivity extends WXEntryActivity {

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
