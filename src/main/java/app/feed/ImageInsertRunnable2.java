package app.feed;

public class ImageInsertRunnable2 implements Runnable {

    public final ImageResponseListener owner;
    public final int position;


    @Override
    public void run() {

        // Reads the response's batch list, so the count is the size of this page only.
        // position is the list size before the append. The range starts at position.
        owner.fragment.adapter.a_5.a(position, owner.items.size());
    }

    public ImageInsertRunnable2(ImageResponseListener owner, int position) {

        this.owner = owner;
        this.position = position;
    }
}
