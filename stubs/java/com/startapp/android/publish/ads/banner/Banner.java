// Stand-in for the StartApp SDK (ad service, not rebuilt): a plain blue strip with a word on it,
// whose load reports back to its listener later on the main thread.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends TextView {

    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        setText("StartApp ad");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(21, 67, 140));
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (StartAppSDK.failLoads)
                    listener.onFailedToReceiveAd(Banner.this);
                else
                    listener.onReceiveAd(Banner.this);
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
