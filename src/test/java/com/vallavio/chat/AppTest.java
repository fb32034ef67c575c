package com.vallavio.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.support.utils.AccountTokenBean;
import com.netease.nim.uikit.support.utils.CallBackUtil;
import com.netease.nim.uikit.support.utils.Constant;
import com.netease.nim.uikit.support.utils.GsonUtil;
import com.netease.nim.uikit.support.utils.OKHttpUtil;
import com.netease.nim.uikit.support.utils.RxLoginTool;
import com.netease.nimlib.sdk.NIMClient;
import com.sun.net.httpserver.HttpServer;
import com.vallavio.stub.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Base of the app's tests: the server stand-in on 127.0.0.1, the app's settings pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        String base = server.baseUrl();
        System.setProperty("api.base.url", base);
        System.setProperty("h5.base.url", base);
        System.setProperty("upload.base.url", base);
        System.setProperty("verify.base.url", base);
        System.setProperty("verify.public.key", server.verify().publicKeyBase64());
    }

    /**
     * A fresh event bus (screens left by an earlier test must not hear this one's events) and no file
     * roots cached from an earlier test's app folders.
     */
    @Before
    public void freshStatics() throws ReflectiveOperationException {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Leaves no progress dialog, no IM polling and no IM observers of this test's screens behind for the next test. */
    @After
    public void closeSession() throws ReflectiveOperationException {
        DialogMaker.dismissProgressDialog();
        NimUIKit.logout();
        Field services = NIMClient.class.getDeclaredField("services");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until the app's HTTP client has no call left and every answer is
     * delivered: a screen's late answer must not land after a test has changed the server's state.
     */
    protected static void waitForAnswers() {
        try {
            Field client = OKHttpUtil.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the server stand-in answer the path with the status and body until the result is closed. */
    protected static AutoCloseable answering(String path, int status, String body) throws ReflectiveOperationException {
        Field field = StubServer.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        http.createContext(path, ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        return () -> http.removeContext(path);
    }

    /** GETs a path of the server stand-in and answers the body. */
    protected static String get(String pathAndQuery) {
        try (InputStream in = new URL(server.baseUrl() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user (role "2": an approved chat master) logged in as the login screens leave it. */
    protected static AccountTokenBean loginAs(String mobile, String role) {
        AccountTokenBean account = GsonUtil.getBean(get("/test/user?mobile=" + mobile + "&role=" + role), AccountTokenBean.class);
        RxLoginTool.saveToken(account);
        RxLoginTool.setRole(role);
        return account;
    }

    /** Makes a call through the app's own client (headers, token, sign) and answers the body, or the failure. */
    protected static String answer(Consumer<CallBackUtil.CallBackString> call) {
        String[] body = new String[1];
        call.accept(new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call c, Exception e) {
                body[0] = e.toString();
            }

            @Override
            public void onResponse(String response) {
                body[0] = response;
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** Posts JSON to a backend path as the saved account, through the app's own client. */
    protected static String post(String path, String json) {
        return answer(back -> OKHttpUtil.okHttpPostJson(Constant.API_BASE_URL + path, json, back));
    }

    /** Saves profile fields of the logged-in user as the edit screen does. */
    protected static void saveProfile(String json) {
        assertEquals(0, JsonParser.parseString(post("/user/applyChatMasterDto", json)).getAsJsonObject().get("code").getAsInt());
    }

    /** The logged-in user's profile as the server stand-in holds it. */
    protected static JsonObject me() {
        try (Response r = OKHttpUtil.okHttpGetSync(Constant.API_BASE_URL + "/user/getUserInfo")) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A plain screen to start others from. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next screen started (from this screen or the app), waiting for it when a network answer starts it. */
    protected static Intent next(ContextWrapper from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen the given one started, created and shown. */
    protected static <T extends Activity> ActivityController<T> next(ContextWrapper from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from)).setup();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The drawable resource an image view shows, 0 for none. */
    protected static int image(View view) {
        Drawable d = ((ImageView) view).getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** The background resource of a price or gift tile. */
    protected static int background(View tile) {
        return shadowOf(tile.findViewById(R.id.view_bg).getBackground()).getCreatedFromResId();
    }
}
