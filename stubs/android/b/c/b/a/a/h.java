package b.c.b.a.a;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mobile Ads InterstitialAd. Ads are a service not rebuilt here: loads through
 * a_5 are recorded in a_5.requests and never fill, so a() (loaded) stays false and nothing is
 * shown.
 */
public class h {
    public final Loader a_5 = new Loader();

    public h(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
        a_5.adUnitId = adUnitId;
    }

    /** setAdListener */
    public void a(b_2 listener) {
        a_5.listener = listener;
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** isLoading */
    public boolean b() {
        return a_5.c();
    }

    /** The ad's loader. */
    public static class Loader {
        public final List<d.Data> requests = new ArrayList<>();
        public String adUnitId;
        public b_2 listener;

        /** loadAd: recorded; it ends at once without an ad. */
        public void a(d.Data request) {
            // The listener is never called here, while the Mobile Ads SDK reports a failed load
            // through the listener's onAdFailedToLoad.
            requests.add(request);
        }

        /** isLoading */
        public boolean c() {
            return false;
        }

        /** show: only called for a loaded ad, so never here. */
        public void d() {
        }
    }
}
