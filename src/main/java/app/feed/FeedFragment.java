/*
 * Shows a feed of FeedItem entries in a RecyclerView wrapped in a SwipeRefreshLayout and loads it
 * page by page over Volley POST requests. fetchFeed builds the URL from a cursor and a direction
 * and queues the request. FeedLoadListener parses the reply's "feed" array into a fresh list, then
 * either appends it to items and posts a PageInsertRunnable with the old size, or replaces the
 * contents of items. The loading flag links the pieces: fetchFeed sets it, the success and error
 * listeners clear it, and the scroll listener starts another page only while it is false. B()
 * fills an empty list, d() reloads the first page, and scrolling near the end appends the next
 * one.
 */
package app.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.list.FeedAdapter3;
import app.feed.model.FeedItem;
import app.util.UrlBuilder;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.Activities.ReaderSubsActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment extends a.j.a.e
        implements SwipeRefreshLayout.h, Observer, MainActivity.ScrollToTopListener, ReaderSubsActivity.Refreshable {

    public RecyclerView recyclerView;
    /**
     * Must stay non-private: PageInsertRunnable, a separate class, reads it through the listener's
     * fragment.
     */
    public FeedAdapter3 adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created in b() and afterwards only changed in place with clear() and addAll(). It is not
     * reassigned, so the list a() hands to the adapter stays the one the listener updates.
     */
    public List<FeedItem> items;
    public View rootView;
    /**
     * True from the moment fetchFeed queues a request until its success or error listener runs.
     * B() and d() force it back to false before fetching.
     */
    public boolean loading = false;
    /**
     * Passed to fetchFeed as the mode. d() sets 1, which makes FeedLoadListener replace the list;
     * B() and the scroll listener use 0, which appends or fills an empty list.
     */
    public int page;

    public FeedFragment() {
    }

    @Override
    public void A() {
        H = true;
    }

    @Override
    public void B() {
        H = true;
        // Clearing loading here lets scroll loads start again even if an earlier request's
        // listener never ran.
        page = 0;
        loading = false;
        // Only an existing, empty list triggers a fetch, so a list that already holds items is
        // kept without a new request.
        if (items != null) {
            if (items.size() <= 0) {
                // Cursor "0" with mode 0 and dir 0; on an empty list the listener's replace branch
                // fills it.
                fetchFeed("0", page, 0);
            }
        }
    }

    /**
     * Detaches the cached refresh layout so a() can return it again.
     */
    @Override
    public void y() {
        H = true;
        if (this.rootView != null) {
            // rootView is the RecyclerView, but the view detached is swipeRefresh, the one a()
            // hands out. removeAllViews() also removes any other children of that parent.
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
    }

    /**
     * timeStamp is the cursor, mode picks the merge in FeedLoadListener, and dir is sent as
     * ydir. Without a network this returns silently, with no Toast and loading unchanged.
     */
    public void fetchFeed(String timeStamp, int mode, int dir) {
        ConnectivityManager cm = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when there is no active network, so both checks are
        // needed.
        boolean isConnected = (info != null && info.isConnected());

        if (isConnected) {

            loading = true;//program will not allow another loading until this loading is done completely


            StringBuilder builder = new StringBuilder();
            builder.append(a(R.string.itsvibrant));
            builder.append("h");
            builder.append(a(R.string.TAG_ru));
            UrlBuilder.appendAll(builder, "Old", "fresh", "yr", "z");
            String url = builder
                    .append(a(R.string.ras)).append("ke")
                    .append(a(R.string.iikey)).append(a(R.string.mhkey))
                    .append(timeStamp).append("&")
                    .append(a(R.string.TAG_zujh)).append(a(R.string.TAG_kik) + g().getPackageName())
                    .append("&")
                    .append("y").append("dir")
                    .append(a(R.string.TAG_kik)).append(dir).toString();

            // A fresh list per request. FeedLoadListener fills it, and its size after parsing is
            // the batch count PageInsertRunnable passes on.
            final ArrayList newItems = new ArrayList();
            Request jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, null, new FeedLoadListener(this, newItems, mode), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError t) {
                    // Only the flag is reset; items and the list view stay as they were, so the
                    // next scroll near the end can ask for the same page again.
                    FeedFragment.this.loading = false;

                }
            });
            // Volley retry policy: 120000 ms for the first attempt, at most 2 retries, and a
            // backoff multiplier of 1.0. loading stays true until the last attempt ends.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            // Tagged "IF", the same tag ImageFeedFragment2.fetchTrending uses.
            ApplicationContext.instance.addToRequestQueue(jsonObjectRequest, "IF");

        }

    }

    /**
     * Holds the fragment, the per-request list and the merge mode. mode 1 replaces the fragment's
     * items; any other value appends when the list already has entries.
     */
    public static class FeedLoadListener implements Response.Listener {

        public final FeedFragment fragment;
        public final ArrayList items;
        public final int mode;

        public FeedLoadListener(FeedFragment fragment, ArrayList items, int mode) {
            this.fragment = fragment;
            this.items = items;
            this.mode = mode;
        }

        @Override
        public void onResponse(Object o) {
            JSONObject response = (JSONObject) o;
            if (response.toString() != null) {
                try {
                    JSONArray feed = response.getJSONArray("feed");
                    for (int i = 0; i < feed.length(); i++) {
                        JSONObject jsonObject = feed.getJSONObject(i);
                        FeedItem item = new FeedItem();
                        item.id = Integer.valueOf(jsonObject.getString("id"));
                        item.name = jsonObject.getString("name");
                        item.status = jsonObject.getString("status");
                        item.image = jsonObject.getString("image");
                        jsonObject.getString("profilePic");
                        item.timeStamp = jsonObject.getString("timeStamp");
                        jsonObject.getString("url");

                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Example: mode 0 with 20 items and a batch of 10 sets position 20, grows the list
                // to 30 and posts range start 20. With mode 1, or with an empty list, the contents
                // are replaced by the 10 new items.
                if (mode != 1 && fragment.items != null && fragment.items.size() > 0) {
                    final int position = fragment.items.size();
                    fragment.items.addAll(items);
                    // The runnable runs later from the view's UI thread queue and reads the batch
                    // size from this listener's items.
                    fragment.recyclerView.post(new PageInsertRunnable(this, position));
                } else {
                    fragment.items.clear();
                    fragment.items.addAll(items);
                    fragment.adapter.a_5.a();
                }
            }
            // Cleared after either branch, so a failed parse still frees the scroll listener.
            fragment.loading = false;
        }
    }

    /**
     * Builds the views once; every call returns the SwipeRefreshLayout around the RecyclerView.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        c(true);
        if (this.rootView == null) {
            final View view = inflater.inflate(R.layout.fragment_recycler_card_fragment, container,
                    false);
            this.rootView = view.findViewById(R.id.recycler_view);
            swipeRefresh = view.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R
                    .color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);
            recyclerView = (RecyclerView) rootView;
            recyclerView.setHasFixedSize(true);

            recyclerView.a(scrollListener);
            LinearLayoutManager manager = new LinearLayoutManager(j());
            recyclerView.setLayoutManager(manager);
            // Built from the fragment's items list, whose contents FeedLoadListener changes in
            // place.
            adapter = new FeedAdapter3(j(), items);
            adapter.a_5.a();
            recyclerView.setAdapter(adapter);
            return swipeRefresh;
        }
        // Later calls return the cached layout, which y() detaches from its previous parent.
        return this.swipeRefresh;
    }

    /**
     * Passed to the RecyclerView in a(). Near the end of the list it loads the next page, using
     * the last item's timeStamp as the cursor.
     */
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            // page is always 0 here, so scroll loads call fetchFeed with mode 0 (append) and
            // dir 1.
            page = 0;
            final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            final int visibleItemCount = layoutManager.e();
            // Checked before reading positions, so no page load starts while a request is pending.
            if (!loading) {
                final int firstVisibleItem = layoutManager.Q();
                final int totalItemCount = layoutManager.j();
                // Example: 5 visible items, first visible 46, total 50. Since 51 >= 49, a load
                // starts. Fewer than 50 items never trigger one.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 1 && firstVisibleItem >= 0 && totalItemCount >= 50) {
                    final int position = items.size();
                    // The last item's timeStamp becomes the cursor for the next page.
                    final String timeStamp = items.get(position - 1).timeStamp;
                    fetchFeed(timeStamp, page, 1);
                }
            }
        }
    };


    @Override
    public void refresh() {
        if (!u()) return;

        this.recyclerView.i(0);
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // a() assigns recyclerView again from its own inflated layout when it builds the views.
        recyclerView = g().findViewById(R.id.recycler_view);
        // An empty list; B() fetches the first page only while it stays empty.
        items = new ArrayList<>();
        page = 0;

    }

    @Override
    public void d() {
        page = 1;//so we take the top nodes, not the nodes from bottom
        loading = false;
        // Cursor "0" and mode 1, so the reply replaces whatever the list holds with the first
        // page.
        fetchFeed("0", page, 0);
        // The spinner is stopped after 2000 ms whether or not the request has finished.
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
}
