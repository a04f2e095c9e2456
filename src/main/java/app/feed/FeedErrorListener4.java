/*
 * Handles a failed category request by clearing the fragment's loading flag and closing its
 * progress dialog, so scrolling can start another fetch.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class FeedErrorListener4 implements Response.ErrorListener {
    public final ImageFeedFragment6 fragment;

    public FeedErrorListener4(ImageFeedFragment6 fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        fragment.loading = false;
        if (fragment.progressDialog!=null && fragment.progressDialog.isShowing()){
            fragment.progressDialog.dismiss();
        }
    }
}
