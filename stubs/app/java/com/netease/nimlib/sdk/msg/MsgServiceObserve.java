// Stand-in for the IM SDK's MsgServiceObserve: observers of incoming messages and custom notifications.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        update(messageObservers, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        update(notificationObservers, observer, register);
    }

    private static <T> void update(List<T> observers, T observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    void notifyReceiveMessage(List<IMMessage> messages) {
        for (Observer<List<IMMessage>> observer : new ArrayList<>(messageObservers)) {
            observer.onEvent(messages);
        }
    }

    void notifyCustomNotification(CustomNotification notification) {
        for (Observer<CustomNotification> observer : new ArrayList<>(notificationObservers)) {
            observer.onEvent(notification);
        }
    }
}
