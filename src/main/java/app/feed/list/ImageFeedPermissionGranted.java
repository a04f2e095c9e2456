/*
 * Grant callback for ImageFeedAdapter's storage request. It stores 99 under PermiGrant in the
 * private permission_prefs preferences with a blocking commit, then returns true.
 */
package app.feed.list;

import android.content.SharedPreferences;

import app.feed.permission.PermissionCallback;

public class ImageFeedPermissionGranted extends PermissionCallback {
    public final ImageFeedAdapter adapter;

    @Override
    public boolean onResult() {
      SharedPreferences.Editor editor=adapter.context.getSharedPreferences("permission_prefs", adapter.context.MODE_PRIVATE).edit();
        editor.putInt("PermiGrant",99);
        editor.commit();
        return true;
    }
    public ImageFeedPermissionGranted(ImageFeedAdapter adapter) {
        this.adapter = adapter;
    }
}
