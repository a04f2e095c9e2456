/*
 * Shows an image feed in a three-column staggered grid and loads it from a server in batches with
 * Volley. The static feedType picks one of three fetch methods, which differ only in the r
 * parameter and, for categories, an added cat value. Each fetch builds a POST URL from string
 * resources, a timestamp cursor and a direction flag, and parses the "feed" array into FeedItem
 * objects. It then either replaces items or appends and posts a FeedInsertRunnable3 to report the
 * inserted range. The shared loading flag is set before each request and cleared by either
 * callback, and the scroll listener starts the next page only while it is false. b must run before
 * B or the scroll listener, since b creates items.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ValneNor.tujanena.Activities.ImagesSubsActivity;
import com.ValneNor.tujanena.ApplicationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.list.ImageFeedAdapter;
import app.feed.model.FeedItem;

/**
 * Registers itself as the refresh listener of swipeRefresh and implements Observer with an empty
 * update, so observed changes have no effect here.
 */
public class ImageFeedFragment7 extends a.j.a.e implements SwipeRefreshLayout.h, Observer, ImagesSubsActivity.ScrollToTopListener {

    /**
     * Static, so every instance of this fragment shares one value. It is compared
     * case-insensitively: "Trending DP" and "Popular DP" pick their own fetch, and any other value
     * is sent as the cat of fetchCategory.
     */
    public static String feedType = "";
    /**
     * Cached root of the recycler; once it is non-null, a(...) skips inflating and reuses the
     * existing views.
     */
    public View recyclerContainer;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Created in b, not at declaration; B tests it for null, but the scroll listener and the fetch
     * callbacks use it directly.
     */
    public List<FeedItem> items;

    /**
     * Built once in a(...) from items; the fetch callbacks call its a_5 members after changing
     * items.
     */
    public ImageFeedAdapter adapter;
    /**
     * A fetch with refreshMode 1 replaces the list. Any other value appends, unless the list is empty.
     */
    public int page;
    /**
     * True from the moment a request is queued until its success or error callback runs. Only the
     * scroll listener checks it, to avoid queuing a second page; the fetch methods themselves do
     * not.
     */
    public boolean loading = false;

