/*
 * Asks for one runtime permission and routes the answer to one of two callbacks. The caller sets
 * onGranted and onDenied, calls start with a request code, and forwards the activity's results to
 * onRequestPermissionsResult. requestCode holds -1 while no ask is pending, so results with
 * another code, or a second result for the same ask, are ignored.
 */
package app.feed.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * One runtime permission for one activity. The activity hands its results on through
 * onRequestPermissionsResult, and only the result with this request's code is acted on.
 */
public class PermissionRequest {
    /**
     * Neither callback is checked for null; each must be set before the path that calls it runs.
     */
    public PermissionCallback onGranted;
    public PermissionCallback onDenied;
    public final Activity activity;
    public final String permission;
    /**
     * -1 means nothing is pending; start sets it only when the system dialog is actually
     * requested.
     */
    public int requestCode = -1;

    public PermissionRequest(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    /**
     * Reports granted at once when the permission is already held (always so before API 23),
     * otherwise asks the user with this code.
     */
    public void start(int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // requestCode stays -1 on this path, so a stray later result carrying this code is
            // ignored.
            onGranted.onResult();
            return;
        }
        requestCode = code;
        activity.requestPermissions(new String[]{permission}, code);
    }

    public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
        // Example: after start(7), a result with code 3 returns here untouched, and a result with
        // code 7 is handled once.
        if (code != requestCode) {
            return;
        }
        // One answer per ask: a later ask with the same code is not this request's.
        requestCode = -1;
        // An interrupted request gives no results, which counts as denied.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            onGranted.onResult();
        } else {
            onDenied.onResult();
        }
    }
}
