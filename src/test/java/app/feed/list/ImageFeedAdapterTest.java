/*
 * A Robolectric test of a picture card on MainActivity's second tab. It checks that the picture
 * shows the served image's pixels. It checks that save asks for storage, then writes the file once
 * the permission result comes back. It checks that share and the WhatsApp button send that saved
 * file through the app's FileProvider. grantStorage answers the last permission request on any
 * activity, and ImageFeedAdapterV2Test reuses it. sharedIntent unwraps the chooser that each share
 * opens.
 */
package app.feed.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.feed.ImageFeedFragment;

import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFeedAdapterTest {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void thePictureLoadsAndSaveShareAndWhatsAppHandOnTheSavedFile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(1).performClick();
        // The page at index 1 is cast to ImageFeedFragment so that its list can be read directly.
        ViewGroup list = ((ImageFeedFragment) activity.pagerAdapter.b(1)).recyclerView;
        // Waits until the first card exists and its image has been replaced by a decoded bitmap.
        FeedHost.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.feedImage)).getDrawable() instanceof BitmapDrawable);
        View card = list.getChildAt(0);
        FeedServer.Item item = host.server.pictures.get(0);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) card.findViewById(R.id.feedImage)).getDrawable();
        // Compares the top-left ARGB pixel of the served image with the displayed bitmap. Hex
        // strings make a mismatch readable.
        int served = ImageIO.read(new URL(item.image)).getRGB(0, 0);
        assertEquals(Integer.toHexString(served), Integer.toHexString(shown.getBitmap().getPixel(0, 0)));

        String app = activity.getString(R.string.appNameEnglish);
        // The app saves into a folder named after appNameEnglish under external storage, with the
        // file named item.name written twice plus ".jpg". For a name "x", that is "xx.jpg".
        File folder = new File(Environment.getExternalStorageDirectory(), app);
        folder.mkdirs();
        File saved = new File(folder, item.name + item.name + ".jpg");
        // The first save asks; nothing is written until the grant comes back, which then saves.
        card.findViewById(R.id.save).performClick();
        assertFalse(saved.exists());
        // Delivering the granted result is what triggers the pending save. After that, the file
        // must be non-empty and the toast must name the folder.
        grantStorage(activity);
        assertTrue(saved.length() > 0);
        assertEquals("Image Saved to " + app, ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.share).performClick();
        Intent shared = sharedIntent(activity);
        // The shared stream is a content URI under the package name plus the provider suffix,
        // never a file path.
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".com.ValneNor.tujanena.bod.GenericFileProvider", uri.getAuthority());
        // What the receiving app reads through the app's FileProvider: the saved file.
        try (Cursor file = activity.getContentResolver().query(uri, null, null, null, null)) {
            file.moveToFirst();
            assertEquals(saved.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(saved.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        card.findViewById(R.id.like).performClick();
        // The like button sends its share intent pinned to the WhatsApp package, wrapped in a
        // chooser like share.
        assertEquals("com.whatsapp", sharedIntent(activity).getPackage());
    }

    /**
     * Grants in the shadow application every permission from the last request, then calls
     * onRequestPermissionsResult with its request code. The grant array has one entry, so only the
     * first permission is reported granted.
     */
    static void grantStorage(a.a.k.l activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /**
     * Asserts that the next started intent is a chooser and returns the intent it wraps.
     */
    private static Intent sharedIntent(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
