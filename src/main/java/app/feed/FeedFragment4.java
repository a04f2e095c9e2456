/*
 * Loads a paged image feed from a server into a two-column staggered grid and keeps it in step
 * with pull-to-refresh and scrolling. The static category picks one of three fetch methods. Each
 * one builds a query URL, posts it through the shared Volley queue and parses the "feed" array
 * into FeedItem objects. A pageNumber of 1 makes the response replace the list, while other values
 * append the page and post a deferred range-insert runnable built from a Callback. The loading
 * flag is raised before each request and cleared on success or error, so the scroll listener does
 * not start a second page while one is in flight.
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
import com.ValneNor.tujanena.Activities.ImagesSubsActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself through setOnRefreshListener in a() and also serves as the scroll-to-top
 * target; its Observer update body is empty.
 */
public class FeedFragment4 extends a.j.a.e implements SwipeRefreshLayout.h, Observer, ImagesSubsActivity.ScrollToTopListener {

    /**
     * a() only inflates the layout while this is null, and y() only detaches the refresh layout
     * once it is set, so it doubles as the "views already built" marker.
     */
    public View contentView;
    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter, created empty in b(). A first page or a refresh empties and
     * refills this same list, and later pages are added at its end, so existing positions stay
     * where they were.
     */
    public List<FeedItem> items;
    public SwipeRefreshLayout swipeRefresh;
    public ImageFeedAdapter adapter;

    /**
     * Set to 1 by d(), which makes the response replace the list; set to 0 by B() and by the
     * scroll listener, which makes it append unless the list is empty. Each fetch copies it into a
     * final local, so changing it later does not affect a request already sent.
     */
    public int pageNumber;
    /**
     * Static, so every instance of this fragment shares one selection. "Trending DP" and "Popular
     * DP" (compared ignoring case) pick their own fetch methods, and any other value, including
     * the empty default, goes to fetchCategoryFeed as the cat parameter.
     */
    public static String category = "";

    /**
     * True from the moment a request is queued until its response or error listener runs; it stays
     * false when there is no network because nothing is queued.
     */
    public boolean loading = false;


