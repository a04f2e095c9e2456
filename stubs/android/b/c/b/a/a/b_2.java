package b.c.b.a.a;

/**
 * Stand-in for the Mobile Ads AdListener: a() is called when an interstitial is closed (never
 * here, since the stand-in ads never fill).
 */
public abstract class b_2 {
    public b_2() {
    }

    public void a() {
    }
}
