/*
 * Turns a Volley JSON reply into FeedItem objects and merges them into a PagedImageFeedFragment's
 * feedItems, the same way FeedFragment.FeedLoadListener does for its fragment. mode 1 or an empty
 * list replaces the contents. Otherwise the batch is appended and a FeedInsertNotifierD is posted
 * with the old size. loading is cleared at the end whether or not parsing succeeded.
 */
package app.feed;

import com.android.volley.Response;

import java.util.ArrayList;

import app.feed.model.FeedItem;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedResponseListener implements Response.Listener {

    public final PagedImageFeedFragment fragment;
    public final ArrayList items;
    public final int mode;

    public FeedResponseListener(PagedImageFeedFragment fragment, ArrayList items, int mode) {
        this.fragment = fragment;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public void onResponse(Object rawResponse) {
        JSONObject response = (JSONObject) rawResponse;
        if (response.toString() != null) {
            try {
                JSONArray feed = response.getJSONArray("feed");
                for (int i = 0; i < feed.length(); i++) {
                    JSONObject o = feed.getJSONObject(i);
                    FeedItem item = new FeedItem();
                    item.id = Integer.valueOf(o.getString("id"));
                    item.name = o.getString("name");
                    item.status = o.getString("status");
                    item.image = o.getString("image");
                    o.getString("profilePic");
                    item.timeStamp = o.getString("timeStamp");
                    o.getString("url");
                    this.items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (this.mode != 1 && this.fragment.feedItems != null && this.fragment.feedItems.size() > 0) {
                // Example: 30 items and a batch of 10 give position 30, the index of the first
                // appended item.
                final int position = this.fragment.feedItems.size();
                this.fragment.feedItems.addAll(items);
                this.fragment.recyclerView.post(new FeedInsertNotifierD(this,
                        position));
            } else {
                this.fragment.feedItems.clear();
                this.fragment.feedItems.addAll(items);
                this.fragment.adapter.a_5.a();
            }
        }
        this.fragment.loading = false;
    }
}
