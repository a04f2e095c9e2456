package app.feed;

// Tells the adapter about the items appended after the given position
public class FeedRangeInsertedRunnable implements Runnable {

    public final ImageFeedFragment2.Callback owner;
    public final int position;

    @Override public void run() {
        // With position 50 and 20 new items, the notified range starts at 51 and spans 20.
        owner.fragment.adapter.a_5.a(position + 1, owner.items.size());
    }

    public FeedRangeInsertedRunnable(ImageFeedFragment2.Callback owner, int position) {
        super();
        this.owner = owner;
        this.position = position;

    }
}
