/*
 * Shows feed items in a two-column vertical staggered grid, requesting pages with POST calls
 * through the shared application request queue. Paging uses the last item's integer id as the
 * cursor, and B() and d() ask from 0. Each response goes to FeedResponseListener along with a
 * fresh list, and errors go to PagedFeedErrorListener. Within this class, loading is set when a
 * request is sent and reset to false only in B() and d().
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import app.feed.list.ImageFeedAdapter;
import app.feed.model.FeedItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PagedImageFeedFragment extends a.j.a.e implements SwipeRefreshLayout.h, Observer, MainActivity.ScrollToTopListener {

    public View recyclerHost;
    public SwipeRefreshLayout swipeRefresh;

    public RecyclerView recyclerView;
    public ImageFeedAdapter adapter;
    public List<FeedItem> feedItems;
    /**
     * Sent as swiped: d() sets 1, while B() and every scroll event set 0.
     */
    public int pageOffset;

    public boolean loading = false;

    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            pageOffset = 0;
            StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = lm.e();
            int totalItemCount = lm.j();
            int firstVisible = lm.a((int[]) null)[0];

            // Example: visibleItemCount 8, firstVisible 41 and totalItemCount 50 give 49 >= 49, so
            // the next page is requested; below 50 items nothing is sent.
            if (!loading && (visibleItemCount + firstVisible) >= (totalItemCount - 1) && (firstVisible >= 0) && (totalItemCount >= 50)) {
                // The last item's id is the cursor, so id 812 puts 812 into the URL.
                int lastId = feedItems.get(feedItems.size() - 1).id;
                String feedPath = PagedImageFeedFragment.this.a(R.string.TAG_IMGFRESH) + "yr" + PagedImageFeedFragment.this.a(R.string.TAG_IMGNFRSH);
                // Sends dir 1 with swiped 0, while B() and d() send dir 0.
                loadFeed(feedPath,
                        lastId,
                        pageOffset,
                        1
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
        // Paging state resets on every call, but the first page loads only when feedItems exists
        // and is empty.
        pageOffset = 0;
        loading = false;
        if (feedItems != null && feedItems.size() <= 0) {
            String feedPath = a(R.string.TAG_IMGFRESH) + "yr" + a(R.string.TAG_IMGNFRSH);
            loadFeed(feedPath,
                    0,
                    pageOffset,
                    0
            );
        }
    }

    /**
     * lastId is the id cursor, and 0 asks for the first page. Offline calls send nothing
     * and leave loading unchanged.
     */
    public void loadFeed(String feedPath, int lastId, int swiped, int dir) {
        ConnectivityManager cm = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            loading = true;
            // Plain concatenation: with lastId 0 and dir 1 the URL ends with the package name
            // followed by "&ydir=1", and it has no r parameter.
            String url = a(R.string.itsvibrant) +
                    feedPath
                    + a(R.string.ramkey)
                    + lastId
                    + "&"
                    + a(R.string.TAG_zuujh) + "=" + g().getPackageName() +
                    "&ydir=" + dir;


            // Holds only this response's items for FeedResponseListener to merge.
            final ArrayList<FeedItem> newItems = new ArrayList<>();
            // swiped is fixed here, so FeedResponseListener receives the value in effect at send
            // time.
            Request jsonReq = new JsonObjectRequest(Request.Method.POST, url, null,
                    new FeedResponseListener(this, newItems, swiped)
                    , new PagedFeedErrorListener(this)
            );

            // Set timeout
            jsonReq.setRetryPolicy(new DefaultRetryPolicy(2 * 60000, 2, 1.0F));
            // The retry policy allows 120,000 ms per attempt, two retries and no timeout growth;
            // the tag matches the other feed fragments.
            ApplicationContext.instance.addToRequestQueue(jsonReq, "IndImgFr");

        }
    }

    @Override
    public void y() {
        // a() returns the cached swipeRefresh on later calls, so it is detached from its old
        // parent here first.
        if (recyclerHost != null) {
            // removeAllViews clears every child of that parent, not only swipeRefresh.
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
        // Made here so that a() can hand it to the adapter.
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
                // Added only on the first call, since later calls skip this block.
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
        // pageOffset 1 is passed as swiped for this reload, and loading is cleared first so the
        // request is sent even while another is pending.
        pageOffset = 1;
        loading = false;
        String feedPath = a(R.string.TAG_IMGFRESH) + "yr" + a(R.string.TAG_IMGNFRSH);
        loadFeed(feedPath,
                0,
                pageOffset,
                0
        );
        // Hides the spinner after 2000 ms, whether or not the response has come back.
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
