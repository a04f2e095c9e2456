/*
 * A plain holder whose final fields are set once in the constructor; the list is kept by reference
 * and is not copied.
 */
package app.feed;

import app.feed.model.FeedItem;

import java.util.List;

// What a deferred range-inserted notification needs: the fragment and the page just loaded
public class ItemListener {

    public final TrendingFeedFragment fragment;
    public final List<FeedItem> items;

    public ItemListener(TrendingFeedFragment fragment, List<FeedItem> items) {
        this.fragment = fragment;
        this.items = items;
    }
}
