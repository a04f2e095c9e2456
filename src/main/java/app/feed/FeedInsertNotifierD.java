package app.feed;

/**
 * Runs later to send one follow-up call for a batch appended to listener.items.
 */
public class FeedInsertNotifierD implements Runnable {
    public final FeedResponseListener listener;
    public final int position;

    public FeedInsertNotifierD(FeedResponseListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        // Passes position and this batch's size: position 50 with 20 items gives (50, 20).
        listener.fragment.adapter.a_5.a(position, listener.items.size());
    }
}
