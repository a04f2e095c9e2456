/*
 * A single-method callback, subclassed once for each outcome and stored on a PermissionRequest.
 */
package app.feed.permission;

/**
 * Called by a PermissionRequest once the answer is known. The return value is not read.
 */
public abstract class PermissionCallback {
    public abstract boolean onResult();
}
