package com.garrator.projects.locker;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The backend stand-in for a test, reached through the JVM's HTTP proxy setting. */
class Backend {
    static BackendServer start() throws Exception {
        // Port 0 takes any free port. The server gets the AES key from the app's raw resource.
        BackendServer server = new BackendServer(0, Files.readAllBytes(Paths.get("src/main/res/raw/aes")));
        // HttpURLConnection sends plain HTTP through this proxy, so any backend URL reaches the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /** Runs the main looper until done holds, as an AsyncTask's answer arrives there. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, so about five seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
