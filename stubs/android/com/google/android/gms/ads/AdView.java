package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mobile Ads banner (AdView). Ads are a service not rebuilt here: the view stays
 * empty, and loads are only recorded in requests.
 */
public class AdView extends View {
    public final List<b.c.b.a.a.d> requests = new ArrayList<>();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd */
    public void a(b.c.b.a.a.d request) {
        requests.add(request);
    }

    /** destroy */
    public void a() {
    }

    /** pause */
    public void b() {
    }

    /** resume */
    public void c() {
    }
}
