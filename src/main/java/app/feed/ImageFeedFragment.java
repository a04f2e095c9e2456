/*
 * Shows feed items in a two-column vertical staggered grid, filled by POST requests sent through
 * the shared application request queue. The views are inflated once and cached. The scroll
 * listener asks for the next page once at least 50 items exist and the end is in view, keyed by
 * the last item's timeStamp, while B() and d() ask from cursor "0". ImageFeedHolderC fills a
 * per-request list from each response, then replaces feedItems or appends to it and posts a
 * FeedInsertNotifierC. loading is set on send and cleared by either listener.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import app.feed.list.ImageFeedAdapter;
import app.feed.model.FeedItem;
import app.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFeedFragment extends a.j.a.e implements SwipeRefreshLayout.h, Observer, MainActivity.ScrollToTopListener {

    public View recyclerHost;
    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView recyclerView;
    public ImageFeedAdapter adapter;
    public List<FeedItem> feedItems;
    /**
     * Copied into each request as swiped. 1, set by d(), makes the response replace feedItems. 0,
     * set by B() and on every scroll event, appends unless feedItems is empty.
     */
    public int pageOffset;

    /**
     * Set when a request is sent and cleared by its response or error listener; the scroll
     * listener sends nothing while it is true.
     */
    public boolean loading = false;

    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            pageOffset = 0;
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = lm.e();
            int totalItemCount = lm.j();
            int firstVisible = lm.a((int[]) null)[0];

            // Example: visibleItemCount 6, firstVisible 44 and totalItemCount 50 give 50 >= 49, so
            // a page is requested; with totalItemCount 40 nothing is sent because the 50-item
            // floor is not met.
            if (!loading && (visibleItemCount + firstVisible) >= (totalItemCount - 1) && (firstVisible >= 0) && (totalItemCount >= 50)) {
                int positionStart = feedItems.size();

                // The last loaded item's timeStamp is the cursor placed in the URL.
                String timestamp = feedItems.get(positionStart - 1).timeStamp;
                String feedPath = UrlBuilder.startWith("chD").append(ImageFeedFragment.this.a(R.string.TAG_pt)).append("yr").append(ImageFeedFragment.this.a(R.string.TAG_IMGNFRSH)).toString();
                // pageOffset was zeroed above and dir is "1", so the response is appended unless
                // feedItems is empty.
                loadFeed(feedPath,
                        timestamp,
                        pageOffset, "1"
                );

            }
        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    public void A() {
        H = true;
    }

    @Override
    public void B() {
        H = true;
        // Paging state resets on each call, but the first page loads only when feedItems exists
        // and is empty, so items already shown are kept.
        pageOffset = 0;
        loading = false;
        if (feedItems != null && feedItems.size() <= 0) {
            String feedPath = UrlBuilder.startWith("chD").append(a(R.string.TAG_pt)).append("yr").append(a(R.string.TAG_IMGNFRSH)).toString();
            loadFeed(feedPath,
                    "0",
                    pageOffset, "0"
            );
        }
    }

    /**
     * Sends only when a network is connected; offline, nothing is sent and loading keeps its
     * value. The URL joins resource strings, feedPath, the timestamp cursor, the package name, dir
     * and a closing r=1.
     */
    public void loadFeed(String feedPath, String timestamp, int swiped, String dir) {
        ConnectivityManager cm = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            loading = true;
            StringBuilder builder = new StringBuilder();
            builder.append(a(R.string.itsvibrant));
            builder.append(feedPath);
            builder.append(a(R.string.ramkey));
            builder.append(timestamp);
            builder.append("&");
            builder.append(a(R.string.TAG_zuujh));
            builder.append("=" + g().getPackageName());
            builder.append("&");
            UrlBuilder.appendAll(builder, "y", "dir=", dir, "&");
            String url = builder.append("r").append("=").append("1").toString();

            // A fresh list per call, written only by this request's listener, so responses in
            // flight do not mix their items.
            final List<FeedItem> items = new ArrayList<>();
            // The error lambda only clears loading, so a later scroll or refresh can send again.
            Request jsonReq = new JsonObjectRequest(Request.Method.POST, url, null,
                    new ImageFeedHolderC(items, swiped)
                    , error -> loading = false);

            // Set timeout
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(2 * 60000, 2, 1.0F));
            // The policy above gives 120,000 ms per attempt, two retries and a backoff multiplier
            // of 1.0, so the timeout does not grow between tries. The other feed fragments queue
            // under the same tag.
            ApplicationContext.instance.addToRequestQueue(jsonReq, "IndImgFr");

        }
    }

    @Override
    public void y() {
        // a() hands back the cached swipeRefresh on later calls, so it is detached here first,
        // because a view can have only one parent.
        if (recyclerHost != null) {
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null)
                parent.removeAllViews();
        }

        H = true;
    }

    @Override
    public void z() {
        H = true;
    }

    @Override
    public void refresh() {
        if (u()) {
            recyclerView.i(0);// scroll to the top
        }

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        recyclerView = g().findViewById(R.id.recycler_view);
        feedItems = new ArrayList<>();
        pageOffset = 0;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c(true);

        // Views are built once. Later calls return the same swipeRefresh around recyclerHost.
        if (recyclerHost == null) {

            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_recycler_card_fragment, container, false);
            recyclerHost = view.findViewById(R.id.recycler_view);
            swipeRefresh = view.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);

            if (recyclerHost != null) {
                recyclerView = (RecyclerView) recyclerHost;
                recyclerView.setHasFixedSize(true);
                recyclerView.a(scrollListener);

                adapter = new ImageFeedAdapter(j(), feedItems);
                adapter.a_5.a();


                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            return swipeRefresh;

        } else {
            return swipeRefresh;
        }
    }

    @Override
    public void d() {
        // pageOffset 1 makes the response replace feedItems; loading is cleared so this request
        // goes out even if a page request is still pending.
        pageOffset = 1;
        loading = false;
        String feedPath = UrlBuilder.startWith("chD").append(a(R.string.TAG_pt)).append("yr").append(a(R.string.TAG_IMGNFRSH)).toString();
        loadFeed(feedPath,
                "0",
                pageOffset, "0"
        );
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    // Parses a feed response and adds its items to the list.
    public class ImageFeedHolderC implements Response.Listener {
        public final ImageFeedFragment outer = ImageFeedFragment.this;
        public final List<FeedItem> items;
        /**
         * pageOffset as it was at send time; later changes to pageOffset do not reach this
         * response.
         */
        public final int swiped;

        ImageFeedHolderC(List<FeedItem> items, int swiped) {
            this.items = items;
            this.swiped = swiped;
        }

        @Override
        public void onResponse(Object response) {
            JSONObject json = (JSONObject) response;
            if (json.toString() != null) {
                try {
                    JSONArray jArray = json.getJSONArray("feed");

                    // Extract data from json into feed items
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject feed = jArray.getJSONObject(i);
                        FeedItem item = new FeedItem();

                        // id is parsed from a string; a non-numeric value throws
                        // NumberFormatException, which the JSONException handler below does not
                        // catch.
                        item.id = Integer.valueOf(feed.getString("id"));
                        item.name = feed.getString("name");
                        item.status = feed.getString("status");
                        item.image = feed.getString("image");
                        // profilePic and url are read and dropped, but getString still throws if
                        // either key is missing, which ends the loop.
                        feed.getString("profilePic");
                        item.timeStamp = feed.getString("timeStamp");
                        feed.getString("url");

                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Notify adapter
                if (swiped == 1 || feedItems.size() <= 0) {
                    // A refresh or an empty list takes the whole batch: 30 shown and 20 received
                    // leaves only those 20.
                    feedItems.clear();
                    feedItems.addAll(items);
                    adapter.a_5.a();
                } else {
                    // Read before addAll: with 80 shown and 25 received it is 80, and
                    // FeedInsertNotifierC later passes (80, 25).
                    int startIndex = feedItems.size();
                    feedItems.addAll(items);
                    recyclerView.post(new FeedInsertNotifierC(this, startIndex));
                }

            }

            // Cleared after every response, including one that failed to parse, so paging can
            // resume.
            loading = false;
        }
    }
}
