/*
 * Shows feed entries in a two-column staggered grid and fetches them with Volley POST requests. b
 * creates the feedItems list, a(...) builds the view once and hands that list to ImageFeedAdapter,
 * and B loads a first batch only while the list is empty. The scroll listener asks for entries
 * after the last timeStamp once at least 50 are listed and the end is in view, and d reloads from
 * timestamp "0". loadFeed parses the reply's "feed" array and either replaces feedItems or appends
 * to it, and its loading flag keeps the scroll listener from starting a second load while one is
 * in flight.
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
import com.ValneNor.tujanena.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing collection of feed entries in
 * a RecyclerView. Supports vertical layouts
 */
public class ImageFeedFragment4 extends a.j.a.e implements SwipeRefreshLayout.h, Observer, MainActivity.ScrollToTopListener {

    /**
     * Created in b and changed only by loadFeed's reply handler; the timeStamp of its last element
     * is where a scroll load continues.
     */
    public List<FeedItem> feedItems;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public ImageFeedAdapter adapter;
    public View recyclerContainer;
    /**
     * Passed to loadFeed as page: 1, set by d, makes the reply replace feedItems; 0, set by B and
     * on every scroll, makes it append unless the list is empty.
     */
    public int pageOffset;
    /**
     * True from when loadFeed queues a request until its reply or error handler runs. The scroll
     * listener starts nothing while it is set, and without a network loadFeed never sets it.
     */
    public boolean loading = false;


    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(final RecyclerView recyclerView, int dx, int dy) {

            pageOffset=0;
            StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager)recyclerView.getLayoutManager());

            int visibleItemCount = layoutManager.e();

            int totalItemCount = layoutManager.j();

            int positions[] = layoutManager.a((int[]) null);
            int firstVisibleItem = positions[0];

            // Loading more needs at least 50 entries and the end of the list in view. With
            // visibleItemCount 2 and totalItemCount 60, this holds once firstVisibleItem reaches 57.
            if (!loading && (visibleItemCount + firstVisibleItem >= totalItemCount - 1) && (firstVisibleItem >= 0) && totalItemCount >= 50) {
                // End has been reached: load the entries after the last one
                int pos = feedItems.size();
                // With 60 entries this reads feedItems.get(59), so the next request starts after
                // the newest entry on screen.
                String stampItem  = feedItems.get(pos-1).timeStamp;
                //Initializing the Webservice Call
                loadFeed(new StringBuilder().append("hD")
                        .append(ImageFeedFragment4.this.a(R.string.TAG_pt))
                        .append("yr")
                        .append(ImageFeedFragment4.this.a(R.string.TAG_IMGNFRSH))
                        .toString(),stampItem,pageOffset,"1");

            }
        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {
        }
    };

    @Override
    public void A() {
        super.A();
    }

    @Override
    public void B() {
        super.B();

        // Clearing the flag here means a request left unfinished earlier cannot block loading. The
        // fetch runs only when the list exists and is empty, so entries already shown are kept; it
        // passes timestamp "0" and loadmore "0", the same arguments d uses.
        pageOffset=0;
        loading = false;
        if(feedItems !=null && feedItems.size()<=0) {
            //Initializing the Webservice Call
            loadFeed(new StringBuilder().append("hD")
                    .append(a(R.string.TAG_pt))
                    .append("yr")
                    .append(a(R.string.TAG_IMGNFRSH))
                    .toString(), "0", pageOffset, "0");
        }
    }

    /**
     * Sends a POST with no body to a URL built from string resources, feedPath, timeStamp, the
     * app's package name, ydir=loadmore and r=5. page is not sent; only the reply handler reads
     * it, to choose between replacing and appending.
     */
    public void loadFeed(String feedPath,String timeStamp,int page,String loadmore){

        ConnectivityManager connMgr = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Same test as TrendingFeedFragment.isNetworkAvailable, done inline; when it fails, the
        // method does nothing and shows no message.
        boolean isNetworkAvailable = networkInfo != null && networkInfo.isConnected();

        if (isNetworkAvailable){
        loading=true;
            StringBuilder mainurl = new StringBuilder();

            mainurl.append(a(R.string.itsvibrant))
                    .append(feedPath)
                    .append(a(R.string.ramkey))
                    .append(timeStamp)
                    .append("&").append(a(R.string.TAG_zuujh))
                    .append("=" + g().getPackageName())
                    .append("&");

            mainurl.append("y").append("dir=").append(loadmore).append("&");

            mainurl.append("r").append("=").append("5");


            // Filled only by this request's reply handler, so replies from different requests
            // never share a list.
            final List<FeedItem> items = new ArrayList<>();
            Request jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, mainurl.toString(), null,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            JSONObject jsonobject = (JSONObject)response;
                            String res = jsonobject.toString();

                            if (res != null) {
                                try {
                                    JSONArray jResultsArray = jsonobject.getJSONArray("feed");
                                    for (int i = 0; i < jResultsArray.length(); i++) {
                                        JSONObject object = jResultsArray.getJSONObject(i);
                                        FeedItem item = new FeedItem();


                                        // id arrives as a string and is parsed to an int.
                                        item.id = Integer.valueOf(object.getString("id"));

                                        item.name = (object.getString("name"));
                                        item.status = object.getString("status");
                                        item.image = (object.getString("image"));
                                        // profilePic and url must be present in each entry but are not kept
                                        object.getString("profilePic");
                                        item.timeStamp = (object.getString("timeStamp"));
                                        object.getString("url");

                                        items.add(item);

                                    }
                                } catch (JSONException e) {
                                    // A missing field or a missing "feed" array ends parsing here.
                                    // Entries read before it stay in items and are still added to
                                    // feedItems below.
                                    e.printStackTrace();
                                }

                                // Replaces the list when page is 1 (a reload from d) or when
                                // nothing is shown yet (the first load from B); otherwise it
                                // appends.
                                if (page == 1 || feedItems.size() <= 0) {
                                    feedItems.clear();
                                    feedItems.addAll(items);
                                    adapter.a_5.a();
                                } else {
                                    // Start index of the new block: with 50 entries shown and 10
                                    // received, the runnable reports 10 entries from index 50.
                                    int position = feedItems.size();
                                    feedItems.addAll(items);
                                    recyclerView.post(new ImagesInsertedRunnable(ImageFeedFragment4.this, items, position));
                                }
                            }
                            // Cleared after parse failures as well as after success, so the next
                            // scroll can load again.
                            loading = false;
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            loading = false;
                        }
                    }
            );
            // 120 000 ms first timeout and up to 2 retries; Volley adds the timeout times 1.0 at
            // each retry, so later attempts wait 240 s and then 480 s.
            int socketTimeout = 120 * 1000;
            DefaultRetryPolicy policy1 = new DefaultRetryPolicy(socketTimeout, 2, 1.0F);
            jsObjRequest.setRetryPolicy(policy1);
            // Tagged "IndImgFr", the same tag TrendingFeedFragment.loadFeed uses.
            ApplicationContext.instance.addToRequestQueue(jsObjRequest, "IndImgFr");

        }
    }

    @Override
    public void z() {
        super.z();
    }

    @Override
    public void update(Observable observable, Object o) {

    }
    @Override
    public void y() {
        super.y();

        // swipeRefresh outlives this call, and a(...) returns it again. Detaching it here lets it
        // be added to a new parent without an IllegalStateException.
        ViewGroup parent = null;
        if(recyclerContainer != null) {
            parent = (ViewGroup) swipeRefresh.getParent();
            if(parent != null)
                parent.removeAllViews();
        }
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        c(true);
        // The view is built once. Later calls return the same SwipeRefreshLayout around the
        // RecyclerView.
        if (recyclerContainer == null) {
            View view = inflater.inflate(R.layout.fragment_recycler_card_fragment, container, false);
            recyclerContainer = view.findViewById(R.id.recycler_view);
            swipeRefresh=view.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);

            if (recyclerContainer != null) {
                recyclerView = (RecyclerView) recyclerContainer;
                recyclerView.setHasFixedSize(true);
                recyclerView.a(scrollListener);
                // Passes the feedItems reference that b created and that loadFeed later clears and
                // extends.
                adapter = new ImageFeedAdapter(j(), feedItems);
                adapter.a_5.a();
                // Two columns.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }

            return swipeRefresh;
        }
        return swipeRefresh;
    }

    @Override
    public void refresh() {

        if(u()) {
            recyclerView.i(0);
        }
    }
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // This lookup goes through g(); a(...) later replaces it with the RecyclerView from the
        // fragment's own layout.
        recyclerView = g().findViewById(R.id.recycler_view);
        feedItems = new ArrayList<FeedItem>();
        pageOffset=0;
    }
    @Override
    public void d() {
        // 1 makes the reply replace feedItems instead of appending.
        pageOffset=1;
        loading=false;
        //Initializing the Webservice Call
        loadFeed(new StringBuilder().append("hD")
                .append(a(R.string.TAG_pt))
                .append("yr")
                .append(a(R.string.TAG_IMGNFRSH))
                .toString(),"0",pageOffset,"0");
        /*
        * This method calls when swipe refresh is pulled down
        */
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops 2000 ms after the request is queued, whether or not a reply
                // has arrived.
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

}
