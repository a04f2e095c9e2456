package b.b.b.v;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import b.b.b.RequestQueue;
import b.b.b.n;
import b.b.b.p.a_2;
import b.b.b.p.b_2;

/**
 * Stand-in for Volley's ImageLoader: fetches a picture URL through the request queue, decodes it
 * with BitmapFactory, keeps it in a memory cache and hands the bitmap over on the main looper.
 */
public class j {
    private final RequestQueue queue;
    private final LruCache<String, Bitmap> cache = new LruCache<>(100);

    public j(RequestQueue queue) {
        this.queue = queue;
    }

    /** Called on the main thread; a cached bitmap is handed over at once. */
    public void get(String url, b_2<Bitmap> listener, a_2 errorListener) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            listener.a(cached);
            return;
        }
        queue.add(new ImageRequest(url, bitmap -> {
            // Two cards may fetch one URL at once; both get the bitmap cached first.
            Bitmap kept = cache.get(url);
            if (kept == null) {
                cache.put(url, kept = bitmap);
            }
            listener.a(kept);
        }, errorListener));
    }

    /** A GET whose answer is decoded into a Bitmap. */
    static class ImageRequest extends n<Bitmap> {
        ImageRequest(String url, b_2<Bitmap> listener, a_2 errorListener) {
            super(0, url, listener, errorListener);
        }

        @Override
        public Bitmap parse(byte[] data) throws Exception {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                throw new b.b.b.t("not a picture: " + url);
            }
            return bitmap;
        }
    }
}
