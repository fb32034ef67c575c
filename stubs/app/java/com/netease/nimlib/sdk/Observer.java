// Stand-in for the IM SDK's observer: receives one event on the main thread.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
