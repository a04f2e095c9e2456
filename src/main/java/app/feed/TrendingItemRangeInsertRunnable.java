/*
 * Same body as the other range runnables: it reports owner.items.size() items from the stored
 * position through owner.outer.adapter.a_5.a.
 */
package app.feed;

public class TrendingItemRangeInsertRunnable implements Runnable {

    public final FeedFragment4.Callback owner;
    public final int position;

    public TrendingItemRangeInsertRunnable(FeedFragment4.Callback owner, int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.outer.adapter.a_5.a(this.position, owner.items.size());
    }
}
