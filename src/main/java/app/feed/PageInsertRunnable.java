package app.feed;

public class PageInsertRunnable implements Runnable {

    public final int position;
    public final FeedFragment.FeedLoadListener loadListener;

    public PageInsertRunnable(FeedFragment.FeedLoadListener loadListener,
                              int position) {
        this.loadListener = loadListener;
        this.position = position;
    }

    /**
     * position is the list size before the append. Example: 20 old items and 10 new ones give (20,
     * 10).
     */
    @Override
    public void run() {
        this.loadListener.fragment.adapter.a_5.a(this.position,
                (this.loadListener.items.size()));
    }
}
