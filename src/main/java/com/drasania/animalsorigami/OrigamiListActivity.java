package com.drasania.animalsorigami;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.drasania.animalsorigami.utils.AppRater;
import com.startapp.android.publish.adsCommon.StartAppSDK;

/**
 * Runs in two-pane mode when the layout contains the detail container, and single-pane otherwise.
 */
public class OrigamiListActivity extends FragmentActivity implements OrigamiListFragment.Callbacks {
    private boolean mTwoPane;

    public MyAdController myAdController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //StartApp
        StartAppSDK.init(this, getString(R.string.startapp_developerid), getString(R.string.startapp_appid), true); // Should be called before setContentView

        // Created before setContentView, alongside the StartApp initialisation, and used later for
        // the banner.
        myAdController = new MyAdController(this);

        setContentView(R.layout.activity_origami_list);

        if (findViewById(R.id.origami_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts (res/values-large and
            // res/values-sw600dp). If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((OrigamiListFragment) getSupportFragmentManager().findFragmentById(R.id.origami_list)).setActivateOnItemClick(true);
        }

        //app ratings
        AppRater.app_launched(this);

        //Banner
        RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        myAdController.displayBannerInLayout(bannerLayout);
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
        // The controller is notified first. Unlike the detail screen, back navigation here is
        // never held up by an ad.
        myAdController.onBackPressed();
        super.onBackPressed();
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    protected void onDestroy() {
        myAdController.onDestroy();
        super.onDestroy();
    }

    /**
     * Callback method from {@link OrigamiListFragment.Callbacks} indicating
     * that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id) {
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // adding or replacing the detail fragment using a
            // fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString(OrigamiDetailFragment.ARG_ITEM_ID, id);
            OrigamiDetailFragment fragment = new OrigamiDetailFragment();
            fragment.setArguments(arguments);
            // Uses replace, so only one detail fragment exists in the container at a time.
            getSupportFragmentManager().beginTransaction().replace(R.id.origami_detail_container, fragment).commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Intent detailIntent = new Intent(this, OrigamiDetailActivity.class);
            detailIntent.putExtra(OrigamiDetailFragment.ARG_ITEM_ID, id);
            startActivity(detailIntent);
        }
    }
}
