// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import unnamed.fm;
import unnamed.k1;
import unnamed.o1;

/** A banner ad view. With no ad server a load finds no fill and the banner stays empty. */
public class AdView extends FrameLayout {
    public String adUnitId;
    public k1 adListener;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(k1 listener) {
        adListener = listener;
    }

    public void loadAd(o1 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.g(new fm(fm.NO_FILL));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
