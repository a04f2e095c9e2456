package app.feed;

import app.feed.model.FeedItem;

import java.util.List;

/*
 * Tells the adapter about the entries appended from the given position on.
 *
 * It is posted to the RecyclerView, so it runs on the UI thread.
 */
public class ImagesInsertedRunnable implements Runnable {
    public final ImageFeedFragment4 fragment;
    public final List<FeedItem> items;
    public final int position;

    public ImagesInsertedRunnable(final ImageFeedFragment4 fragment, final List<FeedItem> items, final int position) {
        this.fragment = fragment;
        this.items = items;
        this.position = position;
    }

    @Override
    public void run() {
        // position is the list size before the append, and items holds only the appended entries,
        // so the count matches what was added.
        fragment.adapter.a_5.a(position, items.size());
    }
}
