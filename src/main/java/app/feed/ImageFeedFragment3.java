/*
 * Shows feed images in a two-column staggered grid inside a pull-to-refresh layout, fetching pages
 * of JSON with Volley. loadFeed builds the URL from a feed path, a timestamp cursor, the package
 * name, a time order and a fixed final parameter. It parses the "feed" array into FeedItem
 * objects, then either replaces the shown list or appends to it. B(), d() and the scroll listener
 * all pass the same feed path and differ only in cursor, isUP and time order. The loading flag
 * keeps the scroll listener from starting another fetch until the current one succeeds or fails.
 */
package app.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.list.ImageFeedAdapter;
import app.feed.model.FeedItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFeedFragment3 extends a.j.a.e
        implements SwipeRefreshLayout.h, Observer, MainActivity.Refreshable {

    public SwipeRefreshLayout swipeRefresh;
    public View recyclerHost;
    public RecyclerView recyclerView;
    public List<FeedItem> feedItems;
    public ImageFeedAdapter adapter;
    /**
     * Set when a request is queued and cleared in both listeners; when offline nothing is queued,
     * so the flag stays as it was.
     */
    public boolean loading = false;
    /**
     * Passed as isUP: d() sets 1 so the response replaces the list, while B() and the scroll
     * listener use 0, which appends unless the list is empty.
     */
    public int pageOffset;

    @Override
    public void A()
    {
        super.H = true;

    }
    @Override
    public void B()
    {
        super.H = true;
        this.pageOffset = 0;
        this.loading = false;
        // Fetches only into an existing, empty list, so rows already loaded are kept.
        if (this.feedItems!=null) {
            if (this.feedItems.size() <= 0) {
                // Fresh load with cursor "0", append mode and time order "0"; because the list is
                // empty, the response takes the replace path.
                loadFeed(new StringBuilder().append("hD").append(a(com.ValneNor.tujanena.R.string.TAG_pt)).append("yr").append(a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH)).toString(), "0", this.pageOffset, "0");
            }
        }
    }

    /**
     * timeStamp is "0" for a fresh load or the last item's timeStamp when paging, and
     * timeOrderValue is sent as given; with no connection nothing is queued and no message is
     * shown.
     */
    public void loadFeed(String feedPath, final String timeStamp, final int isUP, String timeOrderValue) {

        ConnectivityManager cm =
                (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork
                .isConnected();
        if (isConnected) {

            this.loading = true;

            StringBuilder stringBuilder = new StringBuilder();

            // Each piece carries its own separators, so the order of the appends decides the URL;
            // the package name follows its own "=".
            stringBuilder.append(a(com.ValneNor.tujanena.R.string.itsvibrant))
                    .append(feedPath)
                    .append(a(com.ValneNor.tujanena.R.string.ramkey))
                    .append(timeStamp)
                    .append("&")
                    .append(a(com.ValneNor.tujanena.R.string.TAG_zuujh))
                    .append("=" + g().getPackageName())
                    .append("&");

            stringBuilder.append("y")
                    .append("dir=")
                    .append(timeOrderValue)
                    .append("&");

            stringBuilder.append("r")
                    .append("=")
                    .append("1");

            String apiURL = stringBuilder.toString();

            // Only this response's entries, kept apart from feedItems so the append path knows how
            // many rows were added.
            final List<FeedItem> items = new ArrayList<>();
            Request extendedHttpRequest = new JsonObjectRequest(Request.Method.POST, apiURL, null, new Response.Listener() {


                @Override
                public void onResponse(Object o) {
                    JSONObject response = (JSONObject) o;

                    if (response.toString() != null) {
                        try {
                            // A JSONException stops parsing at that entry and keeps what came
                            // before it; profilePic and url are read and discarded, yet a missing
                            // one still ends the loop.
                            JSONArray feed = response.getJSONArray("feed");
                            for (int i = 0; i < feed.length(); i++) {
                                JSONObject feedObj = feed.getJSONObject(i);
                                FeedItem item = new FeedItem();
                                item.id = Integer.valueOf(feedObj.getString("id"));
                                item.name = feedObj.getString("name");
                                item.status = feedObj.getString("status");
                                item.image = feedObj.getString("image");
                                feedObj.getString("profilePic");
                                item.timeStamp = feedObj.getString("timeStamp");
                                feedObj.getString("url");
                                items.add(item);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Replaces when refreshing or when nothing is shown yet, clearing and
                        // refilling the same list the adapter holds; otherwise appends.
                        if (isUP == 1 || feedItems.size() <= 0) {

                            feedItems.clear();
                            feedItems.addAll(items);
                            adapter.a_5.a();

                        } else {
                            // The size before appending is the first new index: 30 old and 10 new
                            // rows put the new ones at 30 to 39, and the posted runnable passes 30
                            // and 10 to the adapter.
                            final int position = feedItems.size();

                            feedItems.addAll(items);
                            recyclerView.post(new ImageRangeInsertedRunnable(new Callback(ImageFeedFragment3.this, items), position));
                        }

                    }
                    // Cleared even when the response has no usable feed, so paging can try again.
                    loading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading = false;
                }
            });


            // Up to 2 retries, each attempt waiting 120000 ms; a multiplier of 1.0 keeps the
            // timeout fixed.
            extendedHttpRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    2,
                    (float) 1.0));

            ApplicationContext.instance.addToRequestQueue(extendedHttpRequest, "IndImgFr");

        }

    }

    @Override
    public void y() {

        // There is a swipe layout to detach only once the views have been built; removeAllViews
        // empties the whole parent.
        if (recyclerHost != null) {
            // A View can have only one parent; detaching the kept swipe layout lets it be attached
            // again on the next build.
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null)
                parent.removeAllViews();
        }

        super.H = true;
    }

    @Override
    public void z()
    {
        super.H = true;
    }

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        this.c(true);

        // Built once and kept; later calls return the same swipe layout, which y() detached from
        // its parent.
        if (this.recyclerHost == null) {
            // Inflated without attaching to viewGroup; the swipe layout taken from it is returned.
            View layout = layoutInflater.inflate(com.ValneNor.tujanena.R.layout.fragment_recycler_card_fragment, viewGroup, false);
            this.recyclerHost = layout.findViewById(com.ValneNor.tujanena.R.id.recycler_view);
            this.swipeRefresh = layout.findViewById(com.ValneNor.tujanena.R.id.swipe_refresh);
            this.swipeRefresh.setColorSchemeResources(com.ValneNor.tujanena.R.color.colorPrimary, com.ValneNor.tujanena.R.color.colorPrimaryDark, com.ValneNor.tujanena.R.color.colorPrimary, com.ValneNor.tujanena.R.color.colorPrimaryDark);
            this.swipeRefresh.setOnRefreshListener(this);
            // If the layout has no recycler_view, the grid is not set up, recyclerHost stays null
            // and the next call inflates again.
            if (this.recyclerHost != null) {
                this.recyclerView = (RecyclerView) this.recyclerHost;
                this.recyclerView.setHasFixedSize(true);

                // scrollListener is set by a field initializer, so it already exists when it is
                // registered.
                this.recyclerView.a(this.scrollListener);

                // Built over the list that b() created; responses change that list in place.
                this.adapter = new ImageFeedAdapter(j(), feedItems);
                adapter.a_5.a();
                // Two columns, scrolling vertically.
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                this.recyclerView.setLayoutManager(mLayoutManager);
                this.recyclerView.setAdapter(this.adapter);
            }

            return this.swipeRefresh;

        } else {
            return this.swipeRefresh;
        }

    }

    // Loads the next page once the end of the grid is reached
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            // Forces append mode for any fetch started here, overriding the 1 set by d().
            pageOffset = 0;
            StaggeredGridLayoutManager gridLayoutManager =
                    (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

            int visibleItemCount = gridLayoutManager.e();
            int totalItemCount = gridLayoutManager.j();
            // Only the first entry of the returned array is used, as firstVisibleItem.
            int[] firstVisiblePositions = gridLayoutManager.a((int[]) null);
            int firstVisibleItem = firstVisiblePositions[0];



                // visibleItemCount 8 and firstVisibleItem 42 with totalItemCount 50 give 50 >= 49
                // and start a fetch; with fewer than 50 rows, or while loading, no fetch starts.
                if ((!loading) && (visibleItemCount + firstVisibleItem) >= (totalItemCount - 1) &&  firstVisibleItem >= 0 && totalItemCount>=50) {

                    int position = feedItems.size();

                    // The last row's timeStamp is the paging cursor, sent with time order "1".
                    String timeStamp = feedItems
                            .get(position - 1)
                            .timeStamp;

                    loadFeed(new StringBuilder().append("hD").append(ImageFeedFragment3.this.a(com.ValneNor.tujanena.R.string.TAG_pt)).append("yr").append(ImageFeedFragment3.this.a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH)).toString(), timeStamp, pageOffset, "1");

                }


        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {
        }

    };

    @Override
    public void refresh() {
        if (u()) {
            recyclerView.i(0);
        }

    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
        // a(...) later replaces this with the recycler from the layout it inflates.
        this.recyclerView = g().findViewById(com.ValneNor.tujanena.R.id.recycler_view);
        // Created before any fetch so that B() and the listeners have a list to fill.
        this.feedItems = new ArrayList();
        this.pageOffset = 0;
    }

    @Override
    public void d() {

        // Replace mode; clearing loading lets the refresh run even while a paging request is
        // pending.
        this.pageOffset = 1;
        this.loading = false;
        loadFeed(new StringBuilder().append("hD").append(a(com.ValneNor.tujanena.R.string.TAG_pt)).append("yr").append(a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH)).toString(), "0", this.pageOffset, "0");

        // The spinner stops after a fixed 2000 ms, whether or not the response has arrived.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000L);

    }

    /**
     * Observer notifications are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {

    }

    // What a deferred range-inserted notification needs: the fragment and the page just loaded
    public static class Callback {


        public final ImageFeedFragment3 fragment;
        /**
         * Just the fetched page, so its size is the number of appended rows.
         */
        public final List<FeedItem> items;

        public Callback(ImageFeedFragment3 fragment, List<FeedItem> items) {
            super();
            this.fragment = fragment;
            this.items = items;
        }

    }
}
