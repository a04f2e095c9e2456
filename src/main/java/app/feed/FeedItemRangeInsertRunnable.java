/*
 * Posted to the recycler view after a batch is appended, it passes the stored start position and
 * the listener's batch size to adapter.a_5.a.
 */
package app.feed;

public class FeedItemRangeInsertRunnable implements Runnable {

    public final FeedResponseListener4 listener;
    public final int position;

    public FeedItemRangeInsertRunnable(FeedResponseListener4 listener, int position){
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.fragment.adapter.a_5.a(this.position, listener.items.size());
    }
}
