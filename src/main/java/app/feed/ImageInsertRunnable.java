package app.feed;

public class ImageInsertRunnable implements Runnable {

    public final int position;
    public final TrendingImageFeedFragment.ImageLoadListener loadListener;

    public ImageInsertRunnable(TrendingImageFeedFragment.ImageLoadListener loadListener, int position) {
        this.loadListener = loadListener;
        this.position = position;
    }

    /**
     * Runs after being posted. It passes position and the batch size; for example, old size 20
     * with 10 new items gives (20, 10).
     */
    @Override
    public void run() {
        this.loadListener.fragment.adapter.a_5.a(position,
                (this.loadListener.items.size()));
    }
}
