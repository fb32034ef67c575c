// Stand-in for the IM SDK's link: polls the backend's IM relay each second for its session and delivers on the main thread.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class MsgRelay {
    private static Thread poller;

    public static synchronized void start(String accid, String token, String session) {
        halt();
        poller = new Thread(() -> poll(accid, token, session), "nim-relay-poll");
        poller.setDaemon(true);
        poller.start();
    }

    // Stops receiving and forgets the received messages (logout).
    public static synchronized void stop() {
        halt();
        NIMClient.getService(MsgServiceObserve.class).clear();
        new Handler(Looper.getMainLooper()).post(() -> NIMClient.getService(MsgService.class).clear());
    }

    public static synchronized void halt() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private static synchronized boolean current(Thread thread) {
        return poller == thread;
    }

    private static void poll(String accid, String token, String session) {
        Thread self = Thread.currentThread();
        OkHttpClient client = new OkHttpClient();
        while (current(self)) {
            try (Response response = client.newCall(new Request.Builder().url(HttpUrl.get(Constant.API_BASE_URL + "/im/poll")
                    .newBuilder().addQueryParameter("accid", accid).addQueryParameter("token", token)
                    .addQueryParameter("session", session).build()).build()).execute()) {
                JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                if (answer.get("code").getAsInt() == 0 && answer.get("data").isJsonArray()) {
                    JsonArray items = answer.getAsJsonArray("data");
                    if (items.size() > 0) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (current(self)) {
                                deliver(accid, items);
                            }
                        });
                    }
                }
            } catch (IOException | RuntimeException e) {
                // Relay unreachable or answer unreadable: the next round tries again.
            }
            try {
                // Polling once a second means each message reaches the app up to about a second
                // after the relay has it, unlike the SDK's own link, which keeps a connection open
                // and has messages pushed over it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void deliver(String me, JsonArray items) {
        MsgService msgService = NIMClient.getService(MsgService.class);
        MsgServiceObserve observe = NIMClient.getService(MsgServiceObserve.class);
        List<IMMessage> messages = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String from = text(item, "from");
            if ("message".equals(text(item, "kind"))) {
                String sessionId = me.equals(from) ? text(item, "to") : from;
                long time = item.has("time") ? item.get("time").getAsLong() : System.currentTimeMillis();
                messages.add(new IMMessage(sessionId, from, text(item, "text"),
                        msgService.parseAttachment(text(item, "attach")), time));
            } else if ("notification".equals(text(item, "kind"))) {
                observe.notifyCustomNotification(new CustomNotification(text(item, "content")));
            } else if ("kickout".equals(text(item, "kind"))) {
                NIMClient.getService(AuthService.class).kickedOut(item.get("clientType").getAsInt());
                return;
            }
        }
        if (!messages.isEmpty()) {
            msgService.save(messages);
            observe.notifyReceiveMessage(messages);
        }
    }

    // A string member as text; a JSON object or array member as its JSON; null when absent.
    private static String text(JsonObject item, String name) {
        JsonElement e = item.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
