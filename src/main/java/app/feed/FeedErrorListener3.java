/*
 * Handles a failed loadTrendingFeed request by clearing FeedFragment3's loading flag, which lets
 * scrolling start a load again, and dismissing the progress dialog when it is showing.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FeedErrorListener3 implements Response.ErrorListener {
    public final FeedFragment3 fragment;

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.loading = false;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    public FeedErrorListener3(FeedFragment3 fragment) {
        this.fragment = fragment;
    }
}
