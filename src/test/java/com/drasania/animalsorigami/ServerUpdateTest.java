/*
 * Runs the app against a local apps server seeded from apps_v2.json and checks that the stored
 * version, ad entries and app suggestions follow the server. startServer points
 * MyServerInfo.phpBaseUrl at the server before any test runs. waitFor idles the main looper until
 * the app's background update has stored version 2.
 */
package com.drasania.animalsorigami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start against an apps server that holds it at version 2 with one AdMob entry per ad type. */
@RunWith(RobolectricTestRunner.class)
public class ServerUpdateTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; stopAppsServer destroys the process and restores the URL
        // from the phpBaseUrl system property.
        TestHelpers.startAppsServer("apps_v2.json");
    }

    @AfterClass
    public static void stopServer() {
        TestHelpers.stopAppsServer();
    }

    @Test
    public void newerVersionReplacesTheAdEntriesThatTheNextControllerUses() throws Exception {
        final MyServerInfo info = MyApplication.myServerInfo;
        TestHelpers.waitFor(() -> info.sharedPreferences.getInt("version", 0) == 2);
        // The stored entries equal the server's, so a list activity built afterwards shows a
        // visible AdMob banner.
        assertEquals(info.getRemoteJsonAdEntries(), info.sharedPreferences.getString(MyServerInfo.adEntriesJsonKey, ""));

        OrigamiListActivity activity = Robolectric.buildActivity(OrigamiListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.banner_layout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void suggestionsAreStoredAtStartThenAskedAgainOnlyAfterAnHour() throws Exception {
        final MyServerInfo info = MyApplication.myServerInfo;
        final SharedPreferences prefs = info.sharedPreferences;
        TestHelpers.waitFor(() -> prefs.getInt("version", 0) == 2);
        String stored = prefs.getString(MyServerInfo.suggestionEntriesJsonKey, "");
        // At start, the server's two suggestions are stored.
        assertEquals(2, new JSONObject(stored).getJSONArray(MyServerInfo.suggestionEntriesJsonKey).length());

        // The developer publishes a third app.
        info.doPostOperation(MyServerInfo.phpBaseUrl + "save_app.php?json=" + URLEncoder.encode(
                "{\"appid\":\"com.drasania.fishorigami_V1\",\"appname\":\"Fish Origami\",\"developername\":\"Drasania\","
                        + "\"version\":1,\"applink\":\"x\"}", "UTF-8"));
        // Run directly on the test thread within the hour, the task returns false and leaves the
        // stored suggestions unchanged, even though a third app now exists.
        assertFalse(info.new UpdateTask().doInBackground());
        assertEquals(stored, prefs.getString(MyServerInfo.suggestionEntriesJsonKey, ""));

        long now = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        // The timer is kept in minutes; setting it 61 minutes back passes the hour, so the next
        // run fetches again, returns true and stores three suggestions.
        prefs.edit().putLong("seggestionsTimeKey", now - 61).commit();
        assertTrue(info.new UpdateTask().doInBackground());
        assertEquals(3, new JSONObject(prefs.getString(MyServerInfo.suggestionEntriesJsonKey, ""))
                .getJSONArray(MyServerInfo.suggestionEntriesJsonKey).length());
    }
}
