/*
 * Parses a Volley JSON reply for CategoryFeedFragment and merges it into the fragment's items.
 * Each element of the "feed" array becomes a FeedItem in the batch list passed in by loadCategory.
 * The batch is inserted at the top when prepend is 1, appended when the list already has rows, and
 * otherwise replaces the list. The append case posts a NotifyCategoryItemsAddedRunnable, which
 * reads this listener's fragment and batch. Every path ends by clearing loading and dismissing the
 * dialog.
 */
package app.feed;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.model.FeedItem;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryResponseListener implements Response.Listener<JSONObject> {
    public final CategoryFeedFragment fragment;
    public final ArrayList<FeedItem> items;
    public final int prepend;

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
            if (prepend == 1) {
                // Put the new items at the top and scroll there
                fragment.items.addAll(0, items);
                RecyclerView.Adapter adapter = fragment.adapter;
                // Example: a batch of 5 lands at positions 0 to 4, and the adapter call receives
                // (0, 5).
                adapter.a_5.a(0, items.size());
                CategoryFeedFragment.getRecyclerView(fragment).h(0);
            } else if (fragment.items != null && fragment.items.size() > 0) {
                // The size before addAll becomes the start index that the posted runnable passes
                // on.
                final int itemsSize = fragment.items.size();
                fragment.items.addAll(items);
                CategoryFeedFragment.getRecyclerView(fragment).post(new NotifyCategoryItemsAddedRunnable(this, itemsSize));
            } else {
                // When the list is empty the batch replaces it, and a_5.a is called without a
                // range.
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

    public CategoryResponseListener(CategoryFeedFragment fragment, ArrayList<FeedItem> items, int prepend) {
        this.fragment = fragment;
        this.items = items;
        this.prepend = prepend;
    }
}
