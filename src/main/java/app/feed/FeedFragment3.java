/*
 * Shows one feed list that loads either the trending feed or another feed page by page through
 * Volley POST requests. The static fields category, userName and feedType, set by newInstance,
 * choose the request: loadTrendingFeed sends a timestamp cursor, the user and the category, while
 * loadFeed sends an integer cursor. Results are merged into items, the list the adapter in a(...)
 * is built from. loadFeed merges through its own inline callbacks, and loadTrendingFeed through
 * FeedResponseListener3 and FeedErrorListener3. The loading flag and progressDialog are shared
 * with those callbacks: a request sets loading, every response or error path clears it, and the
 * scroll listener starts a load only while it is false.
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
import com.ValneNor.tujanena.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List fragment for the main and trending feeds. Feed type, user name and category are static fields,
 * so every instance reads the values set by the last newInstance call.
 */
@SuppressWarnings("ALL")
public class FeedFragment3 extends a.j.a.e implements SwipeRefreshLayout.h, Observer, MainActivity.Refreshable, ReaderSubsActivity.Refreshable {
    /**
     * Has no initializer; b(...) creates it as a new empty list and also resets page.
     */
    public List<FeedItem> items;
    public FeedAdapter3 adapter;

    public View rootView;

    /**
     * Set true when a request is queued and cleared by every response and error path and by B();
     * while it is true the scroll listener starts no new request.
     */
    public boolean loading = false;
    /**
     * A new dialog is made for each request, and this field keeps only the latest one, which the
     * callbacks and y() dismiss.
     */
    public ProgressDialog progressDialog;
    // Loads the next page once the list is scrolled close to its end
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            // page is reset on every scroll event, so a scroll-triggered loadFeed passes refresh 0
            // and its results are appended.
            page = 0;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.e();
            int totalItemCount = layoutManager.j();
            int firstitemposition = layoutManager.Q();
            // Example: with 60 rows, first position 52 and 7 in view, 59 >= 59 holds and a page
            // loads; a list of 40 rows never triggers a load from scrolling.
            if (!loading && visibleItemCount + firstitemposition >= totalItemCount - 1 && firstitemposition >= 0 && totalItemCount >= 50) {
                int itemCount = items.size();
                // The last item's timestamp is the paging cursor for the trending request, its id
                // the one for the other.
                String date = items.get(itemCount - 1).timeStamp;
                if (feedType.equalsIgnoreCase("Trending")) {
                    loadTrendingFeed(date, userName);
                } else {
                    // Same path as in B() and d(): the literal hSP, resource TAG_pp, the literal
                    // yr, then resource TAG_IMGNFRSH.
                    String url = new StringBuilder().append("hSP").append(FeedFragment3.this.a(R.string.TAG_pp))
                            .append("yr").append(FeedFragment3.this.a(R.string.TAG_IMGNFRSH)).toString();
                    loadFeed(url, items.get(itemCount - 1).id, page, "0");
                }
            }
        }
    };
    public int page;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    /**
     * Fallback user name used when newInstance gets null or empty text. Like feedType and category
     * it is static, so a later newInstance call changes it for every existing instance.
     */
    public static String userName = "ruhi";
    public static String feedType;
    /**
     * Starts as All, but newInstance and B() replace a null or empty value with R.
     */
    public static String category = "All";

    @Override
    public void A() {
        H = true;
    }

    @Override
    public void B() {
        H = true;
        page = 0;
        // Clearing loading here means a flag left set earlier cannot block the empty-list load
        // below or later scroll loads.
        loading = false;
        if (category == null) {
            category = "R";
        }
        // Loads only when items is empty, so a filled list keeps its rows. A trending first page
        // uses cursor "0"; the other feed passes page (0) as both cursor and refresh, and because
        // items is empty its callback replaces the list anyway.
        if (items != null && items.size() <= 0) {
            if (feedType.equalsIgnoreCase("Trending")) {
                loadTrendingFeed("0", userName);
            } else {
                String url = new StringBuilder().append("hSP").append(a(R.string.TAG_pp))
                        .append("yr").append(a(R.string.TAG_IMGNFRSH)).toString();
                loadFeed(url, page, page, "0");
            }
        }
    }

    /**
     * Requests one page of the non-trending feed. refresh == 1 replaces the list; otherwise
     * results are appended unless the list is empty. ydir is sent after "&ydir=".
     */
    public void loadFeed(String url, final int cursor, final int refresh, String ydir) {
        // With no connected network no request is made, loading keeps its value, and the toast in
        // the else branch is the only result.
        if (isNetworkAvailable()) {
            // Set before the request is queued, so scroll events during the request start nothing
            // more.
            loading = true;
            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
            String itsvibrant = a(R.string.itsvibrant);
            String key = a(R.string.imkey);
            String key1 = a(R.string.mhkey);
            String tag = a(R.string.TAG_zujh);
            String pname = "=" + g().getPackageName();
            // cursor goes in as a plain integer, such as 0 on the first load.
            url = itsvibrant + url + key + key1 + cursor + "&" + tag + pname + "&ydir=" + ydir;
            // Collects only this response's batch, which is merged into items afterwards.
            final ArrayList<FeedItem> itemsnew = new ArrayList<FeedItem>();
            final JsonObjectRequest jObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.toString() != null) {
                                try {
                                    JSONArray jsonArray = response.getJSONArray("feed");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        FeedItem item = new FeedItem();
                                        item.id = Integer.valueOf(jsonObject.getString("id"));
                                        item.name = jsonObject.getString("name");
                                        item.status = jsonObject.getString("status");
                                        item.image = jsonObject.getString("image");
                                        jsonObject.getString("profilePic");
                                        item.timeStamp = jsonObject.getString("timeStamp");
                                        jsonObject.getString("url");
                                        itemsnew.add(item);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Example: refresh 1 with 40 rows present drops all 40 and keeps
                                // only the new batch; refresh 0 with 40 rows keeps them and
                                // appends the batch after them.
                                if (refresh == 1 || items.size() <= 0) {
                                    items.clear();
                                    items.addAll(itemsnew);
                                    adapter.a_5.a();
                                } else {
                                    final int itemsSize = items.size();
                                    items.addAll(itemsnew);
                                    // The FeedResponseListener3 made here only carries this
                                    // fragment and the batch, so NotifyItemsAddedRunnable can read
                                    // the adapter and the batch size; its onResponse is not
                                    // called. The old size is the start index, and post runs the
                                    // notify later through the list view's queue.
                                    getRecyclerView(FeedFragment3.this).post(new NotifyItemsAddedRunnable(new FeedResponseListener3(FeedFragment3.this, itemsnew), itemsSize));
                                }

                                loading = false;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            } else {
                                loading = false;
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
            );
            // Volley starts with a 120000 ms timeout and allows 2 retries; the multiplier 1.0 sets
            // how much the timeout grows on each retry.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(120000, 2, 1.0f);
            jObjectRequest.setRetryPolicy(retryPolicy);
            // Tagged IndImgFr, the same tag loadCategory uses; loadTrendingFeed uses IF.
            ApplicationContext.instance.addToRequestQueue(jObjectRequest, "IndImgFr");
        } else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void y() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        H = true;
        if (rootView != null) {
            // A view can have only one parent. Detaching the refresh layout here lets a(...) return
            // it again without an IllegalStateException.
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
    }

    public void loadTrendingFeed(String dateLimit, String user) {
        // Unlike loadFeed, when offline this returns without a toast and without touching loading.
        if (isNetworkAvailable()) {
            loading = true;
            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
            String itsvibrant = a(R.string.itsvibrant);
            String url1 = a(R.string.TAG_LOCALSTATUSs);
            url1 = "h" + url1;
            String key0 = a(R.string.TAG_Ru);
            key0 = "Tre" + key0;
            String key5 = a(R.string.ras);
            String key1 = a(R.string.iikey);
            String key = a(R.string.mhkey);
            String key2 = a(R.string.TAG_zujh);
            String key3 = a(R.string.TAG_kik);
            key3 = key3 + g().getPackageName();
            String ydirEquals = a(R.string.TAG_kik);
            String category1 = a(R.string.TAG_ct);
            category1 = category1 + a(R.string.TAG_kik);
            // The static category is appended last, after the user name that follows "&ydir".
            String url = itsvibrant + url1 + key0 + key5 + "ke" + key1 + key + dateLimit + "&" + key2 + key3
                    + "&ydir" + ydirEquals + user + "&" + category1 + category;
            // This batch is filled by FeedResponseListener3, which appends it when items has rows
            // and replaces items only when it is empty, so a trending load never clears a
            // non-empty list.
            final ArrayList<FeedItem> itemsNew = new ArrayList<FeedItem>();
            JsonObjectRequest jObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                    new FeedResponseListener3(this, itemsNew),
                    new FeedErrorListener3(this)
            );
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(120000, 2, 1.0f);
            jObjectRequest.setRetryPolicy(retryPolicy);
            ApplicationContext.instance.addToRequestQueue(jObjectRequest, "IF");
        }
    }

    /**
     * Writes the static fields instead of storing values on the new instance, so every
     * FeedFragment3 reads whatever the latest call set. Example: newInstance(null, "", "Main")
     * leaves category R, the fallback user name and feedType Main; a null or empty feedTyp gives
     * Trending.
     */
    public static FeedFragment3 newInstance(String mCategory, String user, String feedTyp) {
        category = mCategory;
        if (category == null || category.isEmpty()) {
            category = "R";
        }
        userName = user;
        if (userName == null || userName.isEmpty()) {
            userName = "ruhi";
        }
        feedType = feedTyp;
        if (feedType == null || feedType.isEmpty()) {
            feedType = "Trending";
        }
        FeedFragment3 feedFragment3 = new FeedFragment3();
        return feedFragment3;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c(true);
        // Inflates only once; every call returns the refresh layout that wraps the list.
        if (rootView == null) {
            // Inflate the layout for this fragment
            View root = inflater.inflate(R.layout.fragment_recycler_card_fragment, container, false);
            // rootView holds the list view found inside the inflated layout, not the layout
            // itself; because it is now non-null, later calls skip inflation.
            rootView = root.findViewById(R.id.recycler_view);
            swipeRefresh = root.findViewById(R.id.swipe_refresh);

            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimaryDark,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);


            recyclerView = (RecyclerView) rootView;

            recyclerView.setHasFixedSize(true);
            recyclerView.a(scrollListener);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(j());
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter is built from items; each later merge changes items and then calls
            // adapter.a_5.a, with or without a range.
            adapter = new FeedAdapter3(j(), items);
            adapter.a_5.a();

            recyclerView.setAdapter(adapter);

            return swipeRefresh;
        } else {
            return swipeRefresh;
        }

    }

    /**
     * Static accessor that loadFeed and FeedResponseListener3 use to reach recyclerView when
     * posting NotifyItemsAddedRunnable.
     */
    public static RecyclerView getRecyclerView(FeedFragment3 fragment) {
        return fragment.recyclerView;
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null check has to
     * come before isConnected.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public void refresh() {
        if (u()) {
            recyclerView.i(0);
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        recyclerView = g().findViewById(R.id.recycler_view);
        // A new empty list here means B()'s size check passes, so B() requests the first page.
        items = new ArrayList<FeedItem>();
        page = 0;
    }

    @Override
    public void d() {
        // page 1 is passed as refresh, so loadFeed replaces the list with the page at cursor 0;
        // page stays 1 until a scroll, B() or b(...) sets it back to 0. For Trending no request is
        // made, and only the indicator is switched off after 1000 ms.
        page = 1;
        loading = false;
        if (!feedType.equalsIgnoreCase("Trending")) {
            String url = new StringBuilder().append("hSP").append(a(R.string.TAG_pp))
                    .append("yr").append(a(R.string.TAG_IMGNFRSH)).toString();
            loadFeed(url, 0, page, "0");
        }

        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }

}