    /**
     * Fetches the next page when the grid is scrolled near its end; the first callback, taking a
     * scroll state, does nothing.
     */
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView rView, int newScrollState) {
        }

        @Override
        public void a(RecyclerView rv, int dx, int dy) {

            // Reset on every scroll event, so a page loaded from here is appended rather than
            // replacing the list, unless the list is empty.
            pageNumber = 0;

            // Get info about where the RecyclerView is currently
            StaggeredGridLayoutManager mgr = (StaggeredGridLayoutManager) rv.getLayoutManager();
            int visibleItemCount = mgr.e();
            int totalItemCount = mgr.j();
            final int firstVisibleItemIndex = mgr.a((int[]) null)[0];

            // Loads only when idle, when the last visible position reaches the second-to-last item
            // and there are at least 50 items. Example: total 50, visible 8, first visible 41
            // gives 49 >= 49, so a page is fetched; first visible 40 gives 48 and nothing happens.
            // Below 50 items, scrolling never loads more.
            if (!loading && (visibleItemCount + firstVisibleItemIndex) >= totalItemCount - 1
                    && firstVisibleItemIndex >= 0
                    && totalItemCount >= 50) {

                int size = items.size();
                // The last item's timeStamp becomes the stamp parameter, anchoring the next
                // request on the last entry shown.
                FeedItem lastItem = items.get(size - 1);
                String timeStamp;

                //Check if Trending has been selected
                if (category.equalsIgnoreCase("Trending DP")){

                    timeStamp = lastItem.timeStamp;
                    // Same endpoint pieces as the Popular branch; the two fetch methods differ
                    // only in the r value they add (2 here, 6 there) and the runnable they post.
                    fetchFeed(new StringBuilder("hD")
                            .append(FeedFragment4.this.a(R.string.TAG_pt))
                            .append("yr")
                            .append(FeedFragment4.this.a(R.string.TAG_IMGNFRSH)).toString(), timeStamp, pageNumber, "1"); //Append 1 for Down Scroll and 0 for Pull to Refresh
                    //Check if Popular has been selected
                }else if (category.equalsIgnoreCase("Popular DP")){
                    timeStamp = lastItem.timeStamp;
                    fetchPopularFeed(new StringBuilder("hD")
                            .append(FeedFragment4.this.a(R.string.TAG_pt))
                            .append("yr")
                            .append(FeedFragment4.this.a(R.string.TAG_IMGNFRSH)).toString(), timeStamp, pageNumber, "1");
                }else{
                    timeStamp = lastItem.timeStamp;
                    // Uses TAG_IMGNFRSH1 instead of TAG_IMGNFRSH and passes the selected category
                    // through to the cat parameter.
                    fetchCategoryFeed(new StringBuilder("hD")
                            .append(FeedFragment4.this.a(R.string.TAG_pt))
                            .append("yr")
                            .append(FeedFragment4.this.a(R.string.TAG_IMGNFRSH1)).toString(), timeStamp, pageNumber, "1", category);
                }

            }
        }
    };

    public FeedFragment4()  {
    }

    @Override
    public void z() {
        H = true;
    }

    @Override
    public void y() {
        H = true;

        // The cached refresh layout is detached from its old parent so a() can return it again
        // without it already having one.
        if (contentView != null) {
            // removeAllViews clears every child of that parent, not just the refresh layout.
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null) {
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

        // Resets paging and the loading flag, then fetches a first page only while the list is
        // empty, so a fragment that already holds items does not reload them here.
        pageNumber = 0;
        loading = false;
        int size;

        //Check if Trending has been selected
        if (category.equalsIgnoreCase("Trending DP")){

            // Nothing is fetched while items is still null; stamp "0" with dir "0" asks for the
            // first page.
            if (items != null) {
                size = items.size();
                if (size == 0) {
                    fetchFeed(new StringBuilder("hD")
                            .append(a(R.string.TAG_pt))
                            .append("yr")
                            .append(a(R.string.TAG_IMGNFRSH)).toString(), "0", pageNumber, "0");
                }
            }
            //Check if Popular has been selected
        }else if (category.equalsIgnoreCase("Popular DP")){

            // Same null and empty checks as the other two branches, written as one condition.
            if (items != null && items.size() == 0) {
                fetchPopularFeed(new StringBuilder("hD")
                        .append(a(R.string.TAG_pt))
                        .append("yr")
                        .append(a(R.string.TAG_IMGNFRSH)).toString(), "0", pageNumber, "0");
            }
        }else{

            if (items != null) {
                size = items.size();
                if (size == 0) {
                    fetchCategoryFeed(new StringBuilder("hD")
                            .append(a(R.string.TAG_pt))
                            .append("yr")
                            .append(a(R.string.TAG_IMGNFRSH1)).toString(), "0", pageNumber, "0", category);
                }
            }
        }

    }

    public String packageQuery() {
        // For a package named com.example.app this returns "=com.example.app"; the fetch methods
        // append it right after the TAG_zuujh string.
        return new StringBuilder("=").append(g().getPackageName()).toString();
    }

    // Checks if Internet connection is available
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline; the fetch methods then queue nothing.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds the whole query into the URL: the itsvibrant string, the endpoint piece passed in,
     * the ramkey string, the stamp, then TAG_zuujh with the package query, the dir value and r=2.
     * The POST body is null.
     */
    public void fetchFeed(String trendingUrl, String stamp, int pgNumber, final String dir){

        if (isNetworkAvailable()) {
            loading = true;
            String url;
            StringBuilder sb = new StringBuilder();
            String pack = packageQuery();

            sb.append(a(R.string.itsvibrant));
            sb.append(trendingUrl);
            sb.append(a(R.string.ramkey));
            sb.append(stamp);
            sb.append("&");
            sb.append(a(R.string.TAG_zuujh));
            sb.append(pack);
            sb.append("&").append("y").append("dir=").append(dir);
            sb.append("&").append("r").append("=").append("2");
            url = sb.toString();

            final String pageUrl = url;
            // Captured now and compared with 1 only when the response arrives.
            final int page = pgNumber;

            // A fresh list per request, so pages from overlapping requests are kept apart until
            // each is merged.
            final List<FeedItem> list = new ArrayList<>();

            final Request someRequest = new JsonObjectRequest(Request.Method.POST, pageUrl, null,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            JSONObject response = (JSONObject) o;

                            if (response.toString() != null) {
                                // A missing key makes getString throw JSONException, which stops
                                // the loop; items parsed before that point are still merged below.
                                // The profilePic and url reads keep no value but still throw when
                                // the key is absent.
                                try {

                                    JSONArray feedArray = response.getJSONArray("feed");
                                    JSONObject jsonObject;

                                    for (int i = 0; i < feedArray.length(); i++) {
                                        jsonObject = feedArray.getJSONObject(i);

                                        FeedItem item = new FeedItem();
                                        item.id = Integer.valueOf(jsonObject.getString("id"));
                                        item.name = jsonObject.getString("name");
                                        item.status = jsonObject.getString("status");
                                        item.image = jsonObject.getString("image");
                                        jsonObject.getString("profilePic");
                                        item.timeStamp = jsonObject.getString("timeStamp");
                                        jsonObject.getString("url");
                                        list.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Replaces the list on a refresh (page 1) or when it is empty, and
                                // appends otherwise. Example: with 50 items held and 20 arriving
                                // on page 0, the start index is 50, items grows to 70, and the
                                // posted runnable gets 50 plus a Callback holding the 20 new
                                // items.
                                if (page == 1 || items.size() <= 0) {
                                    items.clear();
                                    items.addAll(list);
                                    adapter.a_5.a();
                                }else{
                                    int oldItemsInitialStartIndex = items.size();
                                    items.addAll(list);
                                    // post defers the runnable to the view's message queue instead
                                    // of running it inside this listener.
                                    recyclerView.post(new ItemRangeInsertRunnable(new Callback(FeedFragment4.this, list), oldItemsInitialStartIndex)
                                    );
                                }
                            }
                            // Cleared only after the merge, so the scroll listener cannot start
                            // another page before this one is in items.
                            loading = false;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {

                    // Nothing is merged on error; clearing the flag lets a later scroll event try
                    // again.
                    loading = false;
                }
            });

            // Volley policy with a 120000 ms initial timeout, at most 2 retries and a backoff
            // multiplier of 1.0; the three fetch methods queue their requests under the same tag.
            someRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    2,
                    1.0F));

            // Add the requests to the RequestQueue.
            ApplicationContext.instance.addToRequestQueue(someRequest, "IndImgFr");
        }


    }

    /**
     * Same URL layout, parsing and merge as fetchFeed, except r=6 and the runnable class posted
     * for appends.
     */
    public void fetchPopularFeed(String popularUrl, String stamp, int pgNumber, final String dir){

        // Trying to download Only when Internet Connection is avialable
        if (isNetworkAvailable()) {
            loading = true;
            String url;
            StringBuilder sb = new StringBuilder();
            String pack = packageQuery();

            sb.append(a(R.string.itsvibrant));
            sb.append(popularUrl);
            sb.append(a(R.string.ramkey));
            sb.append(stamp);
            sb.append("&");
            sb.append(a(R.string.TAG_zuujh));
            sb.append(pack);
            sb.append("&").append("y").append("dir=").append(dir);
            sb.append("&").append("r").append("=").append("6");
            url = sb.toString();

            final String pageUrl = url;
            final int page = pgNumber;

            final List<FeedItem> list = new ArrayList<>();

            final Request someRequest = new JsonObjectRequest(Request.Method.POST, pageUrl, null,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            JSONObject response = (JSONObject) o;

                            if (response.toString() != null) {
                                try {

                                    JSONArray feedArray = response.getJSONArray("feed");
                                    JSONObject jsonObject;

                                    for (int i = 0; i < feedArray.length(); i++) {
                                        jsonObject = feedArray.getJSONObject(i);

                                        FeedItem item = new FeedItem();
                                        item.id = Integer.valueOf(jsonObject.getString("id"));
                                        item.name = jsonObject.getString("name");
                                        item.status = jsonObject.getString("status");
                                        item.image = jsonObject.getString("image");
                                        jsonObject.getString("profilePic");
                                        item.timeStamp = jsonObject.getString("timeStamp");
                                        jsonObject.getString("url");
                                        list.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (page == 1 || items.size() <= 0) {
                                    items.clear();
                                    items.addAll(list);
                                    adapter.a_5.a();
                                }else{
                                    int oldItemsInitialStartIndex = items.size();
                                    items.addAll(list);
                                    recyclerView.post(new TrendingItemRangeInsertRunnable(new Callback(FeedFragment4.this, list), oldItemsInitialStartIndex)
                                    );
                                }
                            }
                            loading = false;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {

                    loading = false;
                }
            });

            someRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    2,
                    1.0F));

            // Add the requests to the RequestQueue.
            ApplicationContext.instance.addToRequestQueue(someRequest, "IndImgFr");
        }


    }

    /**
     * The category parameter shadows the static field; the scroll listener, B() and d() all pass
     * the static value in.
     */
    public void fetchCategoryFeed(String categoryUrl, String stamp, int pgNumber, final String dir, String category){

        // Trying to download Only when Internet Connection is avialable
        if (isNetworkAvailable()) {

            loading = true;

            String url;
            StringBuilder sb = new StringBuilder();
            String pack = packageQuery();

            sb.append(a(R.string.itsvibrant))
                    .append(categoryUrl)
                    .append(a(R.string.ramkey))
                    .append(stamp)
                    .append("&")
                    .append(a(R.string.TAG_zuujh))
                    .append(pack);

            sb.append("&").append("y").append("dir=").append(dir);
            // The single append "2&cat=" supplies both the r value and the cat key, with the
            // category following directly.
            sb.append("&").append("r").append("=").append("2&cat=")
                    .append(category);
            url = sb.toString();

            final String pageUrl = url;
            final int page = pgNumber;

            final List<FeedItem> list = new ArrayList<>();

            final Request someRequest = new JsonObjectRequest(Request.Method.POST, pageUrl, null,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object o) {
                            JSONObject response = (JSONObject) o;

                            if (response.toString() != null) {
                                try {

                                    JSONArray feedArray = response.getJSONArray("feed");
                                    JSONObject jsonObject;

                                    for (int i = 0; i < feedArray.length(); i++) {
                                        jsonObject = feedArray.getJSONObject(i);

                                        FeedItem item = new FeedItem();
                                        item.id = Integer.valueOf(jsonObject.getString("id"));
                                        item.name = jsonObject.getString("name");
                                        item.status = jsonObject.getString("status");
                                        item.image = jsonObject.getString("image");
                                        jsonObject.getString("profilePic");
                                        item.timeStamp = jsonObject.getString("timeStamp");
                                        jsonObject.getString("url");
                                        list.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (page == 1 || items.size() <= 0) {
                                    items.clear();
                                    items.addAll(list);
                                    adapter.a_5.a();
                                }else{
                                    int oldItemsInitialStartIndex = items.size();
                                    items.addAll(list);
                                    recyclerView.post(new PopularItemRangeInsertRunnable(new Callback(FeedFragment4.this, list), oldItemsInitialStartIndex)
                                    );
                                }
                            }
                            loading = false;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError vError) {

                    loading = false;
                }
            });

            someRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                    2,
                    1.0F));

            // Add the requests to the RequestQueue.
            ApplicationContext.instance.addToRequestQueue(someRequest, "IndImgFr");
        }


    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c(true);
        if (contentView == null) {
            // Inflate the layout for this fragment
            View rootView = inflater.inflate(R.layout.fragment_recycler_card_fragment, container, false);
            contentView = rootView.findViewById(R.id.recycler_view);

            // a() returns swipeRefresh rather than rootView.
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimaryDark,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);


            if (contentView != null) {
                RecyclerView recyclerView = (RecyclerView) contentView;
                this.recyclerView = recyclerView;
                recyclerView.setHasFixedSize(true);
                // Passes the paging listener defined above to the RecyclerView.
                recyclerView.a(scrollListener);

                // Create adapter over the feed items
                adapter = new ImageFeedAdapter(j(), items);
                adapter.a_5.a();

                // Two columns scrolling vertically; the scroll listener casts to
                // StaggeredGridLayoutManager, so another layout manager type would make that cast
                // fail.
                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
            }

            return swipeRefresh;
        }

        // Later calls return the same SwipeRefreshLayout, with the RecyclerView still inside.
        return swipeRefresh;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

        // a() later assigns recyclerView from the inflated layout, replacing whatever this lookup
        // finds.
        recyclerView = g().findViewById(R.id.recycler_view);
        // Created once here; B() checks for null before using it, while the response listeners and
        // the scroll listener use it directly.
        items = new ArrayList<>();
        pageNumber = 0;

    }


    @Override
    public void d() {

        loading = false;
        // Page 1 makes the response replace the whole list instead of appending to it.
        pageNumber = 1;

        //Check if Trending has been selected
        if (category.equalsIgnoreCase("Trending DP")){
            fetchFeed(new StringBuilder("hD")
                    .append(a(R.string.TAG_pt))
                    .append("yr")
                    .append(a(R.string.TAG_IMGNFRSH)).toString(),
                    "0", pageNumber, "0");
            //Check if Popular has been selected
        }else if (category.equalsIgnoreCase("Popular DP")){
            fetchPopularFeed(new StringBuilder("hD")
                    .append(a(R.string.TAG_pt))
                    .append("yr")
                    .append(a(R.string.TAG_IMGNFRSH)).toString(),
                    "0", pageNumber, "0");
        }else{
            fetchCategoryFeed(new StringBuilder("hD")
                    .append(a(R.string.TAG_pt))
                    .append("yr")
                    .append(a(R.string.TAG_IMGNFRSH1)).toString(),
                    "0", pageNumber, "0", category);
        }

        // The spinner is hidden after 2000 ms on a timer, whether or not the request has finished
        // or failed by then.
        final int refreshTime = 2000;
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, refreshTime);

    }

    // Scrolls the list back to the top
    @Override
    public void scrollToTop() {
        if (u()) {
            recyclerView.i(0);
        }

    }


    @Override
    public void update(Observable o, Object arg) {

    }

    // What a deferred range-inserted notification needs: the fragment and the page just loaded
    public static class Callback {

        /**
         * Held so the deferred notification can reach the fragment after the response listener has
         * returned.
         */
        public final FeedFragment4 outer;
        /**
         * The page just parsed, not the full list; its size is the number of newly added items.
         */
        public final List<FeedItem> items;

        public Callback(FeedFragment4 outer, List<FeedItem> items) {
            this.outer = outer;
            this.items = items;
        }
    }
}
