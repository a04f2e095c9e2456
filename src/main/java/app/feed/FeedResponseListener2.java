/*
 * Handles a Volley JSON response for TrendingFeedFragment: parses the "feed" array into FeedItem
 * objects in the batch list given to the constructor, then merges that batch into the fragment's
 * items. A non-empty list is appended to, with the insert notice posted through
 * FeedInsertRunnable2 carrying the old size; an empty one is cleared, refilled and fully
 * refreshed. Every path ends by clearing loading and dismissing a showing progress dialog.
 */
package app.feed;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.model.FeedItem;

public class FeedResponseListener2 implements Response.Listener {

    public final TrendingFeedFragment fragment;
    public final ArrayList items;

    @Override
    public void onResponse(Object response) {
        JSONObject jsonResponse = (JSONObject) response;

        if (jsonResponse.toString() != null) {
            try {

                JSONArray feedArray;
                feedArray = jsonResponse.getJSONArray("feed");

                for (int i = 0; i < feedArray.length(); i++) {

                    JSONObject wpObj = feedArray.getJSONObject(i);

                    FeedItem item = new FeedItem();
                    item.id = Integer.valueOf(wpObj.getString("id"));
                    item.name = wpObj.getString("name");
                    item.status = wpObj.getString("status");
                    item.image = wpObj.getString("image");
                    // profilePic and url are discarded, but getString throws on a missing key, so
                    // they must still be present or parsing stops here.
                    wpObj.getString("profilePic");
                    item.timeStamp = wpObj.getString("timeStamp");
                    wpObj.getString("url");
                    // adding item to blog posts array
                    items.add(item);

                }
            } catch (JSONException e) {
                // An error ends the loop early; items parsed before it, possibly none, stay in the
                // batch and are still merged below.
                e.printStackTrace();
            }

            // Example: 30 items and a batch of 10 leave 40, and the posted runnable reports 10
            // items starting at position 30.
            if (fragment.items != null && fragment.items.size() > 0) {
                //get current size before adding more items
                int size = fragment.items.size();

                //add new items
                fragment.items.addAll(items);

                //notify the adapter that items are added
                TrendingFeedFragment.getRecyclerView(fragment).post(new FeedInsertRunnable2(this,
                        size));

            } else {

                fragment.items.clear();

                fragment.items.addAll(items);

                fragment.adapter.a_5.a();
            }

            fragment.loading = false;

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                fragment.progressDialog.dismiss();

        } else {

            fragment.loading = false;

            if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                fragment.progressDialog.dismiss();
        }
    }

    public FeedResponseListener2(TrendingFeedFragment fragment, ArrayList items) {

        this.fragment = fragment;
        this.items = items;
    }
}
