// Stand-in for the Avocarrot SDK (ad service, not rebuilt): only what the app calls.
package com.avocarrot.androidsdk;

public class AvocarrotInterstitialListener {
    public void onAdLoaded() {
    }

    public void onAdError(AdError adError) {
    }
}
