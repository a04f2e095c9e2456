/*
 * On a failed request, only clears the PagedImageFeedFragment's loading flag; its list and views
 * are left as they were.
 */
package app.feed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PagedFeedErrorListener implements Response.ErrorListener {

    public final PagedImageFeedFragment fragment;

    public PagedFeedErrorListener(PagedImageFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.fragment.loading = false;
    }
}
