// Stand-in for the IM SDK's MsgServiceObserve: observers of incoming messages and custom notifications; notifications
// that arrive while nobody observes them are kept for the first observer that registers.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    private final List<CustomNotification> unobserved = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        update(messageObservers, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        update(notificationObservers, observer, register);
        if (register && !unobserved.isEmpty()) {
            // handed on once the registering screen has finished starting
            new Handler(Looper.getMainLooper()).post(() -> {
                List<CustomNotification> kept = new ArrayList<>(unobserved);
                unobserved.clear();
                kept.forEach(this::notifyCustomNotification);
            });
        }
    }

    private static <T> void update(List<T> observers, T observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    // Logout: what was kept belongs to the account that left.
    void clear() {
        unobserved.clear();
    }

    void notifyReceiveMessage(List<IMMessage> messages) {
        for (Observer<List<IMMessage>> observer : new ArrayList<>(messageObservers)) {
            observer.onEvent(messages);
        }
    }

    void notifyCustomNotification(CustomNotification notification) {
        if (notificationObservers.isEmpty()) {
            unobserved.add(notification);
            return;
        }
        for (Observer<CustomNotification> observer : new ArrayList<>(notificationObservers)) {
            observer.onEvent(notification);
        }
    }
}
