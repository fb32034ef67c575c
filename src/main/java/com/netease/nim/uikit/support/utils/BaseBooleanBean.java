/*
 * Server answer whose data is one boolean, false when the JSON omits it.
 */
package com.netease.nim.uikit.support.utils;

public class BaseBooleanBean extends BaseBean {
    private boolean data;

    public boolean getData() {
        return data;
    }
}
