// Stand-in for the IM SDK's pending call: its answer reaches the callback on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class InvocationFuture<T> {
    private RequestCallback<T> callback;
    private Consumer<RequestCallback<T>> answer;

    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        post();
    }

    public void success(T result) {
        answer(c -> c.onSuccess(result));
    }

    public void failed(int code) {
        answer(c -> c.onFailed(code));
    }

    public void exception(Throwable exception) {
        answer(c -> c.onException(exception));
    }

    private synchronized void answer(Consumer<RequestCallback<T>> answer) {
        if (this.answer == null) {
            this.answer = answer;
            post();
        }
    }

    private void post() {
        if (answer != null && callback != null) {
            final RequestCallback<T> cb = callback;
            final Consumer<RequestCallback<T>> a = answer;
            new Handler(Looper.getMainLooper()).post(() -> a.accept(cb));
        }
    }
}
