/*
 * A Robolectric test of saving and sharing on the picture tab of SearchSubsActivity, opened for
 * the query "romantic". Save requests WRITE_EXTERNAL_STORAGE and writes the JPEG only after the
 * grant, also inserting a MediaStore row typed image/jpeg. saveAndShare returns false and writes
 * nothing for a name that climbs out of the folder. Share only shows the downloading toast, and
 * starts nothing, when the FileProvider is missing.
 */
package app.feed.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.feed.ImageFeedFragment5;

import com.ValneNor.tujanena.Activities.SearchSubsActivity;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFeedAdapterV2Test {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void saveAsksForStorageAndRegistersAJpegAndTheRulesRefuseOutsidePathsAndUndeclaredProviders() {
        // Both static query fields are set before the activity is built, because the screen and
        // its picture fragment read them when they load.
        SearchSubsActivity.title = "romantic";
        ImageFeedFragment5.searchQuery = "romantic";
        SearchSubsActivity activity = Robolectric.buildActivity(SearchSubsActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        // The fragment at index 1 is the picture page; its adapter is called directly further
        // down.
        ImageFeedFragment5 page = (ImageFeedFragment5) activity.pagerAdapter.b(1);
        ViewGroup list = page.recyclerView;
        FeedHost.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.feedImage)).getDrawable() instanceof BitmapDrawable);
        View card = list.getChildAt(0);
        // The expected item is the first served picture in the romantic category; get() fails the
        // test if there is none.
        FeedServer.Item item = host.server.pictures.stream().filter(p -> p.category.equals("romantic")).findFirst().get();
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.appNameEnglish));
        folder.mkdirs();

        card.findViewById(R.id.save).performClick();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The file waits for the answer, which this screen hands back; the gallery row is a JPEG.
        File saved = new File(folder, item.name + item.name + ".jpg");
        assertFalse(saved.exists());
        // The grant is delivered to this activity, not to MainActivity, so this screen must
        // forward the result to the adapter's pending save.
        ImageFeedAdapterTest.grantStorage(activity);
        assertTrue(saved.exists());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The first insert recorded by the shadow resolver is the gallery entry for the save.
        assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));

        // "../" names "../../.jpg": the folder's grandparent, which exists and could be written.
        File outside = new File(folder.getParentFile().getParentFile(), ".jpg");
        // The third argument is passed as the test needs; only the false result and the absence of
        // the outside file are checked.
        assertFalse(page.adapter.saveAndShare(card.findViewById(R.id.feedImage), "../", 3));
        assertFalse(outside.exists());

        // Without the provider the manifest declares, share ends in the toast and starts nothing.
        shadowOf(activity.getPackageManager()).removeProvider(new ComponentName(activity, FileProvider.class));
        // Clearing the queue first means a null afterwards can only come from this share tap.
        shadowOf(activity).clearNextStartedActivities();
        card.findViewById(R.id.share).performClick();
        assertEquals("Image Downloading...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
