/*
 * Holds the activity only so that it can be passed to the static reloadInterstitialAd when the
 * listener's a() callback fires.
 */
package app.ads;

import com.ValneNor.tujanena.Activities.MainActivity;

/**
 * Interstitial listener of MainActivity: when the ad is closed, the next one is loaded.
 */
public class InterstitialAdListener extends b.c.b.a.a.b_2 {
    private final MainActivity activity;

    public InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        MainActivity.reloadInterstitialAd(activity);
    }
}
