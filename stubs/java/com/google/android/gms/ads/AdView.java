// Stand-in for Google Mobile Ads (ad service, not rebuilt): a plain green strip with a word on it,
// whose load reports back to its listener later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setText("AdMob ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(27, 110, 52));
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ignored in this stub, unlike the real AdView, which keeps the id for loading.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdRequest.failLoads)
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                else
                    adListener.onAdLoaded();
            }
        });
    }
}
