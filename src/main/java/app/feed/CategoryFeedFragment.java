/*
 * Shows a category feed list and fills it page by page through Volley POST requests whose URL is
 * built from string resources, feedKey, a cursor and the static searchQuery. The B() method and
 * the scroll listener call loadCategory, which queues the request with a CategoryResponseListener
 * and a CategoryErrorListener. The response listener parses the reply into a batch and merges it
 * into items. The loading flag and progressDialog are shared with both listeners: a request sets
 * loading, every callback path clears it, and the scroll listener starts a new page only while it
 * is false. The cursor for a page is the timeStamp of the last row in items.
 */
package app.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Category feed list. searchQuery is static, so every instance searches for the same text.
 */
@SuppressWarnings("ALL")
public class CategoryFeedFragment extends a.j.a.e implements SwipeRefreshLayout.h, Observer {

    public FeedAdapter3 adapter;

    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Set true by loadCategory and cleared by both listeners and by B(); while it is true the
     * scroll listener starts no request.
     */
    public boolean loading = false;
    /**
     * A new dialog is made for each request, and this field holds only the latest one, which the
     * listeners and y() dismiss.
     */
    public ProgressDialog progressDialog;
    /**
     * loadCategory encodes only its own parameter copy, so this field keeps the raw, unencoded
     * text between loads.
     */
    public static String searchQuery;

    public List<FeedItem> items = new ArrayList<>();
    /**
     * Appears twice in the category path: once at its start and once after the literal c.
     */
    public String feedKey = "h";
    /**
     * Both assignments in this class set it to 0, so each loadCategory call made here passes
     * refresh 0.
     */
    public int page;
    public SwipeRefreshLayout swipeRefresh;

    // Loads the next page once the list is scrolled close to its end
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            page = 0;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.e();
            int totalItemCount = layoutManager.j();
            int firstVisibleItem = layoutManager.Q();
            // Same threshold as FeedFragment3: the two counts summed must reach the total minus
            // one, with at least 50 rows.
            if (!loading && visibleItemCount + firstVisibleItem >= totalItemCount - 1 && firstVisibleItem >= 0 && totalItemCount >= 50) {
                // This timeStamp becomes max, the cursor that loadCategory places right after the
                // mrkey resource.
                String timeStamp = items.get(items.size() - 1).timeStamp;
                // Same path as in B(): feedKey, four resources, the literal c, feedKey again, yr,
                // and two more resources.
                loadCategory(feedKey + CategoryFeedFragment.this.a(R.string.TAG_ru)
                                + CategoryFeedFragment.this.a(R.string.TAG_fu)
                                + CategoryFeedFragment.this.a(R.string.SCat)
                                + CategoryFeedFragment.this.a(R.string.ea) + "c" + feedKey + "yr"
                                + CategoryFeedFragment.this.a(R.string.TAG_ru)
                                + CategoryFeedFragment.this.a(R.string.TAG_MGNFRSH), timeStamp, page, searchQuery
                );
            }
        }
    };

    public CategoryFeedFragment() {
    }

    @Override
    public void A() {
        H = true;
    }

    @Override
    public void B() {
        H = true;
        page = 0;
        loading = false;
        // Requests the first page with cursor "0" only when items is empty, so a list that already
        // holds rows keeps them; a null items list loads nothing.
        if (items != null && items.size() <= 0) {
            loadCategory(feedKey + a(R.string.TAG_ru) + a(R.string.TAG_fu) + a(R.string.SCat) +
                            a(R.string.ea) + "c" + feedKey + "yr" + a(R.string.TAG_ru) +
                            a(R.string.TAG_MGNFRSH), "0", page, searchQuery
            );
        }
    }

    /**
     * feedPath is a piece of the URL path and max is the cursor. refresh is forwarded to the
     * listener as prepend, where 1 puts results at the top. searchQuery is sent after "&ydir=".
     */
    public void loadCategory(String feedPath, String max, final int refresh, String searchQuery) {
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // runs before isConnected; when offline only the toast is shown and loading is left as it
        // was.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // Set before the request is queued, so scroll events that arrive while it is pending
            // start nothing more.
            loading = true;
            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();
            String itsvibrant = a(R.string.itsvibrant);
            String key1 = a(R.string.imkey);
            String key = a(R.string.mrkey);
            String key2 = a(R.string.TAG_zh);
            String key3 = "=" + g().getPackageName();
            // the search text is user input, so it is encoded before it goes into the query string
            if (searchQuery != null) {
                try {
                    // Example: red shoes becomes red+shoes; if the encoding exception is thrown,
                    // the request still goes out with the text unencoded.
                    searchQuery = URLEncoder.encode(searchQuery, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // When searchQuery is null, Java string concatenation writes the word null after
            // &ydir=.
            String url = itsvibrant + feedPath + key1 + key + max + "&" + key2 + key3 + "&ydir=" + searchQuery;
            // Holds only this request's batch; CategoryResponseListener fills it and then merges
            // it into items.
            final ArrayList<FeedItem> newItems = new ArrayList<FeedItem>();
            JsonObjectRequest jObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    url, null,
                    new CategoryResponseListener(this, newItems, refresh),
                    new CategoryErrorListener(this)
            );
            // Volley starts with a 120000 ms timeout and allows 2 retries; the multiplier 1.0 sets
            // how the timeout grows on each retry.
            jObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            // Uses the same tag, IndImgFr, as loadFeed in FeedFragment3.
            ApplicationContext.instance.addToRequestQueue(jObjectRequest, "IndImgFr");
        } else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void y() {
        // Clears every child of the parent that holds swipeRefresh, so the swipeRefresh kept from
        // the first inflation can be returned by a(...) again and attached to a new container.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        H = true;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) swipeRefresh.getParent();
            if (parent != null)
                parent.removeAllViews();
        }
    }

    @Override
    public void z() {
        H = true;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c(true);
        // Inflates only once; every call returns the refresh layout that wraps the list.
        if (rootView == null) {
            View root = inflater.inflate(R.layout.fragment_recycler_card, container, false);

            // rootView holds the list view found inside the inflated layout, not the layout
            // itself; because it is now non-null, later calls skip inflation.
            rootView = root.findViewById(R.id.recycler_view);
            swipeRefresh = root.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimaryDark,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);

            // If the layout has no recycler_view, swipeRefresh is still returned, but no list,
            // adapter or scroll listener is set up.
            if (rootView != null) {
                recyclerView = (RecyclerView) rootView;
                recyclerView.setHasFixedSize(true);
                recyclerView.a(scrollListener);
                adapter = new FeedAdapter3(j(), items);
                adapter.a_5.a();
                LinearLayoutManager layoutManager = new LinearLayoutManager(j());
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            return swipeRefresh;
        } else {
            return swipeRefresh;
        }
    }

    /**
     * Static accessor that CategoryResponseListener uses to reach recyclerView when it inserts
     * rows or posts the notify runnable.
     */
    public static RecyclerView getRecyclerView(CategoryFeedFragment fragment) {
        return fragment.recyclerView;
    }

    @Override
    public void update(Observable o, Object arg) {
    }

    @Override
    public boolean a(MenuItem item) {
        // Shows the refresh indicator and calls d(), which hides it after 2000 ms; no request is
        // made, and false is returned.
        swipeRefresh.setRefreshing(true);
        d();
        return false;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        recyclerView = g().findViewById(R.id.recycler_view);
    }


    @Override
    public void d() {
        // Only switches the indicator off after 2000 ms; unlike FeedFragment3's version, the
        // category list is not reloaded here.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

}
