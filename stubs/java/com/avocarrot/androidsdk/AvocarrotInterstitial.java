// Stand-in for the Avocarrot SDK (ad service, not rebuilt): a load reports back later on the main
// thread; showing a loaded interstitial opens a plain dialog.
package com.avocarrot.androidsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AvocarrotInterstitial {

    /** Set only by tests: every Avocarrot load then reports failure. */
    public static boolean failLoads = false;

    private final Context context;
    private AvocarrotInterstitialListener listener = new AvocarrotInterstitialListener();
    private boolean ready = false;

    public AvocarrotInterstitial(Context context, String apiKey, String placementKey) {
        this.context = context;
    }

    public void setSandbox(boolean sandbox) {
    }

    public void setLogger(boolean enabled, String level) {
    }

    public void setListener(AvocarrotInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = !failLoads;
                if (ready)
                    listener.onAdLoaded();
                else
                    listener.onAdError(new AdError("no fill"));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready)
            return;
        ready = false;
        new AlertDialog.Builder(context).setMessage("Avocarrot ad").setPositiveButton("Close", null).show();
    }
}
