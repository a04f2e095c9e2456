package com.ValneNor.tujanena;

import android.app.Application;

/**
 * The application: one request queue for every feed request, one image loader on it for the
 * picture cards, and the statics the screens share.
 */
public class ApplicationContext extends Application {
    public static ApplicationContext instance;
    public static boolean isFirstPage;
    public static int selectedPosition;
    public static int pageViewCount;
    public static boolean interstitialInitialized;
    public static boolean fromFeed;
    // Title of the jokes row in the menu; nothing writes it.
    public static String jokesTitle = "\u091a\u0941\u091f\u0915\u0941\u0932\u0947";

    private b.b.b.RequestQueue requestQueue;
    private b.b.b.v.j imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public b.b.b.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new b.b.b.RequestQueue();
        }
        return requestQueue;
    }

    public void addToRequestQueue(b.b.b.n<?> request, String tag) {
        request.tag = tag;
        getRequestQueue().add(request);
    }

    /** The shared image loader. */
    public b.b.b.v.j getSettings() {
        if (imageLoader == null) {
            imageLoader = new b.b.b.v.j(getRequestQueue());
        }
        return imageLoader;
    }
}
