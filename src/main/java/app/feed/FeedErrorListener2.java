/*
 * Volley error callback for TrendingFeedFragment: clears the fragment's loading flag and dismisses
 * its progress dialog when one exists and is showing, leaving its item list unchanged.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FeedErrorListener2 implements Response.ErrorListener {

    public final TrendingFeedFragment fragment;

    @Override
    public void onErrorResponse(VolleyError error) {

        fragment.loading = false;

        if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();

    }

    public FeedErrorListener2(TrendingFeedFragment fragment) {

        this.fragment = fragment;
    }
}
