package com.netease.nis.alivedetected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.sun.net.httpserver.HttpServer;
import com.vallavio.chat.AppTest;

import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetectApiTest extends AppTest {
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final DetectCallback calls = new DetectCallback() {
        public void onReady(boolean ready) {
        }

        public void onStateTipChanged(ActionType actionType, String tip) {
        }

        public void onGetConfigSuccess(String token, String actions, boolean async, boolean cloud, GetConfigResponse.NosConfig nos) {
            seen.add(actions);
        }

        public void onNativeDetectedPassed() {
        }

        public void onPassed(boolean passed) {
            seen.add("passed " + passed);
        }

        public void onError(int code, String msg) {
            seen.add("error " + code + " " + msg);
        }
    };

    /** The first callback the call brings. */
    private String first(Runnable call) {
        seen.clear();
        call.run();
        waitFor(() -> !seen.isEmpty());
        return seen.get(0);
    }

    @Test
    public void checksTheSessionWithTheVerifyService() {
        DetectApi api = new DetectApi("test");
        String actions = first(() -> api.getConfig(calls));
        assertEquals("passed false", first(() -> api.check(actions.substring(1), calls)));
        api.token = "unknown";
        assertEquals("error 2 unknown token", first(() -> api.check(actions, calls)));
    }

    @Test
    public void reportsAnswersItCannotRead() throws IOException {
        String[] body = new String[1];
        HttpServer local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        local.createContext("/", ex -> {
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        local.start();
        System.setProperty("verify.base.url", "http://127.0.0.1:" + local.getAddress().getPort());
        DetectApi api = new DetectApi("test");
        startServer();

        body[0] = "<html>busy</html>";
        assertTrue(first(() -> api.getConfig(calls)).startsWith("error 2 com.google.gson.JsonSyntaxException"));
        body[0] = "{\"code\":500,\"result\":\"busy\"}";
        api.getConfig(calls);
        waitFor(() -> seen.size() == 2);
        assertEquals("one error for an answer it cannot read", "error 2 " + body[0], seen.get(1));
        body[0] = "{\"code\":200,\"result\":\"bm90IHNlYWxlZA==\"}";
        assertTrue(first(() -> api.getConfig(calls)).startsWith("error 1 javax.crypto"));
        api.token = "t";
        assertTrue(first(() -> api.check("0", calls)).startsWith("error 1 javax.crypto"));
        local.stop(0);
    }
}
