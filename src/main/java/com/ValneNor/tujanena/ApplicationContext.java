/*
 * Keeps app-wide state on the Application object. It holds a static instance set in onCreate, a
 * lazily built Volley queue whose stack rewrites every URL through canonical, and an image loader
 * that reuses that queue with a small in-memory bitmap cache. Both are created on first use and
 * then reused, so every caller shares one queue and one cache.
 */
package com.ValneNor.tujanena;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;

/**
 * The application: one request queue for every feed request, one image loader on it for the
 * picture cards, and the statics the screens share.
 */
public class ApplicationContext extends Application {
    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    public static ApplicationContext instance;
    public static boolean isFirstPage;
    public static int selectedPosition;
    public static int pageViewCount;
    public static boolean interstitialInitialized;
    public static boolean fromFeed;
    // Title of the jokes row in the menu; nothing writes it.
    public static String jokesTitle = "\u091a\u0941\u091f\u0915\u0941\u0932\u0947";

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // HurlStack passes each request URL through canonical before it opens the connection.
            requestQueue = Volley.newRequestQueue(this, new HurlStack(ApplicationContext::canonical));
        }
        return requestQueue;
    }

    public void addToRequestQueue(Request<?> request, String tag) {
        // The tag lets a caller cancel every request that carries the same tag through the queue's
        // cancelAll.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /** The shared image loader. */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // Capacity 100 counts entries, since sizeOf is not overridden: it holds up to 100
                // bitmaps of any size and drops the least recently used first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(100);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Android's HTTP stack percent-encodes what a URL may not carry raw (a space or a Hindi word in a
     * category); the JVM's, under which the app also runs, sends it as it is, so that is done here.
     */
    private static String canonical(String url) {
        StringBuilder out = new StringBuilder();
        // The loop works on UTF-8 bytes, so one non-ASCII character becomes several escapes, for
        // example é gives %C3%A9. Bytes above 0x7f are negative as a Java byte, so they also pass
        // the c <= 0x20 test, and c & 0xff restores their hex value.
        for (byte c : url.getBytes(StandardCharsets.UTF_8)) {
            // Control bytes, the space (0x20 becomes %20), DEL and the listed punctuation are
            // escaped. '%', '/', '?', '&' and '=' pass through unchanged, so text that is already
            // encoded and the query structure both survive.
            if (c <= 0x20 || c == 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                out.append(String.format("%%%02X", c & 0xff));
            } else {
                // Only printable ASCII reaches this branch, so casting the byte to char keeps the
                // character.
                out.append((char) c);
            }
        }
        return out.toString();
    }
}
