package app.feed;

import androidx.recyclerview.widget.RecyclerView;

// Notifies the adapter about the items appended from the given position on
public class InsertRangeTask implements Runnable {
    public final FeedResponseListener owner;
    public final int position;

    public InsertRangeTask(FeedResponseListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        RecyclerView.Adapter adapter = owner.fragment.adapter;
        // The range starts at the stored position, and the owner's current item count is
        // passed as the second value.
        int position = this.position;
        int size = owner.items.size();
        adapter.a_5.a(position, size);
    }
}
