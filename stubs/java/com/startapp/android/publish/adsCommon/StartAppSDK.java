// Stand-in for the StartApp SDK (ad service, not rebuilt): only what the app calls.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    /** Set only by tests: every StartApp load then reports failure. */
    public static boolean failLoads = false;

    /**
     * Does nothing here; the real SDK initializes itself.
     */
    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
    }
}
