// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads native ads. A load delivers the ad handed to {@link tq#next}, if any, and otherwise
 * reports no fill to the ad listener.
 */
public class m1 {
    public final tq.c onLoadedListener;
    public final k1 adListener;

    public m1(tq.c onLoadedListener, k1 adListener) {
        this.onLoadedListener = onLoadedListener;
        this.adListener = adListener;
    }

    public void a(o1 request) {
        final tq ad = tq.next;
        tq.next = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    onLoadedListener.a(ad);
                } else if (adListener != null) {
                    adListener.g(new fm(fm.NO_FILL));
                }
            }
        });
    }

    public static class a {
        public tq.c onLoadedListener;
        public k1 adListener;

        public a(Context context, String adUnitId) {
        }

        public a c(tq.c listener) {
            onLoadedListener = listener;
            return this;
        }

        public a e(k1 listener) {
            adListener = listener;
            return this;
        }

        public a f(xq options) {
            return this;
        }

        public m1 a() {
            return new m1(onLoadedListener, adListener);
        }
    }
}
