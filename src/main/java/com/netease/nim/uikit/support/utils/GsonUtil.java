package com.netease.nim.uikit.support.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Reads json into the bean class; null when the text is not JSON of that shape.
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            RxLogTool.e("GsonUtil.getBean " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }
}
