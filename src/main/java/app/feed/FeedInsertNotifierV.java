package app.feed;

/**
 * Runs later to send one follow-up call for a batch appended to holder.items.
 */
public class FeedInsertNotifierV implements Runnable {
    public final ImageFeedFragment.ImageFeedHolderC holder;
    public final int position;

    public FeedInsertNotifierV(ImageFeedFragment.ImageFeedHolderC holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void run() {
        // Passes position and this batch's size: position 50 with 20 items gives (50, 20).
        holder.outer.adapter.a_5.a(position, holder.items.size());
    }
}
