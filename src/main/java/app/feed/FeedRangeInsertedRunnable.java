package app.feed;

// Tells the adapter about the items appended from the given position on
public class FeedRangeInsertedRunnable implements Runnable {

    public final ImageFeedFragment2.Callback owner;
    public final int position;

    @Override public void run() {
        // With position 50 and 20 new items, the notified range starts at 50 and spans 20.
        owner.fragment.adapter.a_5.a(position, owner.items.size());
    }

    public FeedRangeInsertedRunnable(ImageFeedFragment2.Callback owner, int position) {
        super();
        this.owner = owner;
        this.position = position;

    }
}
