// Stand-in for Google Mobile Ads (ad service, not rebuilt): only what the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    /** Set only by tests: every AdMob load then reports failure. */
    public static boolean failLoads = false;

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
