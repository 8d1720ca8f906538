package com.drasania.animalsorigami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start against an apps server that doesn't know it yet. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // With no seed, the server starts empty, so the app is unknown to it and must register.
        TestHelpers.startAppsServer(null);
    }

    @AfterClass
    public static void stopServer() {
        TestHelpers.stopAppsServer();
    }

    @Test
    public void unknownAppSendsItsRowAndLocalAdEntries() throws Exception {
        final MyServerInfo info = MyApplication.myServerInfo;
        // Waits until the registration has reached the server: version 1, then the ad entries.
        TestHelpers.waitFor(() -> info.getRemoteVersion() == 1);
        TestHelpers.waitFor(() -> info.getRemoteJsonAdEntries().contains("avocarrot"));
        // The server holds exactly the local ad entries.
        assertEquals(info.localAdProvidersJson().toString(), new JSONObject(info.getRemoteJsonAdEntries()).toString());
        // The suggestions were asked before the registration: a developer with no apps yet is not stored.
        assertFalse(info.sharedPreferences.contains(MyServerInfo.suggestionEntriesJsonKey));
    }
}
