package com.netease.nis.alivedetected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nis.alivedetected.entity.GetConfigResponse;
import com.vallavio.chat.AppTest;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DetectApiTest extends AppTest {
    /**
     * Callbacks come from network threads while the test thread reads the list, so a copy-on-write
     * list keeps those reads consistent.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    /**
     * Records only the config's actions, pass results as "passed …" and errors as "error code
     * message"; the other callbacks do nothing.
     */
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
        // Clearing first makes index 0 the first callback of this call, not one left over from a
        // previous call.
        seen.clear();
        call.run();
        waitFor(() -> !seen.isEmpty());
        return seen.get(0);
    }

    @Test
    public void checksTheSessionWithTheVerifyService() {
        DetectApi api = new DetectApi("test");
        // The actions from the config are the right answer; dropping their first character makes a
        // wrong one, which the service reports as not passed.
        String actions = first(() -> api.getConfig(calls));
        assertEquals("passed false", first(() -> api.check(actions.substring(1), calls)));
        // Writing the token field directly gives the service a session it never issued, which
        // comes back as error code 2 with the message.
        api.token = "unknown";
        assertEquals("error 2 unknown token", first(() -> api.check(actions, calls)));
    }

    @Test
    public void reportsAnswersItCannotRead() throws Exception {
        DetectApi api = new DetectApi("test");
        String conf = "/v1/liveperson/getConf";
        // The override lasts only inside this block; an HTML body fails JSON parsing and is
        // reported as code 2 with the Gson exception.
        try (AutoCloseable busy = answering(conf, 200, "<html>busy</html>")) {
            assertTrue(first(() -> api.getConfig(calls)).startsWith("error 2 com.google.gson.JsonSyntaxException"));
        }
        String refused = "{\"code\":500,\"result\":\"busy\"}";
        try (AutoCloseable busy = answering(conf, 200, refused)) {
            api.getConfig(calls);
            // This call brings two callbacks; the second must be one code-2 error carrying the raw
            // body.
            waitFor(() -> seen.size() == 2);
            assertEquals("one error for an answer it cannot read", "error 2 " + refused, seen.get(1));
        }
        // A base64 result the client cannot decrypt; both the config and the check report it as
        // code 1 with a javax.crypto exception.
        String unsealed = "{\"code\":200,\"result\":\"bm90IHNlYWxlZA==\"}";
        try (AutoCloseable sealed = answering(conf, 200, unsealed);
             AutoCloseable checked = answering("/v1/liveperson/check", 200, unsealed)) {
            assertTrue(first(() -> api.getConfig(calls)).startsWith("error 1 javax.crypto"));
            api.token = "t";
            assertTrue(first(() -> api.check("0", calls)).startsWith("error 1 javax.crypto"));
        }
    }
}
