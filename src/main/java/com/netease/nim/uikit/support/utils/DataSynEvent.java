package com.netease.nim.uikit.support.utils;

/**
 * Event posted on the EventBus: a tag saying what happened and an optional object.
 */
public class DataSynEvent {
    private final int tag;
    private final Object obj;

    public DataSynEvent(int tag, Object obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public int getTag() {
        return tag;
    }

    public Object getObj() {
        return obj;
    }
}
