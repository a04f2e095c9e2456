package app.feed;

public class FeedInsertRunnable implements Runnable {

    public final int position;
    public final ImageFeedResponseListener listener;

    public FeedInsertRunnable(ImageFeedResponseListener listener,
                              int position) {
        this.listener = listener;
        this.position = position;
    }

    /**
     * position is the list size before the append. Example: 20 old items and 10 new ones give (20,
     * 10).
     */
    @Override
    public void run() {
        this.listener.fragment.adapter.a_5.a(this.position,
                (this.listener.items.size()));
    }
}
