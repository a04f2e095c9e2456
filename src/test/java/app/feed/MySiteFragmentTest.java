/*
 * Robolectric tests of the menu page reached through MainActivity's seventh tab: the search box,
 * the two store rows and the share row. Each test builds a fresh MainActivity with menu(), taps a
 * view, then reads the intent the activity tried to start from the shadow's queue. tap() pairs the
 * click with that read, so each call consumes exactly one queued intent. The FeedHost rule
 * supplies the server whose request log the search test counts.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.Activities.SearchSubsActivity;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu page, MainActivity's last tab; the rows that open the feed screens are tested with those. */
@RunWith(RobolectricTestRunner.class)
public class MySiteFragmentTest {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void searchBoxOpensTheSearchOnlyForTwoCharactersOrMore() {
        MainActivity main = menu();
        EditText box = main.findViewById(R.id.searchEditText);
        View searchButton = main.findViewById(R.id.search_container);
        String hint = "search in Hindi language ";
        box.setText("a");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(hint, box.getHint().toString());
        // The hint is cleared first so that the next assertion proves the empty-query path sets it
        // again, rather than the first attempt's hint still showing.
        box.setHint(null);
        box.setText("");
        searchButton.performClick();
        assertEquals(hint, box.getHint().toString());
        // Null means neither short query left an intent in the queue.
        assertNull(shadowOf(main).getNextStartedActivity());

        box.setText("ok");
        searchButton.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchSubsActivity.class.getName(), intent.getComponent().getClassName());
        SearchSubsActivity search = Robolectric.buildActivity(SearchSubsActivity.class, intent).setup().get();
        assertEquals("ok", search.getActionBar().getTitle());
        // Polls until exactly two requests with ydir=ok have reached the server, since the search
        // screen loads asynchronously.
        FeedHost.waitFor(() -> host.requests("ydir=ok") == 2);
    }

    @Test
    public void storeRowsOpenTheListingAndShareRowOpensAChooser() {
        MainActivity main = menu();
        String web = "https://play.google.com/store/apps/details?id=com.ValneNor.tujanena";
        // No app resolves the market scheme yet, so both rows fall back to https store pages.
        assertEquals(web, tap(main, R.id.row_view_site).getDataString());
        assertEquals("https://play.google.com/store/search?q=pub:ValneNor", tap(main, R.id.row_admin).getDataString());

        // With the store app installed, both rows open the listing in it.
        String listing = "market://details?id=com.ValneNor.tujanena";
        String publisher = "market://search?q=pub:ValneNor";
        // Registering this ResolveInfo for ACTION_VIEW on both market URIs makes the package
        // manager report a store app, and the rows then pin their intents to its package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(listing)), store);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(publisher)), store);
        Intent opened = tap(main, R.id.row_view_site);
        assertEquals(listing, opened.getDataString());
        assertEquals("com.android.vending", opened.getComponent().getPackageName());
        opened = tap(main, R.id.row_admin);
        assertEquals(publisher, opened.getDataString());
        assertEquals("com.android.vending", opened.getComponent().getPackageName());

        // Share wraps an ACTION_SEND text/plain intent in a chooser, and its text carries the
        // app's store details link.
        Intent chooser = tap(main, R.id.row_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    /**
     * Builds the main screen and selects tab index 6, the seventh and last, where the menu rows
     * live.
     */
    private static MainActivity menu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(6).performClick();
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
        return main;
    }

    /**
     * Clicks the view with the given id and returns the next started intent, or null if the click
     * started nothing.
     */
    private static Intent tap(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
