package app.feed;

import app.feed.list.FeedAdapter3;

/**
 * Posted after a category append. It passes index and the batch size, so 50 existing items and
 * 20 new ones give (50, 20).
 */
public class NotifyCategoryItemsAddedRunnable implements Runnable {
    public final CategoryResponseListener listener;
    public final int index;

    public NotifyCategoryItemsAddedRunnable(CategoryResponseListener listener, int index) {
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
