/*
 * Shows an image feed in a RecyclerView inside a swipe-to-refresh layout, with the source picked
 * by the static category string: "Trending DP", "Popular DP", or any other value sent as a
 * category name. B() loads the first batch when the list is empty, the refresh handler d() reloads
 * it, and the scroll listener asks for the next batch near the end of the list, using the last
 * item's timestamp or id as the cursor. Each online fetch sets loading, which blocks further
 * scroll fetches until its response or error handler clears it. Responses clear, fill or append
 * the items list that was handed to the adapter.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.list.ImageFeedAdapterV2;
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

public class ImageFeedFragment6 extends a.j.a.e implements SwipeRefreshLayout.h, Observer,
        ImagesSubsActivity.ScrollToTopListener {

    /**
     * Static, so every instance of this fragment shares it; compared ignoring case in B(), d() and
     * the scroll listener to choose the fetch method.
     */
    public static String category = "";

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public ImageFeedAdapterV2 adapter;
    /**
     * The one list given to the adapter in a(...); handlers change its contents instead of
     * assigning a new list, so the adapter keeps the same object.
     */
    public List<FeedItem> items;

    public View rootView;
    /**
     * Passed to the fetch methods as refreshMode: d() sets 1 so the response replaces the list,
     * while B() and the scroll listener use 0, which appends unless the list is empty.
     */
    public int page;
    /**
     * True from the start of an online fetch until its response or error handler runs; only the
     * scroll listener checks it. Offline calls leave it unchanged.
     */
    public boolean loading = false;
    /**
     * Created only by fetchCategory; FeedResponseListener4, FeedErrorListener4 and y() dismiss it
     * when it is still showing.
     */
    public ProgressDialog progressDialog;

    public RecyclerView.s scrollListener = new RecyclerView.s() {

        @Override
        public void a(RecyclerView rv, int dx, int dy) {


            // Forces append mode for paging, so a scroll response adds to the list instead of
            // replacing it.
            page = 0;
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
            int visibleItemCount = lm.e();
            int totalItemCount = lm.j();
            int firstVisibleItem = lm.Q();

            if(!loading) {

                // Example: visibleItemCount 5, firstVisibleItem 46 and totalItemCount 52 give 51
                // >= 51, so a page is requested; with totalItemCount under 50 nothing is fetched.
                if((visibleItemCount + firstVisibleItem) >= totalItemCount - 1 && firstVisibleItem >= 0 && totalItemCount >= 50) {

                    int size = items.size();
                    // The last item supplies the cursor: its timeStamp for trending and popular,
                    // its id for categories.
                    FeedItem item = items.get(size - 1);


                    if (category.equalsIgnoreCase("Trending DP")){
                        String timeStamp = item.timeStamp;
                        // The string resources plus the literal letters form the same url argument
                        // that B() and d() build for this source.
                        final String p = ImageFeedFragment6.this.a(R.string.TAG_pt);
                        final String d = ImageFeedFragment6.this.a(R.string.TAG_IMGNFRSH);
                        final StringBuilder url = new StringBuilder().append("h").append("D").append(p).append("y").append("r").append(d);
                        // dir "1" is used only for scroll paging; B() and d() pass "0" with cursor
                        // "0".
                        fetchTrending( url.toString(),timeStamp, page, "1");
                    }
                    else if (category.equalsIgnoreCase("Popular DP")){
                        String timeStamp = item.timeStamp;
                        final String p = ImageFeedFragment6.this.a(R.string.TAG_pt);
                        final String d = ImageFeedFragment6.this.a(R.string.TAG_IMGNFRSH);
                        final StringBuilder url = new StringBuilder().append("h").append("D").append(p).append("y").append("r").append(d);

                        fetchPopular( url.toString(),timeStamp, page, "1");
                    }
                    else {
                        int id = item.id;
                        String p = ImageFeedFragment6.this.a(R.string.TAG_IMGCAT);
                        String t = "T";
                        String y = "y";
                        String r = "r";
                        String d = ImageFeedFragment6.this.a(R.string.TAG_IMGNFRSH);
                        // fetchCategory takes dir before refreshMode, the reverse of fetchTrending
                        // and fetchPopular, so page lands in the last argument here.
                        fetchCategory(p+t+y+r+d, id, category, "1", page);
                    }

                }
            }
        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {
        }
    };

    @Override
    public void b(Bundle savedInstanceState){

        super.b(savedInstanceState);

        recyclerView = g().findViewById(R.id.recycler_view);

        // Created empty here; B() only fetches while it is empty, and a(...) hands it to the
        // adapter.
        items = new ArrayList<FeedItem>();

        page = 0;
    }


    /**
     * Resets paging and loads the first batch, only when the list is empty.
     */
    @Override
    public void B(){
        super.B();
        page = 0;
        loading = false;
        // The items null check keeps B() from failing if the list has not been created yet.
        if (category.equalsIgnoreCase("Trending DP") && items!=null && items.size()==0){
            final String p = a(R.string.TAG_pt);
            final String d = a(R.string.TAG_IMGNFRSH);

            final StringBuilder url = new StringBuilder().append("h").append("D").append(p).append("y").append("r").append(d);
            // Same cursor and dir as d(), but with refreshMode 0; because the list is empty, the
            // response still fills it rather than appending.
            fetchTrending( url.toString(),"0", page, "0");
        }
        else if (category.equalsIgnoreCase("Popular DP") && items!=null && items.size()==0){
            final String p = a(R.string.TAG_pt);
            final String d = a(R.string.TAG_IMGNFRSH);
            final StringBuilder url = new StringBuilder().append("h").append("D").append(p).append("y").append("r").append(d);

            fetchPopular( url.toString(),"0", page, "0");
        }
        else if (items!=null && items.size()==0){
            final String p = a(R.string.TAG_IMGCAT);

            final String t = "T";
            final String y = "y";
            final String r = "r";
            final String d = a(R.string.TAG_IMGNFRSH);
            fetchCategory(p+t+y+r+d, 0, category, "0", page );
        }
    }


    @Override
    public void A(){
        super.A();

    }

    @Override
    public void z(){
        super.z();
    }

    @Override
    public void y() {
        // A dialog left showing by an unfinished fetch is closed here.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.y();
        // Detaches the cached swipe layout from its old parent, because a view that still has a
        // parent can't be attached again when a(...) returns it.
        if (rootView != null) {
            // rootView is set only once a(...) has built the view, and that same pass sets
            // swipeRefresh.
            ViewGroup parentViewGroup = (ViewGroup) swipeRefresh.getParent();
            if (parentViewGroup != null) {
                // removeAllViews clears every child of that parent, not only the swipe layout.
                parentViewGroup.removeAllViews();
            }
        }
    }


    /**
     * Observer callback with an empty body, so notifications have no effect on the feed.
     */
    @Override
    public void update(Observable obs, Object obj){

    }


    /**
     * Sends the category request with lastImageId as the cursor and shows a progress dialog,
     * which FeedResponseListener4 or FeedErrorListener4 dismisses. Offline it does nothing, so
     * loading stays unchanged.
     */
    public void fetchCategory(String url, int lastImageId, final String category, final String dir, final int refreshMode){
        if (isNetworkAvailable()) {

            loading = true;

            progressDialog = new ProgressDialog(this.g());
            progressDialog.setMessage("Loading ...");
            progressDialog.show();

            // The response batch is collected in this fresh list and merged into the field by the
            // listener.
            final ArrayList<FeedItem> newItems = new ArrayList<FeedItem>();
            StringBuilder builder = new StringBuilder();

            // The URL is built in this order: a resource prefix, the url argument, resource keys
            // with lastImageId and category, packageParam(), then dir. The request body is null,
            // so every value travels in the URL.
            builder.append(a(R.string.itsvibrant));
            builder.append(url).append(a(R.string.ramkey)).append(lastImageId);
            builder.append(a(R.string.ctnm)).append(category);
            builder.append("&").append(a(R.string.TAG_zuujh)).append(packageParam());
            builder.append("&").append("y").append("dir=").append(dir);


            // newItems and refreshMode go to FeedResponseListener4, which does the parsing and
            // merging for this source.
            Request request = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new FeedResponseListener4(this,newItems, refreshMode), new FeedErrorListener4(this));



            // 120000 ms timeout and up to 2 retries. Volley adds timeout × 1.0 after each retry,
            // so the attempts wait 120 s, 240 s and 480 s.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    2,
                    1.0f));
            // All three fetch methods queue their requests under this same tag.
            ApplicationContext.instance.addToRequestQueue(request, "IndImgFr");
        }
    }


    /**
     * Same flow as fetchCategory, but the cursor is timeStamp, "r=3" is added, no progress dialog
     * is shown, and inline listeners repeat FeedResponseListener4's parsing and merge.
     */
    public void fetchTrending(String url, String timeStamp, final int refreshMode, final String dir){

        if (isNetworkAvailable()) {

            loading = true;

            // Filled by the listener below and read later by the posted runnable, so each request
            // needs its own list.
            final ArrayList<FeedItem> newItems = new ArrayList<FeedItem>();
            StringBuilder builder = new StringBuilder();

            builder.append(a(R.string.itsvibrant));
            builder.append(url).append(a(R.string.ramkey)).append(timeStamp).append("&").append(a(R.string.TAG_zuujh)).append(packageParam()).append("&").append("y").append("dir=");
            builder.append(dir);

            final String r = "r";

            builder.append("&").append(r).append("=").append("3");


            Request request = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    if (jsonObj.toString() != null) {
                        try {
                            JSONArray feed = jsonObj.getJSONArray("feed");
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
                                newItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // refreshMode 1 or an empty list replaces the contents; any other case
                        // appends.
                        if (refreshMode == 1 || ImageFeedFragment6.this.items.size() <= 0) {
                            ImageFeedFragment6.this.items.clear();
                            ImageFeedFragment6.this.items.addAll(newItems);
                            adapter.a_5.a();
                        } else {
                            // Captured before addAll and final, so the posted runnable reports the
                            // range starting at the old end of the list.
                            final int size = ImageFeedFragment6.this.items.size();
                            ImageFeedFragment6.this.items.addAll(newItems);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.a_5.a(size, newItems.size());
                                }
                            });
                        }
                    }
                    // Cleared after any response, even one whose parsing failed part way, so
                    // paging can resume.
                    loading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // There is no dialog to close here, unlike FeedErrorListener4.
                    loading = false;
                }
            });



            request.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    2,
                    1.0f));
            ApplicationContext.instance.addToRequestQueue(request, "IndImgFr");
        }
    }

    /**
     * Mirrors fetchTrending apart from sending "r=7"; any change to parsing or merging must be
     * made here, in fetchTrending and in FeedResponseListener4.
     */
    public void fetchPopular(String url, String timeStamp, final int refreshMode, final String dir){

        if (isNetworkAvailable()) {

            loading = true;

            final ArrayList<FeedItem> newItems = new ArrayList<FeedItem>();
            StringBuilder builder = new StringBuilder();

            builder.append(a(R.string.itsvibrant));
            builder.append(url).append(a(R.string.ramkey)).append(timeStamp).append("&").append(a(R.string.TAG_zuujh)).append(packageParam()).append("&").append("y").append("dir=");
            builder.append(dir);
            final String r = "r";

            builder.append("&").append(r).append("=").append("7");

            Request request = new JsonObjectRequest(Request.Method.POST, builder.toString(), null, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    JSONObject jsonObj = (JSONObject) response;
                    if (jsonObj.toString() != null) {
                        try {
                            JSONArray feed = jsonObj.getJSONArray("feed");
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
                                newItems.add(item);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (refreshMode == 1 || ImageFeedFragment6.this.items.size() <= 0) {
                            ImageFeedFragment6.this.items.clear();
                            ImageFeedFragment6.this.items.addAll(newItems);
                            adapter.a_5.a();
                        } else {
                            final int size = ImageFeedFragment6.this.items.size();
                            ImageFeedFragment6.this.items.addAll(newItems);
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.a_5.a(size, newItems.size());
                                }
                            });
                        }
                    }
                    loading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading = false;
                }
            });


            request.setRetryPolicy(new DefaultRetryPolicy(
                    120000,
                    2,
                    1.0f));
            ApplicationContext.instance.addToRequestQueue(request, "IndImgFr");
        }
    }




    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        c(true);
        View v;
        // The view is built once and cached. Later calls return the cached swipe layout.
        if (rootView == null) {
            // Inflate the layout for this fragment
            v = inflater.inflate(
                    R.layout.fragment_recycler_card_fragment, container, false);
            // rootView holds the recycler view itself, not the inflated layout; y() detaches the
            // swipe layout around it from its parent.
            rootView = v.findViewById(R.id.recycler_view);
            swipeRefresh = v.findViewById(R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);

            // If the recycler view id is not found, the swipe layout is returned without a list,
            // adapter or scroll listener.
            if (rootView != null) {
                recyclerView = ((RecyclerView) rootView);
                recyclerView.setHasFixedSize(true);
                recyclerView.a(scrollListener);
                // The adapter gets the same items list the fetch handlers fill; if b() had not run
                // yet, items would still be null here.
                adapter = new ImageFeedAdapterV2(j(), items);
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
     * Returns "=" followed by the app's package name; each URL appends it right after a resource
     * key.
     */
    public String packageParam(){
        StringBuilder builder = new StringBuilder();
        builder.append("=").append(g().getPackageName());
        return builder.toString();
    }


    /**
     * True only when an active network exists and reports connected; each fetch method does
     * nothing when it is false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Does nothing unless u() returns true.
     */
    @Override
    public void scrollToTop() {
        //Scroll to 1st position of the list
        if (u()) {
            recyclerView.i(0);
        }
    }

    /**
     * Registered as the swipe layout's refresh listener in a(...); page 1 makes the response
     * replace the whole list.
     */
    @Override
    public void d() {
        // The fetch methods do not check loading, so a refresh starts even while another request
        // is pending.
        loading = false;
        page = 1;
        if (category.equalsIgnoreCase("Trending DP")){
            final String p = a(R.string.TAG_pt);
            final String d = a(R.string.TAG_IMGNFRSH);

            final StringBuilder url = new StringBuilder().append("h").append("D").append(p).append("y").append("r").append(d);
            fetchTrending( url.toString(),"0", page, "0");
        }
        else if (category.equalsIgnoreCase("Popular DP")){
            final String p = a(R.string.TAG_pt);
            final String d = a(R.string.TAG_IMGNFRSH);
            final StringBuilder url = new StringBuilder().append("h").append("D").append(p).append("y").append("r").append(d);

            fetchPopular( url.toString(),"0", page, "0");
        }
        else {
            final String p = a(R.string.TAG_IMGCAT);

            final String t = "T";
            final String y = "y";
            final String r = "r";
            final String d = a(R.string.TAG_IMGNFRSH);
            fetchCategory(p+t+y+r+d, 0, category, "0", page );
        }
        // Hides the spinner after a fixed 2000 ms, whether or not the response has arrived.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {

                swipeRefresh.setRefreshing(false);

            }
        }, 2000);
    }
}
