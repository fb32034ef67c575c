// Stand-in for the IM SDK's AuthService: logs in through the backend's IM relay as an Android client and starts receiving.
package com.netease.nimlib.sdk.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgRelay;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AuthService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private int kickedClientType;

    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final InvocationFuture<LoginInfo> future = new InvocationFuture<>();
        JsonObject body = new JsonObject();
        body.addProperty("accid", info.getAccount());
        body.addProperty("token", info.getToken());
        body.addProperty("clientType", ClientType.Android);
        // a new login replaces this client's link at once, so the session it ends never reports a kick-out here
        MsgRelay.halt();
        Request request = new Request.Builder().url(Constant.API_BASE_URL + "/im/login")
                .post(RequestBody.create(JSON, body.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                future.exception(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        future.failed(response.code());
                        return;
                    }
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    if (code == 0) {
                        MsgRelay.start(info.getAccount(), info.getToken(), answer.get("data").getAsString());
                        future.success(info);
                    } else {
                        future.failed(code);
                    }
                } catch (RuntimeException e) {
                    future.exception(e);
                } finally {
                    response.close();
                }
            }
        });
        return future;
    }

    public void logout() {
        MsgRelay.stop();
    }

    public int getKickedClientType() {
        return kickedClientType;
    }

    // The relay ended this session for a newer login of the account from a client of the given type.
    public void kickedOut(int clientType) {
        kickedClientType = clientType;
        MsgRelay.stop();
        NIMClient.getService(AuthServiceObserver.class).notifyOnlineStatus(StatusCode.KICKOUT);
    }
}
