/*
 * Gives screens one place to open the two category activities and to build runtime permission
 * requests for an activity. The static launchers hand their arguments over through public static
 * fields of the target activity, written just before startActivity. The instance half only keeps
 * the activity, so that each PermissionRequest it builds is bound to that activity.
 */
package a.q;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.feed.permission.PermissionRequest;

import com.ValneNor.tujanena.Activities.ImagesSubsActivity;
import com.ValneNor.tujanena.Activities.ReaderSubsActivity;

/**
 * The app's own helper: opens the category screens and builds permission requests.
 */
public class w {
    public final Activity activity;

    public w(Activity activity) {
        this.activity = activity;
    }

    public static w a(Activity activity) {
        return new w(activity);
    }

    /**
     * The request comes back with no callbacks: onGranted and onDenied must be set before start is
     * called, because start calls them without a null check.
     */
    public PermissionRequest a(String permission) {
        return new PermissionRequest(activity, permission);
    }

    /**
     * Opens the text screen for one category code. Both statics are overwritten, because
     * ReaderSubsActivity fills them only when they are null.
     */
    public static void a(Context context, String code, String title) {
        ReaderSubsActivity.category = code;
        ReaderSubsActivity.title = title;
        context.startActivity(new Intent(context, ReaderSubsActivity.class));
    }

    /**
     * Opens the picture screen for one image category, or "Trending DP" / "Popular DP".
     */
    public static void b(Context context, String category, String title) {
        ImagesSubsActivity.category = category;
        ImagesSubsActivity.title = title;
        context.startActivity(new Intent(context, ImagesSubsActivity.class));
    }
}
