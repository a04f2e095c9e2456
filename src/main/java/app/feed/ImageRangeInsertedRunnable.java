package app.feed;

// Tells the adapter about the items appended from the given position on
public class ImageRangeInsertedRunnable implements Runnable {

    public final ImageFeedFragment3.Callback owner;
    public final int position;

    @Override public void run() {
        // position is the pre-append size: for 30 old and 10 new items, the range is 30, count 10.
        owner.fragment.adapter.a_5.a(position, owner.items.size());
    }

    public ImageRangeInsertedRunnable(ImageFeedFragment3.Callback owner, int position) {
        super();
        this.owner = owner;
        this.position = position;

    }
}
