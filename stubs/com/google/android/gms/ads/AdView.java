// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/** A banner ad view. With no ad server a load finds no fill and the banner stays empty. */
public class AdView extends FrameLayout {
    public String adUnitId;
    public AdListener adListener;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
