// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, carried in the answering intent's extras.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public static final String EXTRA_TYPE = "wx_type";
    private static final String EXTRA_ERR_CODE = "wx_err_code";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, getType());
        bundle.putInt(EXTRA_ERR_CODE, errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE);
    }
}
