package com.vallavio.chat.base.nimbase;

import android.content.Context;

/**
 * The application context and the IM account signed in.
 */
public class DemoCache {

    private static Context context;
    private static String account;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
