package app.feed;

/**
 * Posted by ImageFeedHolderC after it appends a response to the enclosing fragment's feedItems.
 */
public class FeedInsertNotifierC implements Runnable {
    public final ImageFeedFragment.ImageFeedHolderC holder;
    public final int position;

    public FeedInsertNotifierC(ImageFeedFragment.ImageFeedHolderC holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        // holder.items holds only this response's items. Position 50 with 20 items gives (50, 20).
        holder.outer.adapter.a_5.a(position, holder.items.size());
    }
}
