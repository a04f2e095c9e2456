/*
 * Shows a paged list of feed entries, fetched as JSON over HTTP with Volley, inside a
 * pull-to-refresh layout whose views are built once and then reused. Every fetch goes through
 * loadFeed, which builds the request URL from string resources, the cursor, the package name, a
 * time order and the shared category, then parses the "feed" array into FeedItem objects. Its isUP
 * argument chooses between replacing the list (refresh, or an empty list) and appending to it (the
 * scroll listener near the end). The loading flag is set before a request and cleared on success
 * and on failure, so the scroll listener starts no second fetch while one is pending.
 */
package app.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.list.FeedAdapter3;
import app.feed.model.FeedItem;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.Activities.ReaderSubsActivity;
import com.ValneNor.tujanena.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedFragment2 extends a.j.a.e
        implements SwipeRefreshLayout.h, Observer, MainActivity.Refreshable, ReaderSubsActivity.Refreshable {

    public SwipeRefreshLayout swipeRefreshLayout;
    public View rootView;
    public RecyclerView recyclerView;
    public List<FeedItem> items;
    public FeedAdapter3 adapter;
    /**
     * True from the moment a request is queued until its success or error listener runs; the
     * scroll listener starts no fetch while it is set, and d() clears it before a refresh.
     */
    public boolean loading = false;
    /**
     * Passed to loadFeed as isUP: 1 (set by d()) makes the response replace the list, while 0 (set
     * by B() and by the scroll listener) appends when the list already has entries.
     */
    public int page;
    public ProgressDialog progressDialog;
    /**
     * Static, so every instance shares it and sends the same category as the last URL parameter;
     * B() replaces a null with "R".
     */
    public static String category="All";

    @Override
    public void A() {
        super.H = true;
    }

    @Override
    public void B() {
        super.H = true;

        // Reset to 0 so the first fetch below is an append request, which on an empty list falls
        // through to the replace path anyway.
        this.page = 0;
        this.loading = false;
        if (category==null)
            category = "R";
        // Fetches only when the list exists and is empty, so rows already loaded are kept instead
        // of being fetched again.
        if (this.items!=null) {
            if (this.items.size() <= 0) {
                loadFeed("0", this.page, 0);
            }
        }
    }

    /**
     * cursor is "0" for a fresh load or the last item's timeStamp when paging; isUP picks replace
     * (1) or append; timeorder is sent as a number, 0 for a refresh and 1 for paging. Without a
     * connection only a toast is shown and loading is left unchanged.
     */
    public void loadFeed(String cursor, int isUP, int timeorder) {

        ConnectivityManager cm =
                (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork
                .isConnected();
        if (isConnected) {

            this.loading = true;

            // A new dialog is made for each request; the field holds the latest one, and that is
            // the one the listeners and y() dismiss.
            progressDialog = new ProgressDialog(g());
            progressDialog.show();

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(a(com.ValneNor.tujanena.R.string.itsvibrant))
                    .append(a(com.ValneNor.tujanena.R.string.TAG_dt))
                    .append("Old")
                    .append(a(com.ValneNor.tujanena.R.string.TAG_ct)).append("Tyrz")
                    .append(a(com.ValneNor.tujanena.R.string.ras))
                    .append("ke")
                    .append(a(com.ValneNor.tujanena.R.string.iikey))
                    .append(a(com.ValneNor.tujanena.R.string.mhkey))
                    .append(cursor)
                    .append("&");

            // Each piece carries its own separators, so the order of the appends decides the URL;
            // the package name, time order and category follow the cursor.
            stringBuilder.append(a(com.ValneNor.tujanena.R.string.TAG_zujh))
                    .append(a(com.ValneNor.tujanena.R.string.TAG_kik))
                    .append(g().getPackageName())
                    .append("&");
            stringBuilder.append("y")
                    .append("dir")
                    .append(a(com.ValneNor.tujanena.R.string.TAG_kik))
                    .append(timeorder)
                    .append("&")
                    .append(a(com.ValneNor.tujanena.R.string.TAG_ct))
                    .append(a(com.ValneNor.tujanena.R.string.TAG_kik)).append(category);

            String apiURL = stringBuilder.toString();

            // Holds only this response's entries, kept apart from the field list so the append
            // path knows exactly how many rows were added.
            final List<FeedItem> items = new ArrayList<>();
            Request jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, apiURL, null, new Response.Listener() {


                @Override
                public void onResponse(Object o) {
                    JSONObject response = (JSONObject) o;

                    if (response.toString() != null) {

                        try {
                            // A JSONException stops parsing at the failing entry, and the entries
                            // parsed before it are still used below; profilePic and url are read
                            // and discarded, yet an entry missing either one still ends the loop.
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


                        // Appends only when this is not a refresh and rows already exist;
                        // otherwise the field list is cleared and refilled in place, so the
                        // adapter keeps the same list object it was given.
                        if (isUP != 1 && FeedFragment2.this.items != null && FeedFragment2.this.items.size() > 0) {

                            // Size before adding is the index of the first new row: with 50 rows
                            // and 20 new ones, the new rows start at 50, and the page list in the
                            // Callback supplies the count.
                            final int position = FeedFragment2.this.items.size();
                            FeedFragment2.this.items.addAll(items);
                            recyclerView.post(new ItemsInsertedRunnable(new Callback(FeedFragment2.this, items), position));
                        } else {
                            FeedFragment2.this.items.clear();
                            FeedFragment2.this.items.addAll(items);
                            adapter.a_5.a();
                        }
                        // Cleared on both branches, including a response with no usable feed, so
                        // paging can start again.
                        loading = false;

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();


                    } else {

                        loading = false;

                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading = false;

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();


                }
            });


            // Each attempt may wait 120000 ms, with up to 2 retries; a backoff multiplier of 1.0
            // keeps the same timeout on every retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    2,
                    1.0f));

            ApplicationContext.instance.addToRequestQueue(jsonObjectRequest, "IF");

        } else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void y() {

        // Dismissed here as well, because a pending request's listener may not have run yet.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.H = true;

        if (rootView != null) {
            // A View can have only one parent, so the kept swipe layout is detached before it is
            // returned again.
            ViewGroup parent = (ViewGroup) swipeRefreshLayout.getParent();
            // removeAllViews empties the whole parent, not only the swipe layout.
            if (parent != null) parent.removeAllViews();
        }
    }


    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        this.c(true);

        // Built once; later calls return the same swipe layout, detached from its parent in y().
        if (this.rootView == null) {
            // Inflated without attaching to viewGroup; the swipe layout from it is what this
            // method returns, and the recycler inside it becomes rootView.
            View layout = layoutInflater.inflate(com.ValneNor.tujanena.R.layout.fragment_recycler_card_fragment, viewGroup, false);

            this.rootView = layout.findViewById(com.ValneNor.tujanena.R.id.recycler_view);

            this.swipeRefreshLayout = layout.findViewById(com.ValneNor.tujanena.R.id.swipe_refresh);
            this.swipeRefreshLayout.setColorSchemeResources(com.ValneNor.tujanena.R.color.colorPrimary, com.ValneNor.tujanena.R.color.colorPrimaryDark, com.ValneNor.tujanena.R.color.colorPrimary, com.ValneNor.tujanena.R.color.colorPrimaryDark);
            this.swipeRefreshLayout.setOnRefreshListener(this);

            this.recyclerView = (RecyclerView) this.rootView;
            this.recyclerView.setHasFixedSize(true);

            // scrollListener is set by a field initializer, so it already exists when it is
            // registered here.
            this.recyclerView.a(scrollListener);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(j());
            this.recyclerView.setLayoutManager(mLayoutManager);
            // Given the list that b() created; later updates change that list in place rather than
            // replacing it, so the adapter keeps seeing them.
            this.adapter = new FeedAdapter3(j(), items);

            adapter.a_5.a();

            this.recyclerView.setAdapter(adapter);



            return this.swipeRefreshLayout;

        } else {
            return this.swipeRefreshLayout;
        }


    }

    // Loads the next page once the end of the list is reached
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {

            // Forces append mode for any load started here, overwriting the 1 that d() set.
            page = 0;

            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();

            int visibleItemCount = layoutManager.e();
            int totalItemCount = layoutManager.j();
            int firstVisibleItem = layoutManager.Q();


            // A fetch starts only when idle, near the last rows and with at least 50 rows:
            // visibleItemCount 6 and firstVisibleItem 44 with totalItemCount 50 give 50 >= 49, so
            // the next page is requested; with totalItemCount 40 nothing happens.
            if ((!loading) && (visibleItemCount + firstVisibleItem) >= (totalItemCount - 1) && firstVisibleItem >= 0 && totalItemCount >= 50) {

                int position = items.size();

                // The last row's timeStamp becomes the cursor, and timeorder 1 marks this as a
                // paging request.
                String lastTimeStamp = items.get(position-1).timeStamp;

                loadFeed(lastTimeStamp, page, 1);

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

        // Looked up here, but a(...) replaces it with the recycler from the layout it inflates.
        this.recyclerView = g().findViewById(com.ValneNor.tujanena.R.id.recycler_view);
        // Created before any fetch so that B() and the response listener find a list; FeedAdapter3
        // is built over this same object.
        this.items = new ArrayList();
        this.page = 0;
    }


    @Override
    public void d() {

        // 1 makes the response replace the list; clearing loading lets the refresh run even while
        // a paging request is still pending.
        this.page = 1;
        this.loading = false;

        loadFeed("0", this.page, 0);
        // The spinner is hidden after a fixed 2000 ms, whether or not the response has arrived.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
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


        public final FeedFragment2 fragment;
        /**
         * Only the newly fetched page, so its size is the number of appended rows.
         */
        public final List<FeedItem> items;


        public Callback(FeedFragment2 fragment, List<FeedItem> items) {
            super();
            this.fragment = fragment;
            this.items = items;
        }


    }
}
