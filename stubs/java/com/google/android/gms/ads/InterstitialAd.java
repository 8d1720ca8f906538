// Stand-in for Google Mobile Ads (ad service, not rebuilt): ready after its load reports back;
// showing it opens a plain dialog.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * This stub ignores the ad unit id, unlike the real SDK, which throws if loadAd runs before
     * one is set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !AdRequest.failLoads;
                if (AdRequest.failLoads)
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                else
                    adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        new AlertDialog.Builder(context).setMessage("AdMob ad").setPositiveButton("Close", null).show();
    }
}
