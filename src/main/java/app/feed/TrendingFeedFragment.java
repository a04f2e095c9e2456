/*
 * Shows feed entries in a single-column list loaded with Volley POST requests. newInstance fills
 * the static category, sourceName and feedType, b creates the items list, a(...) builds the view
 * once around FeedAdapter3, and B loads only while the list is empty. The scroll listener
 * continues from the last entry once at least 50 are listed and the end is in view. Each load
 * shows a ProgressDialog and sets loading; loadFeed's handlers dismiss the dialog and clear the
 * flag, and while the flag is set the scroll listener starts nothing.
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
 * Feed list in a single-column layout. The "Trending" feed type loads through loadTrending, and
 * every other feed type through loadFeed. Entries are shared with the adapter through the items
 * list.
 */
public class TrendingFeedFragment extends a.j.a.e implements SwipeRefreshLayout.h, Observer, MainActivity.ScrollToTopListener,ReaderSubsActivity.Refreshable {

    public List<FeedItem> items;
    public RecyclerView recyclerView;
    public FeedAdapter3 adapter;
    public View recyclerContainer;
    /**
     * Static, so one value is shared by all instances. newInstance overwrites it and falls back to
     * "R" for null or empty input, so "All" holds only until newInstance runs. It is sent last in
     * the trending URL.
     */
    public static String category = "All";
    /**
     * Static; passed to loadTrending as userName and sent as the ydir value, with "jane" used when
     * newInstance gets null or empty input.
     */
    public static String sourceName = "jane";
    /**
     * Has no initial value, and B, d and the scroll listener call equalsIgnoreCase on it, so
     * newInstance must run before any of them.
     */
    public static String feedType;
    /**
     * Set to 0 by B and on each scroll, and to 1 by d. It reaches loadFeed as the loadMore
     * argument, which decides between replacing and appending.
     */
    public int page;
    /**
     * Holds the dialog of the latest load; loadFeed's handlers and y dismiss it if it is showing.
     */
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;
    public boolean loading = false;

    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {
            page=0;
            LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
            int visibleItemCount = layoutManager.e();
            int totalItemCount = layoutManager.j();
            int firstVisibleItem = layoutManager.Q();
            if (!loading && (visibleItemCount + firstVisibleItem >= totalItemCount - 1) && (firstVisibleItem >= 0) && totalItemCount >= 50) {
                //Total items are more than 50, so we enable loading more data
                //assigning timestamp of last item
                int itemCount = items.size();
                // With 60 entries this is items.get(59); the non-trending path takes that entry's
                // id instead.
                String lastTimeStamp = items.get(itemCount-1).timeStamp;

                // The trending request continues from the last timeStamp. The other path continues
                // from the last id with loadMore 0, so its reply is appended.
                if(feedType.equalsIgnoreCase("Trending")){
                    loadTrending(lastTimeStamp, sourceName);
                }else{
                    //Initializing the Webservice Call
                    loadFeed(new StringBuilder().append("hSP")
                            .append(TrendingFeedFragment.this.a(R.string.TAG_pp))
                            .append("yr")
                            .append(TrendingFeedFragment.this.a(R.string.TAG_IMGNFRSH))
                            .toString(),items.get(itemCount-1).id,page,"0");
                }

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
        page=0;
        loading = false;
        // Same default that newInstance applies to a null or empty category.
        if(category == null) {
            category = "R";
        }
        // Fetches only when nothing is listed: trending from timeStamp "0", otherwise loadFeed
        // with page 0 and loadMore 0, which still replaces because the list is empty.
        if(items !=null && items.size()<=0) {
            if(feedType.equalsIgnoreCase("Trending")){
                loadTrending("0", sourceName);
            }else{
                //Initializing the Webservice Call
                loadFeed(new StringBuilder().append("hSP")
                        .append(a(R.string.TAG_pp))
                        .append("yr")
                        .append(a(R.string.TAG_IMGNFRSH))
                        .toString(), page, page, "0");
            }
        }

    }

    /**
     * Queues the trending request from timeStamp, where "0" means the start. userName is sent after
     * the package name, and category comes last. Without a network it only shows a toast.
     */
    public void loadTrending(String timeStamp,String userName){
        if (isNetworkAvailable()) {
            loading = true;
            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();

            // Concatenates string resources and single characters, then timeStamp, the package
            // name, userName after the ydir characters, and category; no request body is sent.
            String mainurl = a(R.string.itsvibrant) + 'h' +
                    a(R.string.TAG_LOCALSTATUSs) + 'T' + 'r' + 'e' +
                    a(R.string.TAG_Ru)
                    + a(R.string.ras) + 'k' + 'e' +a(R.string.iikey) + a(R.string.mhkey) + timeStamp +
                    "&" + a(R.string.TAG_zujh) + a(R.string.TAG_kik) + g().getPackageName() +
                    "&" + 'y' + 'd' + 'i' + 'r' + a(R.string.TAG_kik) + userName + "&" + a(R.string.TAG_ct) +a(R.string.TAG_kik) + category;

            // This new list goes to FeedResponseListener2.
            ArrayList<FeedItem> newItems = new ArrayList<FeedItem>();
            // The reply goes to FeedResponseListener2 and errors go to FeedErrorListener2; nothing
            // in this method clears loading or dismisses the dialog.
            Request jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, mainurl, null, new FeedResponseListener2(this, newItems), new FeedErrorListener2(this));
            // Same 120 s timeout and two retries as loadFeed, but tagged "IF" instead of
            // "IndImgFr".
            int socketTimeout = 120 * 1000;
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, 1.0F));
            ApplicationContext.instance.addToRequestQueue(jsObjRequest, "IF");
        }else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * page goes into the request. On reply, loadMore 1 or an empty list replaces the entries, and
     * anything else appends. ydir is sent as text at the end of the request. Without a network
     * it only shows a toast.
     */
    public void loadFeed(String feedPath, int page, final int loadMore, String ydir){
        if (isNetworkAvailable()) {
            loading = true;
            progressDialog = new ProgressDialog(g());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();

            // Base resource, feedPath, two more string resources, then page as a number, the
            // package name and ydir; with page 0 the number goes in as "0".
            String mainurl = a(R.string.itsvibrant) +
                    feedPath +
                    a(R.string.imkey) + a(R.string.mhkey) + page +
                    "&" + a(R.string.TAG_zujh) + "=" + g().getPackageName() +
                    "&" + 'y' + 'd' + 'i' + 'r' + '=' + ydir;

            final List<FeedItem> newItems = new ArrayList<FeedItem>();
            Request jsObjRequest = new JsonObjectRequest(
                    Request.Method.POST, mainurl, null,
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
                                        item.id = Integer.valueOf(object.getString("id"));
                                        item.name = (object.getString("name"));
                                        item.status = object.getString("status");
                                        item.image = (object.getString("image"));
                                        // profilePic and url must be present in each entry but are not kept
                                        object.getString("profilePic");
                                        item.timeStamp = (object.getString("timeStamp"));
                                        object.getString("url");

                                        newItems.add(item);
                                    }
                                } catch (JSONException e) {
                                    // A missing field stops parsing here; entries read before it
                                    // are still applied below.
                                    e.printStackTrace();

                                }
                                // loadMore 1 comes from d. On an empty list, even loadMore 0
                                // replaces.
                                if (loadMore == 1 || items.size() <= 0) {
                                    items.clear();
                                    items.addAll(newItems);
                                    adapter.a_5.a();
                                } else {
                                    // With 20 entries shown and 10 received, position is 20, and
                                    // the posted runnable gets the new list and that start index.
                                    int position = items.size();
                                    items.addAll(newItems);
                                    getRecyclerView(TrendingFeedFragment.this).post(new ItemInsertRunnable(new ItemListener(TrendingFeedFragment.this, newItems), position));
                                }
                            }

                            // Both handlers clear the flag and dismiss the dialog, so a failed
                            // request does not block later scroll loads.
                            loading = false;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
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
            int socketTimeout = 120 * 1000;
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 2, 1.0F));
            // Shares the "IndImgFr" tag with ImageFeedFragment4's requests.
            ApplicationContext.instance.addToRequestQueue(jsObjRequest, "IndImgFr");
        }else {
            Toast.makeText(g(), "Please, Check Internet Connection", Toast.LENGTH_LONG).show();
        }


    }


    @Override
    public void update(Observable observable, Object o) {
    }
    @Override
    public void y() {
        // Dismisses the dialog of a load still in flight before the superclass call.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.y();

        // swipeRefresh is returned again by a(...). Detaching it lets it be added to a new
        // parent.
        ViewGroup parent = null;
        if(recyclerContainer != null) {
            parent = (ViewGroup) swipeRefresh.getParent();
            if(parent != null)
                parent.removeAllViews();
        }
    }
    /**
     * Static accessor that the reply handler in loadFeed uses to reach recyclerView.
     */
    public static RecyclerView getRecyclerView(TrendingFeedFragment feedFragment) {
        return feedFragment.recyclerView;
    }
    /**
     * True only when an active network exists and reports itself connected. Both loaders check it
     * before setting loading, so a failed check leaves the flag untouched.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        c(true);
        // Built once. Later calls return the same SwipeRefreshLayout around the RecyclerView.
        if (recyclerContainer == null) {

            View view = inflater.inflate(R.layout.fragment_recycler_card_fragment, container, false);
            recyclerContainer = view.findViewById(R.id.recycler_view);
            swipeRefresh=view.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);

            recyclerView = (RecyclerView) this.recyclerContainer;
            recyclerView.setHasFixedSize(true);
            recyclerView.a(scrollListener);
            recyclerView.getWidth();
            // One column: LinearLayoutManager defaults to vertical, unlike the two-span grid in
            // ImageFeedFragment4.
            LinearLayoutManager layoutManager = new LinearLayoutManager(j());
            recyclerView.setLayoutManager(layoutManager);
            this.adapter = new FeedAdapter3(j(), items);
            adapter.a_5.a();
            recyclerView.setAdapter(this.adapter);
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
    /**
     * Writes the static fields before creating the fragment, so the values apply to every
     * instance, including instances made earlier. Null or empty arguments become "R", "jane" and
     * "Trending".
     */
    public static TrendingFeedFragment newInstance(final String initCategory, final String scName, final String initFeedType) {
        category = initCategory;
        if(category == null || category.isEmpty()) {
            category = "R";
        }
        sourceName = scName;
        if(sourceName == null || sourceName.isEmpty()) {
            sourceName = "jane";
        }
        feedType = initFeedType;
        if(feedType == null || feedType.isEmpty()) {
            feedType = "Trending";
        }
        return new TrendingFeedFragment();
    }
    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        recyclerView = g().findViewById(R.id.recycler_view);
        items = new ArrayList<FeedItem>();
        page=0;
    }
    @Override
    public void d() {
        // 1 is passed as loadMore, so the reply replaces the list.
        page=1;
        loading=false;

        // the trending list is not reloaded on refresh
        if(!feedType.equalsIgnoreCase("Trending")){
            //Initializing the Webservice Call
            loadFeed(new StringBuilder().append("hSP")
                    .append(a(R.string.TAG_pp))
                    .append("yr")
                    .append(a(R.string.TAG_IMGNFRSH))
                    .toString(),0,page,"0");
        }
        /*
         * This method calls when swipe refresh is pulled down
         */
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops after 1000 ms; for the trending feed, nothing is loaded before
                // it stops.
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }

}
