package com.vallavio.chat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallavio.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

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
}
