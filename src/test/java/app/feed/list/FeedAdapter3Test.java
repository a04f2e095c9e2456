/*
 * A Robolectric test of the text card list on MainActivity's first page. It checks that the copy
 * button puts a card's text on the clipboard. It also checks that tapping a card, or its text
 * view, opens Main2Activity with the shared selected position pointing at that card.
 */
package app.feed.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.feed.model.FeedItem;

import com.ValneNor.tujanena.Activities.Main2Activity;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapter3Test {
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void copyPutsTheTextOnTheClipboardAndATapOpensTheDetailPagerOnThatCard() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        // Cards arrive from the server asynchronously. At least two are needed so that the second
        // card, index 1, exists.
        FeedHost.waitFor(() -> list.getChildCount() > 1);
        View second = list.getChildAt(1);

        second.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard text must equal the status of server text 1, the item shown by the second
        // card.
        assertEquals(host.server.texts.get(1).status, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        second.performClick();
        assertOpensDetailOn(activity, host.server.texts.get(1).status);
        // Tapping the text view of the first card, not the card itself, must also open the pager
        // at card 0.
        list.getChildAt(0).findViewById(R.id.icon).performClick();
        assertOpensDetailOn(activity, host.server.texts.get(0).status);
    }

    /**
     * Reads the next started intent and checks that it targets Main2Activity. It then checks that
     * the static card list, indexed by ApplicationContext.selectedPosition, holds the item whose
     * status is text.
     */
    private static void assertOpensDetailOn(MainActivity activity, String text) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(text, ((FeedItem) Main2Activity.cards.get(ApplicationContext.selectedPosition)).status);
    }
}
