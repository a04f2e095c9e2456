/*
 * Robolectric tests of Main2Activity, the card pager that opens when a text card on MainActivity
 * is tapped. The tapped card's intent is replayed into a new Main2Activity. The test then reads
 * the shown card and checks its text, title and relative date. It follows the hashtag link,
 * exercises each share button and swipes to the end of the list. Interstitial requests are counted
 * along the way, against ApplicationContext.pageViewCount, the static counter reset first.
 * shownCard, next, assertShares and swipeLeft read the visible page, the next started intent,
 * per-app shares and simulated drags.
 */
package com.ValneNor.tujanena.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.feed.CategoryFeedFragment;
import app.feed.ImageFeedFragment5;

import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void theTappedCardShowsASwipeShowsTheNextAndItsButtonsSendItsText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = main.findViewById(R.id.recycler_view);
        FeedHost.waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        Intent tap = shadowOf(main).getNextStartedActivity();
        // pageViewCount is static and was already advanced by earlier page creations. It is reset
        // so that the two request-count assertions count only this activity's pages.
        ApplicationContext.pageViewCount = 0;
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, tap).setup().get();

        FeedServer.Item item = host.server.texts.get(1);
        View card = shownCard(activity);
        TextView text = card.findViewById(R.id.icon);
        assertEquals(item.status, text.getText().toString());
        assertEquals(item.name, ((TextView) card.findViewById(R.id.titleText)).getText().toString());
        // The date is rendered relative to now with one-second granularity, so the expected string
        // is built the same way.
        assertEquals(DateUtils.getRelativeTimeSpanString(item.timeStamp, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString(),
                ((TextView) card.findViewById(R.id.textdate)).getText().toString());
        // Pages 1, 0 and 2 are created: the third asks the ads stand-in for a load.
        assertEquals(1, activity.interstitialAd.a_5.requests.size());

        Spanned spanned = (Spanned) text.getText();
        // The first ClickableSpan is the link on the first hashtag of the status.
        ClickableSpan tag = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        tag.onClick(text);
        // The expected word is the text between the first '#' and the following space. For "good
        // #life today" it is "life".
        String word = item.status.split("#")[1].split(" ")[0];
        assertEquals(SearchSubsActivity.class.getName(), next(activity).getComponent().getClassName());
        // Following the tag opens SearchSubsActivity and sets the static query of the screen and
        // of both of its fragments to the word.
        assertEquals(word, SearchSubsActivity.title);
        assertEquals(word, CategoryFeedFragment.searchQuery);
        assertEquals(word, ImageFeedFragment5.searchQuery);

        card.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(item.status, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The app-targeted shares send the status with every '#' removed.
        String plain = item.status.replace("#", "");
        assertShares(activity, card, R.id.like, "com.whatsapp", plain);
        assertShares(activity, card, R.id.mail, "com.bsb.hike", plain);
        assertShares(activity, card, R.id.tel, "com.facebook.orca", plain);
        // The comment button sends the app's short link, not the card text, pinned to the Facebook
        // package.
        assertShares(activity, card, R.id.comment, "com.facebook.katana", activity.getString(R.string.appShortLink));
        card.findViewById(R.id.share).performClick();
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(item.status, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Each swipe moves one card forward from index 1. After swipe k the shown card is text
        // 1+k, so the loop ends at index 4.
        for (int swipe = 1; swipe <= 3; swipe++) {
            swipeLeft(activity.viewPager);
            assertEquals(host.server.texts.get(1 + swipe).status,
                    ((TextView) shownCard(activity).findViewById(R.id.icon)).getText().toString());
        }
        // Pages 3, 4 and 5 are created: the sixth page asks again.
        assertEquals(2, activity.interstitialAd.a_5.requests.size());
        // Swiping on to the end of the pager reaches the last card of the list.
        int last = Main2Activity.cards.size() - 1;
        // Starting at 5 makes the loop run last-4 times, moving from index 4 to index last. With
        // last 9, five swipes take the pager from card 4 to card 9.
        for (int page = 5; page <= last; page++) {
            swipeLeft(activity.viewPager);
        }
        assertEquals(host.server.texts.get(last).status,
                ((TextView) shownCard(activity).findViewById(R.id.icon)).getText().toString());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // A second activity from the same intent checks that a back key, down then up, also
        // finishes.
        Main2Activity other = Robolectric.buildActivity(Main2Activity.class, tap).setup().get();
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        other.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    /**
     * Returns the card view of the first pager child whose visibility is VISIBLE. It throws an
     * AssertionError if no child is visible.
     */
    private static View shownCard(Main2Activity activity) {
        ViewGroup pager = activity.viewPager;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pager.getChildAt(i).findViewById(R.id.card_view);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static Intent next(Main2Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Clicks the button, then checks that the started intent is pinned to app's package and
     * carries text as EXTRA_TEXT.
     */
    private static void assertShares(Main2Activity activity, View card, int button, String app, String text) {
        card.findViewById(button).performClick();
        Intent sent = next(activity);
        assertEquals(app, sent.getPackage());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * A leftward drag at mid-height from x 300 to x 100 in two moves over 30 ms, ending with the
     * finger lifted. The tests rely on it moving the pager exactly one page.
     */
    private static void swipeLeft(View pager) {
        long now = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, y, 0));
    }
}
