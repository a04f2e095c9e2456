/*
 * Shows a paged feed of FeedItem objects in a RecyclerView inside a SwipeRefreshLayout and fetches
 * pages with Volley. loadPage builds the URL and queues a POST whose ImageResponseListener merges
 * a fresh batch into the items list the adapter holds. The loading flag is shared: loadPage sets
 * it, both listeners clear it, and the scroll listener fetches nothing while it is set. B() starts
 * the first load when the list is empty.
 */
package app.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.list.ImageFeedAdapterV2;
import app.feed.model.FeedItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImageFeedFragment5 extends a.j.a.e implements SwipeRefreshLayout.h, Observer {
    /**
     * Written by MySiteFragment's search before it starts the search activity and passed to every
     * loadPage call; when null, string concatenation puts the text null into the ydir parameter.
     */
    public static String searchQuery;
    public RecyclerView recyclerView;

    /**
     * timeStamp is the paging cursor, "0" for the first page and otherwise the last item's
     * timeStamp; mode goes to ImageResponseListener, where 1 prepends the batch and anything else
     * appends or replaces.
     */
    public void loadPage(final String feedPath, String timeStamp, int mode, String searchQuery) {
        ConnectivityManager manager = (ConnectivityManager)
                g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        final boolean isConnected = networkInfo != null && networkInfo.isConnected();

        // Offline, nothing is queued and loading keeps its value, so no listener runs; a later
        // scroll or B() call may try again.
        if (isConnected) {
            // Set before queuing; only the two listeners and B() clear it, so while a request is
            // outstanding the scroll listener cannot queue another.
            loading = true;

            // the search text is user input, so it is encoded before it goes into the query string
            String encodedQuery = searchQuery;
            if (searchQuery != null) {
                try {
                    encodedQuery = URLEncoder.encode(searchQuery, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // No separator is inserted between the resource strings, feedPath and timeStamp; only
            // the package-name and ydir parameters get & and = here.
            String url = a(R.string.itsvibrant) + feedPath + a(R.string.imkey) + a(R.string.mrkey) + timeStamp + "&"
                    + a(R.string.TAG_zh) + "=" + g().getPackageName() + "&ydir=" + encodedQuery;

            // A new list per request, filled only by this request's listener, so the insert notice
            // counts only this page.
            ArrayList<FeedItem> newItems = new ArrayList<>();

            Request request = new JsonObjectRequest(Request.Method.POST, url, null, new ImageResponseListener(this, newItems, mode), new ImageErrorListener(this));
            // Each attempt starts with a 120000 ms timeout, and Volley retries up to two more
            // times before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0F));
            ApplicationContext.instance.addToRequestQueue(request, "IndImgFr");
        }
    }

    public static RecyclerView recyclerViewOf(ImageFeedFragment5 fragment) {

        return fragment.recyclerView;
    }

    @Override
    public void d() {
        // Only hides the spinner 2000 ms later; this method does not call loadPage, so neither a
        // pull nor the menu handler below fetches anything.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    public SwipeRefreshLayout swipeRefresh;

    @Override
    public boolean a(MenuItem item) {
        swipeRefresh.setRefreshing(true);
        d();
        return false;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Retrieve the RecyclerView instance
        recyclerView = g().findViewById(R.id.recycler_view);
    }

    @Override
    public void update(Observable arg0, Object arg1) {
    }

    public boolean loading = false;
    /**
     * Both shown callers set page to 0 right before passing it as mode, so their loads never take
     * the prepend branch of ImageResponseListener.
     */
    public int page;

    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int scrollState) {

        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {

            page = 0;

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int visibleItemCount = layoutManager.e();
            int totalItemCount = layoutManager.j();
            int firstVisibleItem = layoutManager.Q();

            // Example: totalItemCount 60, firstVisibleItem 55 and visibleItemCount 4 give 59 >=
            // 59, so the next page loads; a list under 50 items never pages from scrolling.
            if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount - 1 && firstVisibleItem >= 0 && totalItemCount >= 50) {

                String timeStamp = items.get(items.size() - 1).timeStamp;

                //LOAD THE ITEMS
                loadPage(ImageFeedFragment5.this.feedKey + ImageFeedFragment5.this.a(R.string.TAG_ru) + ImageFeedFragment5.this.a(R.string.TAG_up) +
                        ImageFeedFragment5.this.a(R.string.SCat) + ImageFeedFragment5.this.a(R.string.ea) + "c" + ImageFeedFragment5.this.feedKey +
                        "yr" + ImageFeedFragment5.this.a(R.string.TAG_Ru) + ImageFeedFragment5.this.a(R.string.TAG_MGNFRSH), timeStamp, page, searchQuery);
            }
        }
    };

    public ImageFeedAdapterV2 adapter;

    public List<FeedItem> items = new ArrayList<FeedItem>();

    public String feedKey = "h";

    @Override
    public void z() {
        H = true;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // cachedView holds the RecyclerView itself, not the swipe layout. The setup below
        // therefore runs only once, and later calls return the swipe layout around it.
        c(true);
        View rootView = null;

        if (cachedView != null) {
            rootView = swipeRefresh;
        } else {
            rootView = inflater.inflate(R.layout.fragment_recycler_card, container, false);
            cachedView = rootView.findViewById(R.id.recycler_view);

            //  SwipeRefreshLayout
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark );
            // Set the listener to be notified when a refresh is triggered via the swipe
            swipeRefresh.setOnRefreshListener(this);

            // Initialize the RecyclerView
            if (cachedView != null) {
                recyclerView = (RecyclerView) cachedView;

                // Indicate that the Recycler View has a fixed size
                recyclerView.setHasFixedSize(true);
                recyclerView.a(scrollListener);
                // Initialize the Adapter
                adapter = new ImageFeedAdapterV2(j(), items);
                adapter.a_5.a();
                // Set the Layout Manager
                LinearLayoutManager layoutManager = new LinearLayoutManager(j());
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(adapter);
            }

            rootView = swipeRefresh;
        }

        return rootView;
    }

    public View cachedView;

    @Override
    public void y() {
        H = true;

        // A view can have only one parent. The swipe layout is detached here so it can be returned
        // again by the next a(...) call.
        if (cachedView != null) {
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null) {
                // This clears every child of the parent, not only the swipe layout.
                parent.removeAllViews();
            }
        }
    }

    @Override
    public void A() {
        H = true;
    }

    @Override
    public void B() {
        H = true;
        page = 0;
        // Clearing loading here means a request still outstanding no longer blocks the scroll
        // listener from queuing another.
        loading = false;

        // The first page, cursor "0", loads only when the list is empty; a non-empty list keeps
        // its items without a refresh.
        if (items != null && items.size() <= 0) {
            //LOAD THE ITEMS
            loadPage(feedKey + a(R.string.TAG_ru) + a(R.string.TAG_up) +
                    a(R.string.SCat) + a(R.string.ea) + "c" + feedKey +
                    "yr" + a(R.string.TAG_Ru) + a(R.string.TAG_MGNFRSH), "0", page, searchQuery);
        }
    }
}
