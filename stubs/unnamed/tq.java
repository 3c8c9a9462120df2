// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

import android.graphics.drawable.Drawable;

/** A native ad: the texts and images that a template shows. */
public class tq {
    /** The ad the next native load delivers; only a test hands one in. */
    public static tq next;
    public String headline;
    public String body;
    public String callToAction;
    public String advertiser;
    public String store;
    public Double starRating;
    public Drawable icon;
    public boolean destroyed;

    public String i() {
        return store;
    }

    public String b() {
        return advertiser;
    }

    public String e() {
        return headline;
    }

    public String c() {
        return body;
    }

    public String d() {
        return callToAction;
    }

    public Double h() {
        return starRating;
    }

    public Drawable f() {
        return icon;
    }

    /** Releases the ad. */
    public void a() {
        destroyed = true;
    }

    /** Told when a native ad has loaded. */
    public interface c {
        void a(tq nativeAd);
    }
}