    /**
     * Starts the first load with cursor "0" and dir "0", only when the list exists and is
     * empty.
     */
    @Override
    public void B() {
        this.H = true;
        // page 0 passes refreshMode 0, but because items is empty the response still takes the
        // replace branch.
        page=0;
        loading = false;
        //Populate the recycler item views with the actual data.

        if(feedType.equalsIgnoreCase("Trending DP"))
        {
            if(items!=null)
                if(items.size()==0) {
                    fetchTrending("hD" + a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH), "0", page,"0");
                }
        } else if(feedType.equalsIgnoreCase("Popular DP"))
        {
            if(items!=null)
                if(items.size()==0)
                    fetchPopular("hD" + a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH), "0", page,"0");

        }
        else {
            if(items!=null)
                if(items.size()==0)
                    fetchCategory("hD" + a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH1), "0", page,"0",feedType);

        }

    }
    //This is the scroll listener that allows lazy-loading when
    //scrolling through items
    public RecyclerView.s scrollListener = new RecyclerView.s() {
        @Override
        public void a(RecyclerView recyclerView, int dx, int dy) {

            // page is reset to 0 on every scroll event, so paged loads pass refreshMode 0 and take
            // the append branch once items is non-empty.
            page=0;
            // Assumes the layout manager set in a(...) is a StaggeredGridLayoutManager; the cast
            // fails for any other type.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.e();
            int totalItemCount = layoutManager.j();
            int firstVisibleItems[];
            firstVisibleItems = layoutManager.a((int[]) null);
            // Only index 0 of the returned array is used as firstVisibleItem.
            int firstVisibleItem = firstVisibleItems[0];
            if (!loading) {
                // Fires when the visible range reaches the second-to-last item or beyond. Example:
                // 9 visible starting at item 41 of 50 gives 50 >= 49, so a page is fetched.
                if ((visibleItemCount + firstVisibleItem) >= totalItemCount - 1) {
                    // Lists under 50 items never page, and a negative firstVisibleItem also blocks
                    // a load.
                    if (firstVisibleItem >= 0 && totalItemCount>=50) {
                        // Reads items, not the layout's count; items must be non-empty here or
                        // get(size - 1) throws.
                        final int size = items.size();
                        // The last item's timeStamp is the cursor for the next batch, sent with
                        // dir "1".
                        final FeedItem lastItem = items.get(size - 1);
                        if(feedType.equalsIgnoreCase("Trending DP"))
                        {
                            fetchTrending("hD" + ImageFeedFragment7.this.a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + ImageFeedFragment7.this.a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH), lastItem.timeStamp, page,"1");

                        } else if(feedType.equalsIgnoreCase("Popular DP"))
                        {
                            fetchPopular("hD" + ImageFeedFragment7.this.a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + ImageFeedFragment7.this.a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH), lastItem.timeStamp, page,"1");
                        }else
                        {
                            fetchCategory("hD" + ImageFeedFragment7.this.a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + ImageFeedFragment7.this.a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH1), lastItem.timeStamp, page,"1",feedType);
                        }

                    }
                }
            }
        }

        @Override
        public void a(RecyclerView recyclerView, int newState) {

        }
    };
    /**
     * Queues one POST for the trending feed with r=4. timeStamp is the cursor, dir is "0" for a
     * first load and "1" for the next page, and refreshMode 1 forces replacement. Nothing happens
     * when isNetworkAvailable is false: no request, no callback, and loading and items stay
     * unchanged.
     */
    public void fetchTrending(final String url, final String timeStamp,final int refreshMode,final String dir)
    {
        if(isNetworkAvailable()) {
            // Set before queuing so the scroll listener cannot start another page while this one
            // is pending.
            loading = true;

            // Joins resource strings, url, the cursor, getAppParam's "=package" value, then the
            // literal "&ydir=" + dir and "&r=4"; the request body is null, so every parameter
            // travels in the URL.
            String requestUrl = a(com.ValneNor.tujanena.R.string.itsvibrant)+url+ a(com.ValneNor.tujanena.R.string.ramkey) +timeStamp+"&"+a(com.ValneNor.tujanena.R.string.TAG_zuujh)+ getAppParam()+"&"+"y"+"dir="+dir+"&"+"r"+"="+"4";
            // Collected apart from items so a partial parse still yields the entries read before a
            // failure.
            final List<FeedItem> newList = new ArrayList<FeedItem>();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    requestUrl, null, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    // Parsing json object response
                    // response will be a json object
                    if (response.toString() != null) {

                        try {
                            // A missing "feed" key throws at once and leaves newList empty; that
                            // empty list then clears items in the replace branch, or adds nothing
                            // when appending.
                            JSONArray feedArray = response.getJSONArray("feed");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = (JSONObject) feedArray.getJSONObject(i);
                                FeedItem dp = new FeedItem();
                                // id arrives as a string and is parsed to an integer.
                                dp.id = Integer.valueOf(feedObj.getString("id"));
                                dp.name = feedObj.getString("name");
                                dp.status = feedObj.getString("status");
                                dp.image = feedObj.getString("image");
                                // profilePic and url are read and discarded, but a missing key
                                // still throws and ends the loop, keeping only the earlier
                                // entries.
                                feedObj.getString("profilePic");
                                dp.timeStamp = feedObj.getString("timeStamp");
                                feedObj.getString("url");
                                newList.add(dp);
                            }
                        } catch (JSONException e) {
                            // The exception is only logged; execution continues with whatever
                            // newList holds.
                            e.printStackTrace();
                        }
                        // Replaces when refreshMode is 1 or items is empty, otherwise appends.
                        // Example: 50 items plus 20 new gives curSize 50, and the posted runnable
                        // reports 20 inserted at index 50.
                        if (refreshMode == 1 || items.size()<=0) {
                            items.clear();
                            items.addAll(newList);
                            adapter.a_5.a();
                        } else {
                            // Captured before addAll, so it is the index of the first new item.
                            int curSize = items.size();
                            items.addAll(newList);
                            // Runs later through recyclerView's message queue, not inside this
                            // callback; by then items already holds the new entries.
                            recyclerView.post(new FeedInsertRunnable3(ImageFeedFragment7.this, newList, curSize));

                        }
                    }
                    // Cleared even when parsing failed, so scrolling can request again.
                    loading = false;
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cleared on failure too, so a later scroll can try again; items stays as it
                    // was.
                    loading = false;

                }
            });
            // 120000 ms initial timeout, up to 2 retries, multiplier 1.0. Volley adds timeout ×
            // multiplier on each retry, so the attempts wait 120 s, 240 s, then 480 s.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            // All three fetch methods queue their requests under the same tag, "IndImgFr".
            ApplicationContext.instance.addToRequestQueue(jsonObjReq, "IndImgFr");
        }


    }
    /**
     * Same flow as fetchTrending, with r=5 and FeedInsertRunnable3 for appends.
     */
    public void fetchPopular(final String url, final String timeStamp,final int refreshMode,final String dir)
    {
        if(isNetworkAvailable()) {
            loading = true;

            // Identical to fetchTrending's URL except for the final r=5.
            String requestUrl = a(com.ValneNor.tujanena.R.string.itsvibrant)+url+ a(com.ValneNor.tujanena.R.string.ramkey) +timeStamp+"&"+a(com.ValneNor.tujanena.R.string.TAG_zuujh)+ getAppParam()+"&"+"y"+"dir="+dir+"&"+"r"+"="+"5";
            final List<FeedItem> newList = new ArrayList<FeedItem>();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    requestUrl, null, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    // Parsing json object response
                    // response will be a json object
                    if (response.toString() != null) {

                        try {
                            JSONArray feedArray = response.getJSONArray("feed");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = (JSONObject) feedArray.getJSONObject(i);
                                FeedItem dp = new FeedItem();
                                dp.id = Integer.valueOf(feedObj.getString("id"));
                                dp.name = feedObj.getString("name");
                                dp.status = feedObj.getString("status");
                                dp.image = feedObj.getString("image");
                                feedObj.getString("profilePic");
                                dp.timeStamp = feedObj.getString("timeStamp");
                                feedObj.getString("url");
                                newList.add(dp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (refreshMode == 1 || items.size()<=0) {
                            items.clear();
                            items.addAll(newList);
                            adapter.a_5.a();
                        } else {
                            int curSize = items.size();
                            items.addAll(newList);
                            recyclerView.post(new FeedInsertRunnable3(ImageFeedFragment7.this, newList, curSize));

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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            ApplicationContext.instance.addToRequestQueue(jsonObjReq, "IndImgFr");
        }


    }

    /**
     * Same flow as fetchTrending, but the URL ends in "r=3&cat=" plus cat, and every caller builds
     * url with the TAG_IMGNFRSH1 resource.
     */
    public void fetchCategory(final String url, final String timeStamp,final int refreshMode,final String dir,final String cat)
    {
        if(isNetworkAvailable()) {
            loading = true;

            // cat is concatenated as given after r=3, so a feedType of "Nature" ends the URL with
            // "&r=3&cat=Nature".
            String requestUrl = a(com.ValneNor.tujanena.R.string.itsvibrant) + url + a(com.ValneNor.tujanena.R.string.ramkey) + timeStamp +  "&" + a(com.ValneNor.tujanena.R.string.TAG_zuujh) + getAppParam() +  "&" + "y" + "dir=" + dir + "&" + "r" + "=" + "3&cat=" + cat;
            final List<FeedItem> newList = new ArrayList<FeedItem>();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    requestUrl, null, new Response.Listener() {
                @Override
                public void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    // Parsing json object response
                    // response will be a json object
                    if (response.toString() != null) {

                        try {
                            JSONArray feedArray = response.getJSONArray("feed");
                            for (int i = 0; i < feedArray.length(); i++) {
                                JSONObject feedObj = (JSONObject) feedArray.getJSONObject(i);
                                FeedItem dp = new FeedItem();
                                dp.id = Integer.valueOf(feedObj.getString("id"));
                                dp.name = feedObj.getString("name");
                                dp.status = feedObj.getString("status");
                                dp.image = feedObj.getString("image");
                                feedObj.getString("profilePic");
                                dp.timeStamp = feedObj.getString("timeStamp");
                                feedObj.getString("url");
                                newList.add(dp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (refreshMode == 1 || items.size()<=0) {
                            items.clear();
                            items.addAll(newList);
                            adapter.a_5.a();
                        } else {
                            int curSize = items.size();
                            items.addAll(newList);
                            recyclerView.post(new FeedInsertRunnable3(ImageFeedFragment7.this, newList, curSize));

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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(120000, 2, 1.0f));
            ApplicationContext.instance.addToRequestQueue(jsonObjReq, "IndImgFr");
        }


    }



    @Override
    public void A()
    {
        this.H = true;
    }

    @Override
    public void z()
    {
        this.H = true;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        c(true);
        // The view hierarchy is built only once. Later calls return the same refresh layout
        // around the cached recycler view.
        if (recyclerContainer == null) {
            // Inflated without attaching to container; the returned swipeRefresh becomes this
            // fragment's view.
            View view = inflater.inflate(com.ValneNor.tujanena.R.layout.fragment_recycler_card_fragment, container, false);
            // Set up the recycler view

            recyclerContainer = view.findViewById(com.ValneNor.tujanena.R.id.recycler_view);

            swipeRefresh = view.findViewById(com.ValneNor.tujanena.R.id.swipe_refresh);
            swipeRefresh.setColorSchemeResources(com.ValneNor.tujanena.R.color.colorPrimary, com.ValneNor.tujanena.R.color.colorPrimaryDark,com.ValneNor.tujanena.R.color.colorPrimary,com.ValneNor.tujanena.R.color.colorPrimaryDark);
            swipeRefresh.setOnRefreshListener(this);


            if (recyclerContainer != null) {
                // The cast assumes the recycler_view id refers to a RecyclerView.
                recyclerView = (RecyclerView) recyclerContainer;
                recyclerView.setHasFixedSize(true);
                // Added only inside this first-build branch, so repeated calls to a(...) never
                // register the listener twice.
                recyclerView.a(scrollListener);

                // items must exist by now, since b(...) creates it.
                adapter = new ImageFeedAdapter(this.j(), items);

                adapter.a_5.a();

                // 3 spans, vertical orientation
                StaggeredGridLayoutManager mLayout = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mLayout);
                recyclerView.setAdapter(adapter);
            }
            // Both paths return the same cached swipeRefresh; on later calls y() must already have
            // detached it from its previous parent.
            return swipeRefresh;
        }
        return swipeRefresh;
    }


    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // This early lookup is replaced by the cast in a(...) once the layout is inflated.
        recyclerView = g().findViewById(com.ValneNor.tujanena.R.id.recycler_view);
        // A fresh empty list on each call, so B will start a first load again afterwards.
        items = new ArrayList<FeedItem>();
        page = 0;

    }

    @Override
    public void y() {
        this.H = true;
        // Detaches the refresh layout from its old parent, so it can be attached again when the
        // view is recreated.
        if (recyclerContainer != null) {
            ViewGroup vg = (ViewGroup) swipeRefresh.getParent();
            if (vg != null) {
                // Removes every child of that parent, not only swipeRefresh.
                vg.removeAllViews();

            }
        }
    }
    //Pull to refresh reloads the first batch of the current feed
    @Override
    public void d() {
        // The fetch methods don't check loading, so this reset only frees the scroll listener; a
        // request already in flight still runs its callback.
        loading = false;
        // page 1 becomes refreshMode 1, so the response replaces items instead of appending.
        page=1;
        if(feedType.equalsIgnoreCase("Trending DP"))
        {
            fetchTrending("hD" + a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH), "0", page,"0");
        } else if(feedType.equalsIgnoreCase("Popular DP"))
        {
            fetchPopular("hD" + a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH), "0", page,"0");
        }
        else {

            fetchCategory("hD" + a(com.ValneNor.tujanena.R.string.TAG_pt) + "yr" + a(com.ValneNor.tujanena.R.string.TAG_IMGNFRSH1), "0", page,"0",feedType);

        }

        // Stops the spinner after a fixed 2000 ms, whether or not the request has finished.
        swipeRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Returns "=" plus the package name, the value placed right after the TAG_zuujh key in each
     * URL.
     */
    public String getAppParam() {
        return "=" + g().getPackageName();
    }

    /**
     * Check if there is a network connection to make api calls
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) g().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    //Ensure the list gets scrolled back up to position 0
    //If an ImageFeedFragment is in view of the user
    @Override
    public void scrollToTop(){
        if(u())recyclerView.i(0);
    }


    /**
     * Required by Observer; it does nothing.
     */
    @Override
    public void update(Observable o, final Object arg) {
    }

}
