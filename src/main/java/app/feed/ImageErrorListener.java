/*
 * Volley error callback for ImageFeedFragment5 that only clears its loading flag, which lets the
 * scroll listener request a page again.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageErrorListener implements Response.ErrorListener {

    public final ImageFeedFragment5 fragment;

    @Override
    public void onErrorResponse(VolleyError error) {

        fragment.loading = false;

    }

    public ImageErrorListener(ImageFeedFragment5 fragment) {

        this.fragment = fragment;
    }
}
