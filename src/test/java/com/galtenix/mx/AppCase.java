package com.galtenix.mx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtenix.mx.tools.network.RequestManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stub.ShopServer;

/**
 * Base of the app's tests: starts the replacement server in stubs/server once and points the
 * app's hosts at it before the app first reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    private static ShopServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server();
    }

    public static synchronized ShopServer server() throws IOException {
        if (server == null) {
            server = ShopServer.start(0);
            String host = "http://127.0.0.1:" + server.port();
            System.setProperty("mx.api.host", host);
            System.setProperty("mx.suggest.host", host);
            System.setProperty("mx.wechat.host", host);
        }
        return server;
    }

    /**
     * Lets the answers to the test's own requests arrive within it. Robolectric empties the main
     * looper between tests, so an answer that came later would reach a screen of the test before.
     */
    @After
    public void answerOpenRequests() throws Exception {
        Field client = RequestManager.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(RequestManager.instance())).dispatcher();
        await(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the step with the replacement server stopped, so that requests fail, then starts it again. */
    public static void offline(Step step) throws Exception {
        int port = server().port();
        server.stop();
        try {
            step.run();
        } finally {
            server = ShopServer.start(port);
        }
    }

    public interface Step {
        void run() throws Exception;
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper, where the app's network answers arrive, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
