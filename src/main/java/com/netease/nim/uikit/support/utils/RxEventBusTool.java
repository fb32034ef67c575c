/*
 * Wraps the default EventBus. Register and unregister check isRegistered first, so a duplicate
 * register does not throw. sendEvents posts a DataSynEvent with its tag and an object that is null
 * when omitted.
 */
package com.netease.nim.uikit.support.utils;

import org.greenrobot.eventbus.EventBus;

public class RxEventBusTool {

    public static void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unRegisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void sendEvents(int tag) {
        sendEvents(tag, null);
    }

    public static void sendEvents(int tag, Object obj) {
        EventBus.getDefault().post(new DataSynEvent(tag, obj));
    }
}
