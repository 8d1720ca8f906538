package com.drasania.animalsorigami;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start, with the apps server out of reach (the tests' default phpBaseUrl). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartStoresVersionOneAndLocalAdEntriesAndKeepsThemWithTheServerDown() throws Exception {
        assertEquals("Animals Origami", MyApplication.appName);
        assertEquals("com.drasania.animalsorigami", MyApplication.appPackage);
        // With the server out of reach, the start still stores version 1 and the local ad entries.
        final SharedPreferences prefs = MyApplication.myServerInfo.sharedPreferences;
        // The update task sets the suggestions timer once it has asked for the server's version.
        TestHelpers.waitFor(() -> prefs.contains("seggestionsTimeKey"));
        assertEquals(1, prefs.getInt("version", 0));
        // The stored ad entries equal the local list exactly.
        assertEquals(MyApplication.myServerInfo.localAdProvidersJson().toString(),
                prefs.getString(MyServerInfo.adEntriesJsonKey, ""));
    }
}
