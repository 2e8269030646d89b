package com.ralnozo.wallpapers4kbackgrounds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for tests and the start: runs the app-server stand-in on this machine and
 * points the app at it, and runs the main looper until the app has what it waited for.
 */
public class Host {

    public static AppServer startServer(File data) throws IOException {
        // Port 0 lets the system pick a free port. getPort returns the one it picked.
        AppServer server = new AppServer(0, data);
        // HTTP connections that honour these JVM properties reach this server for any host name,
        // such as images.example.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Splash.appConfigUrl = "http://127.0.0.1:" + server.getPort() + "/config/AppConfig.json";
        return server;
    }

    public static AppServer startServer() throws IOException {
        return startServer(new File("stubs/server/data"));
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms of looper time and 20 ms of real sleep, which is about 4 s
        // real time. The sleep lets network threads deliver their results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
