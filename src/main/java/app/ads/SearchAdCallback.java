/*
 * Holds the activity only so that its own loadInterstitial can run when the listener's a()
 * callback fires.
 */
package app.ads;

import com.ValneNor.tujanena.Activities.SearchSubsActivity;

/**
 * Interstitial listener of SearchSubsActivity: when the ad is closed, the next one is loaded.
 */
public class SearchAdCallback extends b.c.b.a.a.b_2 {
    private final SearchSubsActivity activity;

    public SearchAdCallback(SearchSubsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.loadInterstitial();
    }
}
