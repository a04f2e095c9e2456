/*
 * Holds the activity only so that its own loadInterstitial can run when the listener's a()
 * callback fires.
 */
package app.ads;

import com.ValneNor.tujanena.Activities.ReaderSubsActivity;

/**
 * Interstitial listener of ReaderSubsActivity: when the ad is closed, the next one is loaded.
 */
public class ReaderAdCallback extends b.c.b.a.a.b_2 {
    private final ReaderSubsActivity activity;

    public ReaderAdCallback(ReaderSubsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadInterstitial();
    }
}
