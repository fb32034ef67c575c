// Stand-in for the WeChat SDK's WXAPIFactory: creates the IWXAPI.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiStandIn(context.getApplicationContext());
    }
}
