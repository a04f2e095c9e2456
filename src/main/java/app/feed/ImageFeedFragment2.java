/*
 * Shows an image feed in a RecyclerView under a SwipeRefreshLayout and picks its source by the
 * static feedType. "Trending", compared ignoring case, goes through fetchTrending; anything else
 * goes through fetchImages. Both queue Volley POST requests, show a ProgressDialog and set
 * loading, which the reply or error handlers clear. The scroll listener starts the next page only
 * while loading is false and the list has at least 50 entries. fetchImages handles its reply
 * inline and can prepend a pulled-down batch, while fetchTrending hands its reply to
 * ImageFeedResponseListener and ImageFeedErrorListener, which only append or fill.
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

public class ImageFeedFragment2 extends a.j.a.e
        implements SwipeRefreshLayout.h, Observer, MainActivity.ScrollToTopListener, ReaderSubsActivity.Refreshable {
    /**
     * Shared by every instance. B(), d() and the scroll listener call equalsIgnoreCase on it, so
     * it must be set before any of them run.
     */
    public static String feedType;
    /**
     * Sent only by fetchTrending, as the last URL parameter; B() replaces a null value with "R".
     */
    public static String category = "All";
    public RecyclerView recyclerView;
    public FeedAdapter3 adapter;
    public SwipeRefreshLayout swipeRefresh;
    public List<FeedItem> items;
    public View rootView;
    /**
     * Passed by B() and the scroll listener as fetchTrending's topUserName, which goes into the
     * URL after "&ydir".
     */
    public static String userName = "jdoe";

    /**
     * Set by fetchImages and fetchTrending once they queue a request and cleared by the reply or
     * error handlers. The scroll listener waits while it is true.
     */
    public boolean loading = false;
    /**
     * Used as fetchImages' mode. d() sets 1, which prepends; B() and the scroll listener use 0,
     * which appends or fills.
     */
    public int page;

    /**
     * Replaced by each fetch. The handlers and y() dismiss whatever dialog this field holds, and
     * only if it is showing.
     */
    public ProgressDialog progressDialog;

    @Override
    public void A() {
        H = true;
    }

    /**
     * Resets paging on start. An existing empty list with feedType Trending fetches trending and
     * returns; a filled one is emptied and fetches its own feed again. Any other case fetches
     * images with page 0.
     */
    @Override
    public void B() {
        H = true;
        page = 0;
        loading = false;
        if (category == null) {
            category = "R";
        }
        // A non-empty list is emptied in place, so the adapter keeps showing the same list.
        if (items != null && items.size() <= 0) {
            if (feedType.equalsIgnoreCase("Trending")) {
                fetchTrending("0", userName);
                return;
            }
        } else {
            items.clear();
            if (feedType.equalsIgnoreCase("Trending")) {
                fetchTrending("0", userName);
                return;
            }
        }
        // page is 0 here, so pageflag 0 and mode 0 request the first page and fill the empty or
        // just-cleared list.
        fetchImages(new StringBuilder().append("hSP").append(a(R.string.TAG_pp)).append("yr").append(a(R.string.TAG_IMGNFRSH)).toString(), page, page, "0");
    }

    @Override
    public void y() {
        // A pending request's handler later finds this dialog not showing and skips dismissing it.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        H = true;
        // Removes the cached refresh layout from its parent, so a() can return it again. A View
        // may have only one parent.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
    }

    public ImageFeedFragment2() {
    }

    /**
     * pageflag goes into the URL. mode 1 prepends the batch; any other mode appends it or fills an
     * empty list. ydir is sent after "&ydir=". Without a network there is only a Toast, and loading is
     * left unchanged.
     */
    public void fetchImages(String addedString, int pageflag, int mode, String ydir) {
        if (isNetworkAvailable()) {
            loading = true;//program will not allow another loading until this loading is done completely


            // Each call creates a new dialog and overwrites the field; the handlers dismiss the
            // one the field holds when they run.
            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");

            progressDialog.show();


            // addedString goes right after the base string, so callers choose that part of the
            // path; pageflag, the package name and ydir follow.
            String url = a(R.string
                    .itsvibrant) + addedString + a(R.string.imkey) + a(R.string.mhkey) + pageflag + "&"
                    + a(R.string.TAG_zujh) + "=" + g().getPackageName()
                    + "&ydir=" + ydir;
            // Per-request batch; its size is the count of new rows in both the prepend and the
            // append paths.
            final ArrayList newItems = new ArrayList();

            Request jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, null, new Response.Listener() {
                @Override
                public void onResponse(Object o1) {
                    JSONObject response = (JSONObject) o1;
                    if (response.toString() != null) {
                        try {
                            JSONArray feed = response.getJSONArray("feed");
                            for (int i = 0; i < feed.length(); i++) {
                                JSONObject o = feed.getJSONObject(i);
                                FeedItem item = new FeedItem();
                                item.id = Integer.valueOf(o.getString("id"));
                                item.name = o.getString("name");
                                item.status = o.getString("status");
                                item.image = o.getString("image");
                                o.getString("profilePic");
                                item.timeStamp = o.getString("timeStamp");
                                o.getString("url");

                                newItems.add(item);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mode == 1) {//swipe down
                            // Example: with 30 items and a batch of 10, the batch takes indexes 0
                            // to 9 and the old items move to 10 to 39. The next call then gets (0,
                            // 10).
                            items.addAll(0, newItems);
                            adapter.a_5.a(0, newItems.size());
                            recyclerView.h(0);
                        } else {
                            // A non-empty list appends. The posted runnable receives the old size,
                            // where the inserted range starts.
                            if (items.size() > 0) {
                                final int position = items.size();
                                items.addAll(newItems);

                                recyclerView.post(new FeedRangeInsertedRunnable(new Callback(ImageFeedFragment2.this, newItems), position));
                            } else {
                                items.clear();
                                items.addAll(newItems);
                                adapter.a_5.a();
                            }
                        }
                        loading = false;


                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    } else {
                        loading = false;
                        if (progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same cleanup as for a reply, with items left unchanged, so a later scroll or
                    // pull can try again.
                    loading = false;
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                }
            });
            // 120000 ms for the first attempt, at most 2 retries, and a backoff multiplier of 1.0.
            // The dialog and loading stay set until the last attempt ends.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));

            // Tagged "IndImgFr", unlike fetchTrending, which uses "IF".
            ApplicationContext.instance.addToRequestQueue(jsonObjectRequest, "IndImgFr");
        } else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * cursor is the paging cursor: "0" for the first page, the last item's timeStamp when scrolling.
     * The response goes through ImageFeedResponseListener, which never prepends.
     */
    public void fetchTrending(String cursor, String topUserName) {
        if (isNetworkAvailable()) {
            // Set before the dialog is shown, as in fetchImages; ImageFeedResponseListener or
            // ImageFeedErrorListener clears it.
            loading = true;


            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");

            progressDialog.show();
            // The URL carries the cursor, the package name, topUserName after "&ydir", and the
            // static category last.
            String url = a(R.string
                    .itsvibrant) + "h" + a(R.string.TAG_LOCALSTATUSs) + "Tre" + a(R.string
                    .TAG_Ru) + a(R.string.ras)
                    + "ke" + a(R.string.iikey) + a(R.string.mhkey) + cursor + "&" + a(R.string.TAG_zujh) + a(R.string.TAG_kik) + g().getPackageName()
                    + "&ydir" + a(R.string.TAG_kik) + topUserName + "&" + a(R.string.TAG_ct) + a(R.string.TAG_kik) + category;

            // Filled by ImageFeedResponseListener; FeedInsertRunnable later reads its size as the
            // number of appended rows.
            final ArrayList newItems = new ArrayList();
            Request jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST, url, null, new ImageFeedResponseListener(this, newItems), new ImageFeedErrorListener(this));
            //retry policy
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            // Adding request to request queue
            ApplicationContext.instance.addToRequestQueue(jsonObjectRequest, "IF");
        } else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * The view is built only once. Every call returns the SwipeRefreshLayout around the cached
     * RecyclerView.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        c(true);
        if (this.rootView == null) {
            final View parentView = inflater.inflate(R.layout.fragment_recycler_card_fragment, container,
                    false);
            this.rootView = parentView.findViewById(R.id.recycler_view);

            swipeRefresh = parentView.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R
                    .color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);

            recyclerView = (RecyclerView) rootView;
            recyclerView.setHasFixedSize(true);

            recyclerView.a(scrollListener);
            recyclerView.getWidth();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(j());
            recyclerView.setLayoutManager(mLayoutManager);
            // Built from the fragment's items list, whose contents the handlers change in place
            // with clear(), addAll() and addAll(0, ...).
            adapter = new FeedAdapter3(j(), items);
            adapter.a_5.a();
            recyclerView.setAdapter(adapter);

            return swipeRefresh;
        }

        return this.swipeRefresh;
    }

    /**
     * getActiveNetworkInfo() returns null when there is no active network, so true means a network
     * exists and is connected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            // page is reset on every scroll, so scroll loads always send mode 0, which appends.
            page = 0;

            final LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
            final int visibleItemCount = layoutManager.e();
            if (!loading) {
                final int firstVisibleItem = layoutManager.Q();
                final int totalItemCount = layoutManager.j();
                // Example: 5 visible items, first visible index 46, total 50. Since 51 >= 49, a
                // load starts. Totals under 50 never trigger one.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount - 1 && firstVisibleItem >= 0 && totalItemCount >= 50) {
                    final int itemCount = items.size();
                    // Only the trending request uses this cursor. fetchImages below sends the last
                    // item's id as its pageflag, and ydir "0".
                    final String lastTimeStamp = items.get(itemCount - 1).timeStamp;

                    // Trending pages by timeStamp, while the image feed pages by the last item's
                    // id.
                    if (feedType.equalsIgnoreCase("Trending")) {
                        fetchTrending
                                (lastTimeStamp, userName);
                    } else {


                        // Example: a last item with id 812 sends pageflag 812, and mode 0 appends
                        // the reply after the current items.
                        fetchImages(
                                UrlBuilder.startWith("hSP").append(ImageFeedFragment2.this.a(R.string.TAG_pp)).append("yr").append(ImageFeedFragment2.this.a(R.string.TAG_IMGNFRSH)).toString()
                                , items.get(itemCount - 1).id, page, "0");
                    }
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
        // A fresh empty list. B() fetches into it while it is empty and clears it otherwise.
        items = new ArrayList<>();
        page = 0;

    }


    @Override
    public void d() {
        page = 1;//so we take the top nodes, not the nodes from bottom
        loading = false;

        // A trending pull-down starts no request; only the spinner is stopped below.
        if (!feedType.equalsIgnoreCase("Trending")) {
            // pageflag 0 with mode 1 prepends the first page ahead of the items already shown.
            fetchImages(
                    UrlBuilder.startWith("hSP").append(a(R.string.TAG_pp)).append("yr").append(a(R.string.TAG_IMGNFRSH)).toString(
                    ), 0, page, "0");

        }
        // The spinner stops after 1000 ms whether or not the request has finished.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    // What a deferred range-inserted notification needs: the fragment and the page just loaded
    public static class Callback {

        public final ImageFeedFragment2 fragment;
        public final List<FeedItem> items;

        public Callback(ImageFeedFragment2 fragment, List<FeedItem> items) {
            this.fragment = fragment;
            this.items = items;
        }
    }
}
