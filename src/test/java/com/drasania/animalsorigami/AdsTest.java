/*
 * Robolectric tests of how the ad controller chooses banners, interstitials and the native list
 * adapter from saved ad entries, falls back when a network fails to load, and paces interstitials
 * when the detail screen is left. Each test saves entries through TestHelpers or relies on the
 * defaults, sets the failLoads flags to force load failures, then starts screens with the
 * OrigamiScreensTest helpers. The @After method clears the flags because they are static and would
 * otherwise stay set for later tests.
 */
package com.drasania.animalsorigami;

import static com.drasania.animalsorigami.OrigamiScreensTest.list;
import static com.drasania.animalsorigami.OrigamiScreensTest.startDetail;
import static com.drasania.animalsorigami.OrigamiScreensTest.startList;
import static com.drasania.animalsorigami.TestHelpers.entry;
import static com.drasania.animalsorigami.TestHelpers.saveAdEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.avocarrot.androidsdk.AvocarrotInstream;
import com.avocarrot.androidsdk.AvocarrotInterstitial;
import com.drasania.animalsorigami.content.OrigamiesContent;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Banner choice and fallback, the interstitial cadence and the native list adapter. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The first model's id, "crane".
     */
    private static final String ID = OrigamiesContent.ITEMS.get(0).id;

    @After
    public void loadsSucceedAgain() {
        StartAppSDK.failLoads = false;
        AdRequest.failLoads = false;
        AvocarrotInterstitial.failLoads = false;
    }

    private static RelativeLayout banner(Activity activity) {
        return (RelativeLayout) activity.findViewById(R.id.banner_layout);
    }

    /** The preferences where OrigamiDetailActivity counts detail views. */
    private static SharedPreferences clickCounts() {
        // ClickCount in this file counts detail views.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.drasania.animalsorigami", Context.MODE_PRIVATE);
    }

    private static int dialogsShown() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void bannerOfTheChosenNetworkShowsOnListAndDetail() {
        // With no saved entries, both screens show exactly one StartApp Banner.
        for (Activity activity : new Activity[] {startList(), startDetail(ID)}) {
            assertEquals(View.VISIBLE, banner(activity).getVisibility());
            assertEquals(1, banner(activity).getChildCount());
            assertTrue(banner(activity).getChildAt(0) instanceof Banner);
        }
    }

    @Test
    public void failingBannerFallsBackToTheLowestPreferenceNetwork() {
        // AdMob is asked for directly and made to fail. The banner that ends up in the layout is
        // StartApp's, from the preference-1 entry.
        saveAdEntries(entry("banner", "startapp", 1), entry("banner", "admob", 2));
        AdRequest.failLoads = true;
        OrigamiDetailActivity activity = startDetail(ID);
        activity.myAdController.displayAdmobBanner(banner(activity));
        // Runs the posted load callbacks so the fallback happens before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertEquals(1, banner(activity).getChildCount());
        assertTrue(banner(activity).getChildAt(0) instanceof Banner);
    }

    @Test
    public void bannerStaysHiddenWhenEveryNetworkFails() {
        saveAdEntries(entry("banner", "startapp", 1), entry("banner", "admob", 2));
        StartAppSDK.failLoads = true;
        AdRequest.failLoads = true;
        OrigamiDetailActivity activity = startDetail(ID);
        assertEquals(View.GONE, banner(activity).getVisibility());
        // With every network failing, the layout is hidden and no callbacks stay queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void interstitialShowsOnEveryDueBackOrUpThenTheNextOneLeaves() {
        // The first two views leave at once, with no ad shown.
        for (int view = 1; view <= 2; view++) {
            OrigamiDetailActivity activity = startDetail(ID);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
        assertEquals(0, dialogsShown());

        // The third view is due: its first Back shows the ad and stays, and the second Back
        // leaves.
        OrigamiDetailActivity due = startDetail(ID);
        due.onBackPressed();
        assertEquals(1, dialogsShown());
        assertFalse(due.isFinishing());
        due.onBackPressed();
        assertTrue(due.isFinishing());

        // The view after a shown ad leaves at once, and the one after that is due again, reached
        // here through Up instead of Back.
        OrigamiDetailActivity afterShow = startDetail(ID);
        afterShow.onBackPressed();
        assertTrue(afterShow.isFinishing());

        OrigamiDetailActivity dueAgain = startDetail(ID);
        dueAgain.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(2, dialogsShown());
        assertFalse(dueAgain.isFinishing());
        dueAgain.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(dueAgain.isFinishing());
        // After the second ad, the stored view count stands at 1.
        assertEquals(1, clickCounts().getLong("ClickCount", 0));
    }

    @Test
    public void failedInterstitialFallsBackToTheLowestPreferenceNetwork() {
        saveAdEntries(entry("interstitial", "startapp", 1), entry("interstitial", "avocarrot", 2));
        AvocarrotInterstitial.failLoads = true;
        OrigamiDetailActivity activity = startDetail(ID);
        // Avocarrot is asked for directly and fails. Idling lets its error callback fall back to
        // the preference-1 StartApp interstitial, which then shows as a dialog.
        activity.myAdController.createInterstitial(AdNetwork.avocarrot);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.myAdController.showInterstitial());
        assertEquals(1, dialogsShown());
    }

    @Test
    public void backLeavesWhenNoInterstitialLoaded() {
        // A stored ClickCount of 2 makes this view the due one, like the third view above; with
        // both networks failing, Back still leaves.
        clickCounts().edit().putLong("ClickCount", 2).commit();
        StartAppSDK.failLoads = true;
        AvocarrotInterstitial.failLoads = true;
        OrigamiDetailActivity activity = startDetail(ID);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, dialogsShown());
    }

    @Test
    public void adTypesWithoutEntriesRequestNoAd() {
        // With only a banner entry, the list keeps a plain ArrayAdapter and the due view has no
        // interstitial to show.
        saveAdEntries(entry("banner", "startapp", 1));
        assertTrue(list(startList()).getAdapter() instanceof ArrayAdapter);
        clickCounts().edit().putLong("ClickCount", 2).commit();
        OrigamiDetailActivity activity = startDetail(ID);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, dialogsShown());
    }

    @Test
    public void avocarrotNativeEntryWrapsTheOrigamiRows() {
        ListAdapter adapter = list(startList()).getAdapter();
        // The default entries wrap the rows in Avocarrot's adapter, which keeps the row count and
        // the items.
        assertTrue(adapter instanceof AvocarrotInstream);
        assertEquals(OrigamiesContent.ITEMS.size(), adapter.getCount());
        assertEquals(OrigamiesContent.ITEMS.get(0), adapter.getItem(0));
    }

    @Test
    public void savedEntriesWinAndOtherNativeNetworksKeepThePlainAdapter() {
        // Saved entries replace the defaults: an AdMob native entry leaves the adapter plain, and
        // the banner becomes an AdMob AdView.
        saveAdEntries(entry("native", "admob", 1), entry("banner", "admob", 1));
        OrigamiListActivity activity = startList();
        assertTrue(list(activity).getAdapter() instanceof ArrayAdapter);
        assertTrue(banner(activity).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void unknownTypeIsIgnoredAndAMalformedEntryDropsOnlyTheEntriesAfterIt() {
        // "popup" is skipped, and the Avocarrot native entry before the third entry still applies.
        // That third entry has no appid and no preference, and the AdMob banner after it is
        // dropped, so no banner shows.
        saveAdEntries(entry("popup", "startapp", 1), entry("native", "avocarrot", 1),
                "{\"type\":\"banner\",\"network\":\"startapp\"}", entry("banner", "admob", 1));
        OrigamiListActivity activity = startList();
        assertTrue(list(activity).getAdapter() instanceof AvocarrotInstream);
        assertEquals(View.GONE, banner(activity).getVisibility());
        assertEquals(0, banner(activity).getChildCount());
    }
}
