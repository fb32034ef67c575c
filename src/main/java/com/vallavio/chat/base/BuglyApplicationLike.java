/*
 * On process start, sets up preferences under the package name in private mode, then creates and
 * registers the WeChat handle, then starts the IM kit and registers the app's message types. The
 * static api stays null until onCreate has run.
 */
package com.vallavio.chat.base;

import android.app.Application;
import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.utils.RxSharedPreferencesUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallavio.chat.ui.SessionHelper;

/**
 * The application: WeChat handle, preferences, the IM kit and its message types.
 */
public class BuglyApplicationLike extends Application {

    private static final String WX_APP_ID = "wxYOUR_APP_ID";

    public static IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        RxSharedPreferencesUtil.init(this, getPackageName(), Context.MODE_PRIVATE);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        NimUIKit.init(this);
        // Comes after NimUIKit.init, so the kit is set up before SessionHelper registers its view
        // holder with it.
        SessionHelper.init();
    }
}
