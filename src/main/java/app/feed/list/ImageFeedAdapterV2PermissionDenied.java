/*
 * Denial callback for ImageFeedAdapterV2's storage request; it calls the adapter's empty
 * onStorageDenied and reports false.
 */
package app.feed.list;

import app.feed.permission.PermissionCallback;

public class ImageFeedAdapterV2PermissionDenied extends PermissionCallback {
    public final ImageFeedAdapterV2 adapter;

    @Override
    public boolean onResult() {
        this.adapter.onStorageDenied();
        return false;
    }
    public ImageFeedAdapterV2PermissionDenied(ImageFeedAdapterV2 adapter) {
        this.adapter = adapter;
    }
}
