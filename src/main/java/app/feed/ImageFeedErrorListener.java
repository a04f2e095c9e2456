/*
 * On a failed request from ImageFeedFragment2, clears loading so a later scroll can start another
 * load, and dismisses the progress dialog if one is showing.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ImageFeedErrorListener implements Response.ErrorListener {

    public final ImageFeedFragment2 fragment;

    public ImageFeedErrorListener(ImageFeedFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.fragment.loading = false;
        if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
    }
}
