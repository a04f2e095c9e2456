/*
 * A mutable record with public fields and no checks, so unset strings stay null and id stays zero.
 */
package app.feed.model;

/**
 * One feed entry as the parsers fill it from feed[i]. timeStamp is epoch milliseconds and doubles
 * as the paging cursor.
 */
public class FeedItem {
    public int id;
    public String name, status, image, timeStamp;

    public FeedItem() {
    }
}
