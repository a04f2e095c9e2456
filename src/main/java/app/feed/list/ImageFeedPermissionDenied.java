/*
 * Denial callback for ImageFeedAdapter's storage request; it forwards to the adapter's empty
 * onStorageDenied and returns false.
 */
package app.feed.list;

import app.feed.permission.PermissionCallback;

public class ImageFeedPermissionDenied extends PermissionCallback {
    public final ImageFeedAdapter adapter;

    @Override
    public boolean onResult() {
        this.adapter.onStorageDenied();
        return false;
    }
    public ImageFeedPermissionDenied(ImageFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
