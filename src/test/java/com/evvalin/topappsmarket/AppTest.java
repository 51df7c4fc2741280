package com.evvalin.topappsmarket;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvalin.topappsmarket.view.MainActivity;
import com.evvalin.topappsmarket.view.SplashActivity;
import com.evvalin.topappsmarket.view.layout.BaseRecycleFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Supplier;

import stubserver.StubServer;
import taltavio.top.topapplib.utils.Utils;

/**
 * Runs the app in Robolectric against the stub server, started once and pointed at by Utils.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @Before
    public void startServer() throws Exception {
        // Static and started once, then shared by every test in the JVM; it is never stopped.
        if (server == null) {
            server = new StubServer("stubs/data");
            server.start();
        }
        // Reset before each test, because tests point URL_2 elsewhere and set failLoads flags.
        Utils.URL = server.url;
        Utils.URL_2 = server.url;
        com.google.android.gms.ads.AdView.failLoads = false;
        com.facebook.ads.AdView.failLoads = false;
        com.appnext.banners.BannerView.failLoads = false;
    }

    /** Lets background replies and delayed main-looper work run, for about ms milliseconds. */
    protected static void idle(long ms) {
        // Each round sleeps 10 ms of real time for background threads, then advances the main
        // looper 50 ms. For example, idle(500) is 10 rounds: about 100 ms real, 500 ms looper
        // time.
        for (long t = 0; t < ms; t += 50) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Idles until the supplier gives a non-null, non-false value, for up to ten seconds. */
    protected static <T> T waitFor(Supplier<T> value) {
        // 200 tries of idle(50) is 10,000 ms of looper time. After that the last value is returned
        // as is, which may be null or false.
        for (int i = 0; i < 200; i++) {
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            idle(50);
        }
        return value.get();
    }

    /** Starts the app as Android does: the splash loads the config and starts MainActivity. */
    protected static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts MainActivity only after loading the config, so poll for the started
        // intent.
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertNotNull(next);
        // Built from the intent the splash sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(500);
        return main;
    }

    /** Serves body at every path of a new loopback server, for answers the stub server never gives. */
    protected static String serve(String body) throws IOException {
        // Port 0 picks a free port. Each call starts a new server that is never stopped.
        HttpServer fixed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
        // Ends in "/" so callers can append paths.
        return "http://127.0.0.1:" + fixed.getAddress().getPort() + "/";
    }

    /** Scrolls the list down until its adapter holds more than shown rows, or twenty tries pass. */
    protected static void scrollPast(BaseRecycleFragment list, int shown) {
        // Stops as soon as the count differs from shown, meaning another page arrived.
        for (int i = 0; i < 20 && list.adapter.getItemCount() == shown; i++) {
            list.recyclerView.scrollBy(0, 2000);
            idle(100);
        }
    }

    protected static void click(View view) {
        view.performClick();
        idle(100);
    }
}
