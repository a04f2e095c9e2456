package app.feed;

public class ItemInsertRunnable implements Runnable {

    public final ItemListener owner;
    public final int position;


    @Override
    public void run() {

        // Count comes from the owner's batch list.
        ItemListener l = owner;

        // position is the list size before the append. The range starts at position.
        l.fragment.adapter.a_5.a(position, l.items.size());
    }

    public ItemInsertRunnable(ItemListener owner, int position) {

        this.owner = owner;
        this.position = position;
    }
}
