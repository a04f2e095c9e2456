/*
 * Robolectric tests of MainActivity as the app's start screen. They cover the seven tabs and that
 * each feed tab requests and shows its own feed, checked card by card against FeedServer's answer
 * for the same route. They cover the rating dialog on back, where yes opens the store and no ends
 * the process, and the first interstitial load. They check that a storage grant is stored only for
 * the matching request code, and that reselecting a tab scrolls its list to the top. pressBack
 * feeds key events to the activity the way its window would, then drains the main looper so posted
 * work runs.
 */
package com.ValneNor.tujanena.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void startShowsSevenTabsAndTheFirstPageFromTheServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.tabLayout.getChildAt(0);
        // The tab strip's first child holds one view per tab; there are seven, the last being the
        // menu page.
        assertEquals(7, tabs.getChildCount());
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        FeedHost.waitFor(() -> list.getChildCount() > 0);
        TextView text = list.getChildAt(0).findViewById(R.id.icon);
        assertEquals(host.server.texts.get(0).status, text.getText().toString());
        // The first page's cards come from the /h/Oldfreshyrz feed.
        assertTrue(host.requests("/h/Oldfreshyrz") > 0);
    }

    @Test
    public void eachFeedTabShowsTheCardsOfItsOwnFeed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Path, family and picture variant r of each tab's feed (FeedServer's routes).
        String[][] feeds = {{"/h/Oldfreshyrz", "latestTexts", ""}, {"/chD/pictures/yr/feed", "pictures", "1"},
                {"/chD/pictures/yr/feed", "pictures", "7"}, {"/pictures/latest/yr/feed", "latestPictures", ""},
                {"/hD/pictures/yr/feed", "pictures", "1"}, {"/hD/pictures/yr/feed", "pictures", "5"}};
        for (int tab = 0; tab < feeds.length; tab++) {
            String[] feed = feeds[tab];
            ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(tab).performClick();
            AbsListView list = activity.pagerAdapter.b(tab).getView().findViewById(R.id.recycler_view);
            assertTrue(list.isShown());
            // A tab passes if any logged request starts with its path plus "?" and, when a variant
            // is given, ends with "&r=" and that variant. For tab 2 that means a URI ending
            // "&r=7".
            assertTrue(host.server.requests.stream().anyMatch(uri -> uri.startsWith(feed[0] + "?")
                    && (feed[2].isEmpty() || uri.endsWith("&r=" + feed[2]))));
            // Asks the server for the answer it gives that family and variant, so the expected
            // cards match what the tab received.
            List<FeedServer.Item> items = host.server.answer(feed[1], feed[2].isEmpty() ? Map.of() : Map.of("r", feed[2]));
            FeedHost.waitFor(() -> list.getChildCount() > 0);
            // getCount is the adapter's full size, while the loop below checks only the children
            // laid out on screen.
            assertEquals(items.size(), list.getCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                View card = list.getChildAt(i);
                if (tab == 0) {
                    assertEquals(items.get(i).status, ((TextView) card.findViewById(R.id.icon)).getText().toString());
                } else {
                    ImageView picture = card.findViewById(R.id.feedImage);
                    FeedHost.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
                    // Pixel (1,1) of each shown bitmap must equal the same pixel of the image
                    // downloaded from the item's URL.
                    int shown = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(1, 1);
                    int expected = BitmapFactory.decodeStream(new URL(items.get(i).image).openStream()).getPixel(1, 1);
                    assertEquals("tab " + tab + " card " + i, expected, shown);
                }
            }
        }
    }

    @Test
    public void backAsksForARatingUntilYesOpensTheStore() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        pressBack(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects are posted, so the main looper is drained before the dialog and
        // intent are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.playStoreLink), store.getDataString());
        assertEquals(13486, activity.getSharedPreferences("your_prefs", Context.MODE_PRIVATE).getInt("yesclicked", -1));

        pressBack(activity);
        // The same dialog object still being the latest proves the second back press built no new
        // prompt.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noOnTheRatingPromptFinishesAndEndsTheProcess() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressBack(activity);
        int[] exitStatus = {-1};
        // System.exit would end the test JVM: here it is stopped and its status kept.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops the exit after its status is recorded; the exception is swallowed
                // by the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exit) {
        } finally {
            // Removed in finally, so that later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, exitStatus[0]);
    }

    @Test
    public void theFirstTimerTickLoadsAnInterstitial() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad object appears only when the timer first fires, so the test waits for it before
        // counting requests.
        FeedHost.waitFor(() -> activity.interstitialAd != null);
        assertEquals(1, activity.interstitialAd.a_5.requests.size());
    }

    @Test
    public void grantingStoragePermissionIsStoredForItsOwnRequestOnly() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked[0]);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        activity.onRequestPermissionsResult(code + 1, asked, granted);
        assertEquals(-1, activity.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).getInt("PermiGrant", -1));
        activity.onRequestPermissionsResult(code, asked, granted);
        assertEquals(99, activity.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).getInt("PermiGrant", -1));
    }

    @Test
    public void reselectingTheTabScrollsItsPageToTheTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView list = activity.findViewById(R.id.recycler_view);
        FeedHost.waitFor(() -> list.getChildCount() > 0);
        // The list is scrolled to position 20 and the test waits for that to settle. Tapping the
        // already selected first tab must then bring it back to 0.
        list.setSelection(20);
        FeedHost.waitFor(() -> list.getFirstVisiblePosition() == 20);
        ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(0).performClick();
        FeedHost.waitFor(() -> list.getFirstVisiblePosition() == 0);
    }

    // A back press as the window hands it to the activity (Robolectric's window is not in touch
    // mode, so a key sent through the window stops at the focused tab).
    private static void pressBack(MainActivity activity) {
        // Dispatching through KeyEvent.dispatch with the decor view's dispatcher state lets the
        // activity pair the up event with its tracked down event, as a real back press would.
        KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
