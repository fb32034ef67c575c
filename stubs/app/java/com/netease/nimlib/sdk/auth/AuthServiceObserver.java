// Stand-in for the IM SDK's AuthServiceObserver: observers of the online status.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;

public class AuthServiceObserver {
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.remove(observer);
        if (register) {
            statusObservers.add(observer);
        }
    }

    void notifyOnlineStatus(StatusCode status) {
        for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
            observer.onEvent(status);
        }
    }
}
