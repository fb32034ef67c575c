package com.netease.nim.uikit.support.utils;

import okhttp3.Call;

/**
 * Callbacks of OKHttpUtil's asynchronous calls; OKHttpUtil delivers them on the main thread.
 */
public class CallBackUtil {

    public abstract static class CallBackString {
        public abstract void onFailure(Call call, Exception e);

        public abstract void onResponse(String response);
    }
}
