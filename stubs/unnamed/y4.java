// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load delivers the ad handed to {@link #next}, if any, and otherwise reports
 * no fill. Showing reports the ad shown, then dismissed.
 */
public class y4 {
    /** The ad the next load delivers; only a test hands one in. */
    public static y4 next;
    public ph fullScreenContentCallback;

    public static void b(Context context, String adUnitId, o1 request, int orientation, final a loadCallback) {
        final y4 ad = next;
        next = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    loadCallback.a(new fm(fm.NO_FILL));
                } else {
                    loadCallback.b(ad);
                }
            }
        });
    }

    public void c(ph callback) {
        fullScreenContentCallback = callback;
    }

    public void d(Activity activity) {
        final ph callback = fullScreenContentCallback;
        if (callback == null) {
            return;
        }
        callback.e();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.b();
            }
        });
    }

    /** Told how a load ended. */
    public abstract static class a {
        public abstract void a(fm loadAdError);

        public abstract void b(y4 ad);
    }
}
