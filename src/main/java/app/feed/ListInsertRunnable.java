/*
 * Counterpart of FeedInsertRunnable3 for PagedImageFeedFragment: it holds the start index and the
 * appended list, and when run passes both to that fragment's adapter.
 */
package app.feed;

import java.util.List;

public class ListInsertRunnable implements Runnable{
    public final PagedImageFeedFragment owner;
    public final List<?> newItems;
    public final int position;

    @Override
    public void run() {
        // Notify the adapter about the newly appended batch
        owner.adapter.a_5.a(position, newItems.size());
    }



    public ListInsertRunnable(PagedImageFeedFragment owner, List<?> newItems, int position)
    {
        this.owner = owner;
        this.newItems = newItems;
        this.position = position;
    }
}
