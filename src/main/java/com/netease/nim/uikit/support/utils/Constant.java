package com.netease.nim.uikit.support.utils;

/**
 * Server addresses, each read from its system property first.
 */
public class Constant {
    public static final String API_BASE_URL = System.getProperty("api.base.url", "https://api.chatapp.example");

    /**
     * Base of the web pages, ending in "/" as callers append paths to it.
     */
    public static String getH5BaseUrl() {
        String url = System.getProperty("h5.base.url", "https://www.chatapp.example");
        return url.endsWith("/") ? url : url + "/";
    }
}
