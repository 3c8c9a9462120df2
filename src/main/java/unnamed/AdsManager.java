package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

/**
 * The app's interstitial and banner ads: one instance for the application.
 */
public class AdsManager {
    public static AdsManager instance;
    public final Context context;
    public y4 interstitialAd;
    public String interstitialAdUnitId;
    public boolean adsEnabled = true;
    public AdView bannerAdView;

    public AdsManager(Context context) {
        this.context = context;
    }

    public static synchronized AdsManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AdsManager(application);
        }
        return instance;
    }

    /**
     * "false" turns interstitials off, so showInterstitialAd goes straight to the callback.
     */
    public void setAdsEnabled(String enabled) {
        adsEnabled = Boolean.parseBoolean(enabled);
    }

    public void loadInterstitialAd(Context context, String adUnitId) {
        interstitialAdUnitId = adUnitId;
        y4.b(context, adUnitId, new o1.a().c(), 1, new y4.a() {
            @Override
            public void a(fm loadAdError) {
                Log.d("AdsManager", "Interstitial failed to load: " + loadAdError.c());
            }

            @Override
            public void b(y4 ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Shows the held interstitial and calls onComplete once it is dismissed or fails to show,
     * then loads the next one. With none held, or ads disabled, onComplete runs at once. The two
     * ints are accepted as the callers pass them and carry no meaning here.
     */
    public void showInterstitialAd(int ignoredFirst, int ignoredSecond, Activity activity, final InterstitialCallback callback) {
        if (!adsEnabled || interstitialAd == null) {
            callback.onComplete();
            return;
        }
        y4 ad = interstitialAd;
        interstitialAd = null;
        ad.c(new ph() {
            @Override
            public void b() {
                finishShow();
            }

            @Override
            public void c(h1 adError) {
                Log.d("AdsManager", "Interstitial failed to show: " + adError.c());
                finishShow();
            }

            @Override
            public void e() {
                Log.d("AdsManager", "Interstitial shown.");
            }

            private void finishShow() {
                callback.onComplete();
                loadInterstitialAd(context, interstitialAdUnitId);
            }
        });
        ad.d(activity);
    }

    public void loadBannerAd(FrameLayout container, Activity activity, String adUnitId) {
        destroyBannerAd();
        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(adUnitId);
        bannerAdView.setAdListener(new k1() {
            @Override
            public void g(fm adError) {
                Log.d("AdsManager", "Banner failed to load: " + adError.c());
            }
        });
        container.removeAllViews();
        container.addView(bannerAdView);
        bannerAdView.loadAd(new o1.a().c());
    }

    public void destroyBannerAd() {
        if (bannerAdView == null) {
            return;
        }
        bannerAdView.destroy();
        if (bannerAdView.getParent() instanceof FrameLayout) {
            ((FrameLayout) bannerAdView.getParent()).removeView(bannerAdView);
        }
        bannerAdView = null;
    }
}
