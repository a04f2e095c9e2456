/*
 * Handles the reply to ImageFeedFragment2.fetchTrending. It parses the "feed" array into the
 * per-request list and appends that batch to the fragment's items, or fills them when empty. It
 * then clears loading and dismisses the progress dialog. It takes no mode, so a trending reply
 * never prepends and never replaces a list that already has entries; ImageFeedErrorListener covers
 * the failure path with the same cleanup.
 */
package app.feed;

import app.feed.model.FeedItem;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFeedResponseListener implements Response.Listener {

    public final ArrayList items;
    public final ImageFeedFragment2 fragment;

    public ImageFeedResponseListener(ImageFeedFragment2 fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onResponse(Object rawResponse) {
        JSONObject response = (JSONObject) rawResponse;
        if (response.toString() != null) {
            try {
                JSONArray feedArray = response.getJSONArray("feed");
                for (int i = 0; i < feedArray.length(); i++) {
                    JSONObject o = feedArray.getJSONObject(i);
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
            // The old size is handed to the posted runnable, where the inserted range starts. An
            // empty list is replaced instead.
            if (this.fragment.items != null && this.fragment.items.size() > 0) {
                final int pos = this.fragment.items.size();
                this.fragment.items.addAll(items);
                // FeedInsertRunnable reads this listener's items, so the count it passes is the
                // batch size. Example: 20 items plus 10 give pos 20 and the range (20, 10).
                this.fragment.recyclerView.post(new FeedInsertRunnable(this, pos));
            } else {
                this.fragment.items.clear();
                this.fragment.items.addAll(items);
                this.fragment.adapter.a_5.a();
            }
            this.fragment.loading = false;
            if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.dismiss();
            }
        } else {
            this.fragment.loading = false;
        }
    }
}
