/*
 * Parses a category feed response into FeedItem objects and merges them into the fragment's list.
 * Each entry of the "feed" array becomes one item in the batch list that fetchCategory passed in.
 * With refresh mode 1, or an empty fragment list, the batch replaces the list; otherwise it is
 * appended and the new range is reported from a posted FeedItemRangeInsertRunnable. Both branches
 * then clear loading and close the progress dialog.
 */
package app.feed;

import app.feed.model.FeedItem;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedResponseListener4 implements Response.Listener {

    public final ImageFeedFragment6 fragment;
    public final ArrayList<FeedItem> items;
    public final int refreshMode;

    public FeedResponseListener4(ImageFeedFragment6 fragment, ArrayList<FeedItem> items, int refreshMode){
        this.fragment = fragment;
        this.items =  items;
        this.refreshMode = refreshMode;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject jsonObj = (JSONObject) response;
        if (jsonObj.toString()!= null) {

            try {
                // Getting JSON Array node
                JSONArray feed = jsonObj.getJSONArray("feed");

                // looping through all feed items
                for (int i = 0; i < feed.length(); i++) {
                    JSONObject trend = feed.getJSONObject(i);
                    FeedItem item = new FeedItem();
                    // Integer.valueOf throws NumberFormatException for a non-numeric id, and the
                    // JSONException catch below does not handle that.
                    item.id = Integer.valueOf(trend.getString("id"));
                    item.name = trend.getString("name");
                    item.status = trend.getString("status");
                    item.image = trend.getString("image");
                    // These values are discarded, but a missing key still throws and ends parsing.
                    trend.getString("profilePic");
                    item.timeStamp = trend.getString("timeStamp");
                    trend.getString("url");

                    items.add(item);
                }

            } catch (JSONException e) {
                // A parse failure keeps the items added so far, and the merge below still runs
                // with that partial batch.
                e.printStackTrace();
            }



            // update recycler view
            if (refreshMode==1 || fragment.items.size() <= 0) {
                // Reached on a full refresh (refreshMode 1) or when nothing is shown yet; the
                // fragment's list keeps its identity and only its contents are swapped.
                fragment.items.clear();
                fragment.items.addAll(items);
                fragment.adapter.a_5.a();
            }
            else{
                // Example: with 50 items shown and 20 parsed, size is 50, and the runnable reports
                // 20 items starting at position 50.
                int size = fragment.items.size();
                fragment.items.addAll(items);
                // The notification runs later from the recycler view's message queue, after the
                // list already holds the new items.
                fragment.recyclerView.post(new FeedItemRangeInsertRunnable(this, size));
            }

            // Cleared in both branches so the scroll listener may ask for the next page.
            fragment.loading = false;
            if (fragment.progressDialog!=null && fragment.progressDialog.isShowing()){
                fragment.progressDialog.dismiss();
            }
        }
        else{
            fragment.loading = false;
            if (fragment.progressDialog!=null && fragment.progressDialog.isShowing()){
                fragment.progressDialog.dismiss();
            }
        }

    }
}
