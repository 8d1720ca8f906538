package com.drasania.animalsorigami;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.RelativeLayout;

public class OrigamiDetailActivity extends FragmentActivity {
    private SharedPreferences prefs;
    /**
     * Counter kept in the app-private preferences file named after the package, so it persists
     * across launches.
     */
    private static final String clickCountKey = "ClickCount";

    private static long savedClickCount = -1;

    public MyAdController myAdController = null;

    private boolean shouldShowInterstitial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_origami_detail);

        MyApplication myApplication = MyApplication.getInstance();
        prefs = myApplication.getSharedPreferences(myApplication.getPackageName(), Context.MODE_PRIVATE);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString(OrigamiDetailFragment.ARG_ITEM_ID, getIntent().getStringExtra(OrigamiDetailFragment.ARG_ITEM_ID));
            OrigamiDetailFragment fragment = new OrigamiDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.origami_detail_container, fragment).commit();
        }
        myAdController = new MyAdController(this);
        //Banner
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        myAdController.displayBannerInLayout(bannerLayout);
        prepareInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        myAdController.onResume();
    }

    /**
     * Pause the ad controller as soon as the activity goes to background
     */
    @Override
    public void onPause() {
        myAdController.onPause();
        super.onPause();
    }
    @Override
    public void onBackPressed() {
        // When an interstitial is shown, navigation is skipped and the user must press back again.
        boolean isShowed = showInterstitial();
        if (!isShowed) {
            super.onBackPressed();
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }
    @Override
    protected void onDestroy() {
        myAdController.onDestroy();
        super.onDestroy();
    }
    /**
     * Counts detail openings. The first opening ever stores 1, the next stores 2, and the one
     * after reads 2, so an interstitial is due. Showing one resets the count to 1, making every
     * second opening due again.
     */
    public void prepareInterstitial() {
        savedClickCount = prefs.getLong(clickCountKey, -1);
        if (savedClickCount == -1) {
            savedClickCount = 0;
            // Overwritten with the same value by the put after the increment.
            prefs.edit().putLong(clickCountKey, 1).apply();
        } else if (savedClickCount >= 2) {
            shouldShowInterstitial = true;
        }
        ++savedClickCount;
        prefs.edit().putLong(clickCountKey, savedClickCount).apply();
        if (shouldShowInterstitial) {
            myAdController.prepareInterstitial();
        }
    }
    /**
     * The count is reset only when the ad actually appeared. Otherwise it keeps growing and the ad
     * stays due.
     */
    public boolean showInterstitial() {
        boolean isShowed = false;
        if (shouldShowInterstitial) {
            isShowed = myAdController.showInterstitial();
            if (isShowed) {
                savedClickCount = 1;
                prefs.edit().putLong(clickCountKey, savedClickCount).apply();
            }
        }
        return isShowed;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button: show an interstitial if one is due,
                // otherwise close this activity.
                boolean isShowed = showInterstitial();
                if (!isShowed) {
                    this.finish();
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
