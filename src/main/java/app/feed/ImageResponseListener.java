/*
 * Handles a Volley JSON response for ImageFeedFragment5: parses the "feed" array into FeedItem
 * objects in the batch list given to the constructor, then merges the batch into the fragment's
 * items as mode selects. Mode 1 inserts at the front with an immediate notice; otherwise a
 * non-empty list is appended to, with the notice posted through ImageInsertRunnable2, and an empty
 * one is cleared, refilled and fully refreshed. The loading flag is cleared on every path.
 */
package app.feed;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feed.model.FeedItem;

public class ImageResponseListener implements Response.Listener {

    public final ImageFeedFragment5 fragment;
    public final ArrayList items;
    public final int mode;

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
                // An error ends the loop early; items parsed before it stay in the batch and are
                // still merged below.
                e.printStackTrace();
            }

            if (mode == 1) {
                fragment.items.addAll(0, items);
                fragment.adapter.a_5.a(0, items.size());
                ImageFeedFragment5.recyclerViewOf(fragment).h(0);
            } else {
                // Example: 50 items and a batch of 20 leave 70, and the runnable reports 20 items
                // starting at position 50.
                if (fragment.items != null && fragment.items.size() > 0) {
                    //get current size before adding more items
                    int size = fragment.items.size();
                    //add new items
                    fragment.items.addAll(items);
                    //notify the adapter that items are added
                    ImageFeedFragment5.recyclerViewOf(fragment).post(new
                            ImageInsertRunnable2(this, size));

                } else {

                    fragment.items.clear();
                    fragment.items.addAll(items);
                    fragment.adapter.a_5.a();
                }

            }
        }

        fragment.loading = false;
    }

    public ImageResponseListener(ImageFeedFragment5 fragment, ArrayList items, int mode) {

        this.fragment = fragment;
        this.items = items;
        this.mode = mode;
    }
}
