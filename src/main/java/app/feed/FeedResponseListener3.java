/*
 * Parses a Volley JSON reply for FeedFragment3 and merges the parsed FeedItems into the fragment's
 * items. loadTrendingFeed registers it with a fresh batch list, and loadFeed also creates one only
 * to hand its fragment and batch to NotifyItemsAddedRunnable. Each "feed" element becomes a
 * FeedItem in the batch. The batch is appended when the fragment already has rows and otherwise
 * replaces the list. Every path clears loading and dismisses the dialog.
 */
package app.feed;

import app.feed.model.FeedItem;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedResponseListener3 implements Response.Listener<JSONObject> {
    public final FeedFragment3 fragment;
    public final ArrayList<FeedItem> items;

    @Override
    public void onResponse(JSONObject response) {
        if (response.toString() != null) {
            try {
                // A missing key throws JSONException and ends the loop; items parsed before it
                // stay in the batch and are still merged below.
                JSONArray jsonArray = response.getJSONArray("feed");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    FeedItem item = new FeedItem();
                    item.id = Integer.valueOf(jsonObject.getString("id"));
                    item.name = jsonObject.getString("name");
                    item.status = jsonObject.getString("status");
                    item.image = jsonObject.getString("image");
                    jsonObject.getString("profilePic");
                    item.timeStamp = jsonObject.getString("timeStamp");
                    jsonObject.getString("url");
                    items.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (fragment.items != null && fragment.items.size() > 0) {
                final int itemsSize = fragment.items.size();
                fragment.items.addAll(items);
                // Example: with 30 rows and a batch of 10, addAll puts the batch at positions 30
                // to 39, and the posted runnable passes 30 and 10.
                FeedFragment3.getRecyclerView(fragment).post(new NotifyItemsAddedRunnable(this, itemsSize));
            } else {
                fragment.items.clear();
                fragment.items.addAll(items);
                fragment.adapter.a_5.a();
            }
            fragment.loading = false;
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        } else {
            fragment.loading = false;
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        }
    }

    public FeedResponseListener3(FeedFragment3 fragment, ArrayList<FeedItem> items) {
        this.fragment = fragment;
        this.items = items;
    }
}
