/*
 * Runs later and passes position, together with the size of owner.items read at run time rather
 * than at construction, to a_5.a on owner.fragment's adapter.
 */
package app.feed;

public class ItemsInsertedRunnable implements Runnable {
    public final FeedFragment2.Callback owner;
    public final int position;

    public ItemsInsertedRunnable(final FeedFragment2.Callback owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.fragment.adapter.a_5.a(position, owner.items.size());
    }
}
