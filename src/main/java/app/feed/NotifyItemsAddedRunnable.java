package app.feed;

import app.feed.list.FeedAdapter3;

/**
 * Posted after an append. It passes index and the batch size, so 50 existing items and 20 new
 * ones give (50, 20).
 */
public class NotifyItemsAddedRunnable implements Runnable {
    public final FeedResponseListener3 listener;
    public final int index;

    public NotifyItemsAddedRunnable(FeedResponseListener3 listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        FeedAdapter3 adapter = listener.fragment.adapter;
        int i = index;
        int j = listener.items.size();
        adapter.a_5.a(i, j);
    }
}
