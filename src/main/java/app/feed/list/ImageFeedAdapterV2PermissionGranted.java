/*
 * Grant callback for ImageFeedAdapterV2's storage request. It writes 99 under the key PermiGrant
 * in the private permission_prefs store, committing synchronously, and reports true.
 */
package app.feed.list;

import android.content.SharedPreferences;

import app.feed.permission.PermissionCallback;

public class ImageFeedAdapterV2PermissionGranted extends PermissionCallback {
    public final ImageFeedAdapterV2 adapter;

    @Override
    public boolean onResult() {
      SharedPreferences.Editor editor=adapter.context.getSharedPreferences("permission_prefs", adapter.context.MODE_PRIVATE).edit();
        editor.putInt("PermiGrant",99);
        editor.commit();
        return true;
    }
    public ImageFeedAdapterV2PermissionGranted(ImageFeedAdapterV2 adapter) {
        this.adapter = adapter;
    }
}
