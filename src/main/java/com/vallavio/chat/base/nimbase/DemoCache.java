package com.vallavio.chat.base.nimbase;

/**
 * The IM account signed in.
 */
public class DemoCache {

    private static String account;

    public static void setAccount(String account) {
        DemoCache.account = account;
    }
}
