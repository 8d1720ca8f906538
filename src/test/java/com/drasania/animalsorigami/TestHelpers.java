package com.drasania.animalsorigami;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

final class TestHelpers {

    private static Process appsServer;

    /** Runs the main looper until the condition holds, while the app's background work goes on. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20,000 ms with "timed out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // The idle runs main-thread callbacks posted by background tasks, and the sleep gives
            // those tasks time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Starts stubs/apps_server.py on a free port, seeded from a test resource when given, and points the app at it. */
    static void startAppsServer(String seedResource) throws IOException {
        // The port argument is 0. The first line the server prints is then read as its port.
        ProcessBuilder builder = seedResource == null
                ? new ProcessBuilder("python3", "stubs/apps_server.py", "0")
                : new ProcessBuilder("python3", "stubs/apps_server.py", "0", "src/test/resources/" + seedResource);
        // stderr is discarded. readLine blocks until the server prints its port line.
        appsServer = builder.redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String port = new BufferedReader(new InputStreamReader(appsServer.getInputStream())).readLine();
        MyServerInfo.phpBaseUrl = "http://127.0.0.1:" + port + "/AppsRelated/android/";
    }

    static void stopAppsServer() {
        appsServer.destroy();
        // Restores the default base URL from the phpBaseUrl system property.
        MyServerInfo.phpBaseUrl = System.getProperty("phpBaseUrl");
    }

    /** Saves ad entries as the server's answer would be saved. */
    static void saveAdEntries(String... entries) {
        // commit writes synchronously, so an activity started next already sees the entries.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MyServerInfo.adEntriesJsonKey, "{\"adEntries\":[" + String.join(",", entries) + "]}").commit();
    }

    /**
     * Builds one ad entry. The tests treat the lowest preference number as the first choice.
     */
    static String entry(String type, String network, int preference) {
        return "{\"appid\":\"com.drasania.animalsorigami_V6\",\"type\":\"" + type + "\",\"network\":\"" + network
                + "\",\"preference\":" + preference + "}";
    }
}
