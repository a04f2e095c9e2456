package app.feed;

public class FeedInsertRunnable2 implements Runnable {

    public final FeedResponseListener2 listener;
    public final int position;


    @Override
    public void run() {

        // Reads the listener's batch list, so the count is the number of items just appended.
        // position is the fragment's list size before the append, where the range passed starts.
        listener.fragment.adapter.a_5.a(position, listener.items.size());
    }

    public FeedInsertRunnable2(FeedResponseListener2 listener, int position) {

        this.listener = listener;
        this.position = position;
    }
}
