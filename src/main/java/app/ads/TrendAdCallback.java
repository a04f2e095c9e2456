/*
 * Holds the activity only so that its own loadInterstitial can run when the listener's a()
 * callback fires.
 */
package app.ads;

import com.ValneNor.tujanena.Activities.TrendSubsActivity;

/**
 * Interstitial listener of TrendSubsActivity: when the ad is closed, the next one is loaded.
 */
public class TrendAdCallback extends b.c.b.a.a.b_2 {
    private final TrendSubsActivity activity;

    public TrendAdCallback(TrendSubsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadInterstitial();
    }
}
