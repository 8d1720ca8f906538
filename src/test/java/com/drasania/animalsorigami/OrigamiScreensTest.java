/*
 * Tests the list screen, row clicks in single and two-pane layouts, the detail page's web view, Up
 * navigation and the AppRater prompt. AdsTest also imports the static helpers startList,
 * startDetail and list. Each start runs the activity through setup and idles the main looper, so
 * posted work is done before the asserts. The rater tests write the "apprater" preferences
 * directly so that launches and days need not pass.
 */
package com.drasania.animalsorigami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.drasania.animalsorigami.content.OrigamiesContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The origami list, the folding pages and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class OrigamiScreensTest {

    /**
     * Each call is one launch for AppRater.
     */
    static OrigamiListActivity startList() {
        OrigamiListActivity activity = Robolectric.buildActivity(OrigamiListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static OrigamiDetailActivity startDetail(String id) {
        // The id travels in the extra that the detail fragment reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrigamiDetailActivity.class)
                .putExtra(OrigamiDetailFragment.ARG_ITEM_ID, id);
        OrigamiDetailActivity activity = Robolectric.buildActivity(OrigamiDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static ListView list(OrigamiListActivity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    @Test
    public void listShowsEveryOrigami() {
        ListView list = list(startList());
        // The row count and each row's text match ITEMS, in order.
        assertEquals(OrigamiesContent.ITEMS.size(), list.getAdapter().getCount());
        for (int i = 0; i < OrigamiesContent.ITEMS.size(); i++)
            assertEquals(OrigamiesContent.ITEMS.get(i).name, list.getAdapter().getItem(i).toString());
    }

    @Test
    public void rowClickInSinglePaneStartsTheDetailActivity() {
        OrigamiListActivity activity = startList();
        // In the single-pane layout, a click on row 1 starts the detail activity with "swan" as
        // the id extra.
        shadowOf(list(activity)).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrigamiDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(OrigamiesContent.ITEMS.get(1).id, started.getStringExtra(OrigamiDetailFragment.ARG_ITEM_ID));
    }

    @Test
    @Config(qualifiers = "large")
    public void rowClickInTwoPaneShowsTheDetailBesideTheList() {
        OrigamiListActivity activity = startList();
        assertEquals(ListView.CHOICE_MODE_SINGLE, list(activity).getChoiceMode());
        shadowOf(list(activity)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.origami_detail_container) instanceof OrigamiDetailFragment);
        assertEquals(OrigamiesContent.ITEMS.get(2).name, activity.getTitle().toString());
    }

    @Test
    public void detailPageShowsTheItemsHtmlPage() throws Exception {
        OrigamiesContent.OrigamiObject item = OrigamiesContent.ITEMS.get(0);
        OrigamiDetailActivity activity = startDetail(item.id);
        assertEquals(item.name, activity.getTitle().toString());
        WebView webView = (WebView) activity.findViewById(R.id.presentation_webview);
        assertEquals("file:///android_asset/htmls/" + item.id + ".html", shadowOf(webView).getLastLoadedUrl());
        for (OrigamiesContent.OrigamiObject origami : OrigamiesContent.ITEMS)
            activity.getAssets().open("htmls/" + origami.id + ".html").close();
    }

    @Test
    public void upLeavesTheDetailPage() {
        OrigamiDetailActivity activity = startDetail(OrigamiesContent.ITEMS.get(0).id);
        // Up returns true as handled and finishes the activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratePromptComesAfterEnoughLaunchesAndDaysAndOpensTheStorePage() {
        Context app = RuntimeEnvironment.getApplication();
        // From a count of 5, two launches reach 7, but the first launch is now, so no prompt
        // appears.
        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", 5).putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        startList();
        startList();
        assertNull("too early", ShadowAlertDialog.getLatestAlertDialog());

        app.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        OrigamiListActivity activity = startList();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button stores dontshowagain and opens the store link built from
        // appsBaseLink and the package name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(MyServerInfo.appsBaseLink + "com.drasania.animalsorigami", rate.getDataString());

        // Clears the recorded dialogs, so a null below proves no new dialog was shown.
        ShadowAlertDialog.reset();
        startList();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptNeverComesBackAfterNoThanks() {
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", 10).putLong("date_firstlaunch", 1).commit();
        startList();
        // No thanks sets the flag, so the two launches after it show nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.reset();
        startList();
        startList();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
