/*
 * Volley error callback for CategoryFeedFragment's requests: it clears the fragment's loading
 * flag, so scrolling can start another load, and dismisses the progress dialog if it is still
 * showing.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CategoryErrorListener implements Response.ErrorListener {
    public final CategoryFeedFragment fragment;

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.loading = false;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    public CategoryErrorListener(CategoryFeedFragment fragment) {
        this.fragment = fragment;
    }
}
