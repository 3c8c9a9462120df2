// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Starts the ad SDK and reports to the listener once it is ready. */
public class aq {
    public static void a(Context context, final yv listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(new dk());
            }
        });
    }
}
