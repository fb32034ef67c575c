// Stand-in for the IM SDK's entry point: holds the app context and hands out one instance of each service.
package com.netease.nimlib.sdk;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static Context context;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * Takes only the context, where the real init also takes login info and SDK options.
     */
    public static void init(Context context) {
        NIMClient.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a service: " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
