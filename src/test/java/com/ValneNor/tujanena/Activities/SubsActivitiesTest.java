/*
 * Robolectric tests of the screens the menu rows and search box start. They cover the reader for
 * one text category, trending and popular texts, search results, and the romantic and trending-DP
 * picture screens. Each test opens the menu, taps a row, and rebuilds the started screen from the
 * exact intent it received. It then taps each tab and checks the first card against the first
 * matching server item. Request counts are read from the server's request log, which sent() locks
 * while it scans.
 */
package com.ValneNor.tujanena.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.ValneNor.tujanena.ApplicationContext;
import com.android.volley.toolbox.ImageLoader;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.FeedServer;
import server.FeedServer.Item;

/** The screens the menu page opens (MainActivity's last tab), each started from the menu's intent. */
@RunWith(RobolectricTestRunner.class)
public class SubsActivitiesTest {
    @Rule
    public FeedHost host = new FeedHost();

    /**
     * Items at or above the server's like threshold are the ones the trending and liked feeds
     * return.
     */
    private final Predicate<Item> liked = item -> item.likes >= FeedServer.LIKE_BAR;

    @Test
    public void textCategoryRowOpensReaderWithThatCategoryAndTitle() {
        ReaderSubsActivity reader = open(menu(), R.id.row_pages, ReaderSubsActivity.class);
        Toolbar toolbar = reader.findViewById(R.id.toolbar);
        assertEquals("\u092c\u0927\u093e\u0908", toolbar.getTitle());
        Predicate<Item> wishes = item -> item.category.equals("W");
        // Tab 0 shows the first W-category text. Tabs 1 and 2 both show the first W text that also
        // passes the like threshold.
        assertEquals(first(host.server.texts, wishes).status, firstText(page(reader, 0)));
        String trending = first(host.server.texts, wishes.and(liked)).status;
        assertEquals(trending, firstText(page(reader, 1)));
        assertEquals(trending, firstText(page(reader, 2)));
        // Those two trending tabs each sent one request to the trending path, with the query
        // ending ct=W.
        assertEquals(2, sent("/h/status/Tre/", "ct=W"));

        // Every ImageButton in the toolbar is clicked, which includes the navigation button. The
        // reader must then finish.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(reader.isFinishing());
    }

    @Test
    public void statusRowsOpenTrendWithTheTrendingOrThePopularTexts() {
        MainActivity main = menu();
        TrendSubsActivity trend = open(main, R.id.row_trendSTatus, TrendSubsActivity.class);
        assertEquals("Trending", trend.getActionBar().getTitle());
        String trending = first(host.server.texts, liked).status;
        // All three tabs of the trending screen show the first liked text, and three requests end
        // with ct=All.
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(trending, firstText(page(trend, tab)));
        }
        assertEquals(3, sent("/h/status/Tre/", "ct=All"));

        TrendSubsActivity popular = open(main, R.id.row_popularSTatus, TrendSubsActivity.class);
        assertEquals("Popular", popular.getActionBar().getTitle());
        // The popular screen's first text is the one with the most likes, ties going to the higher
        // id. Between two items with 50 likes and ids 3 and 7, id 7 wins.
        String mostLiked = host.server.texts.stream()
                .max(Comparator.comparingInt((Item item) -> item.likes).thenComparingInt(item -> item.id)).get().status;
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(mostLiked, firstText(page(popular, tab)));
        }
    }

    @Test
    public void keyboardSearchShowsTheTextsAndPicturesHoldingTheQuery() {
        // A hashtag, as users search them: the '#' must reach the server as text.
        MainActivity main = menu();
        EditText box = main.findViewById(R.id.searchEditText);
        box.setText("#life");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchSubsActivity search = started(main, SearchSubsActivity.class);
        assertEquals("#life", search.getActionBar().getTitle());
        Predicate<Item> holds = item -> item.status.contains("#life");
        assertEquals(first(host.server.texts, holds).status, firstText(page(search, 0)));
        assertFirstPicture(first(host.server.pictures, holds), page(search, 1));
        // The hashtag must reach the server percent-encoded as %23life, once for the text tab and
        // once for the picture tab.
        assertEquals(2, host.requests("ydir=%23life"));
    }

    @Test
    public void pictureRowsOpenImagesWithTheirCategoryOrTrendingDp() {
        MainActivity main = menu();
        ImagesSubsActivity images = open(main, R.id.row_blog_posts1, ImagesSubsActivity.class);
        assertEquals("Romantic", images.getActionBar().getTitle());
        Predicate<Item> romantic = item -> item.category.equals("romantic");
        // Tabs 0 and 2 show liked romantic pictures; tab 1 shows all romantic pictures.
        assertFirstPicture(first(host.server.pictures, romantic.and(liked)), page(images, 0));
        assertFirstPicture(first(host.server.pictures, romantic), page(images, 1));
        AbsListView grid = page(images, 2);
        assertFirstPicture(first(host.server.pictures, romantic.and(liked)), grid);

        // Tapping the shown tab again scrolls its list back to the top.
        grid.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Calling page on tab 2 again reselects it. With the main looper drained, the list must be
        // back at the top.
        page(images, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, grid.getFirstVisiblePosition());

        ImagesSubsActivity dp = open(main, R.id.row_trendDP, ImagesSubsActivity.class);
        assertEquals("Trending DP", dp.getActionBar().getTitle());
        for (int tab = 0; tab < 3; tab++) {
            assertFirstPicture(first(host.server.pictures, liked), page(dp, tab));
            // Tab k of the trending DP screen sends exactly one request with r=k+2, so the three
            // tabs use variants 2, 3 and 4.
            assertEquals(1, sent("/hD/pictures/yr/feed", "r=" + (tab + 2)));
        }
    }

    private static MainActivity menu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.tabLayout.getChildAt(0)).getChildAt(6).performClick();
        return main;
    }

    /**
     * Clicks the row and returns the screen it started, built from the started intent.
     */
    private static <T extends Activity> T open(MainActivity main, int row, Class<T> screen) {
        main.findViewById(row).performClick();
        return started(main, screen);
    }

    private static <T extends Activity> T started(MainActivity main, Class<T> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The class is checked before building, so a wrong row fails here instead of producing the
        // wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the tab at position and gives the list of the page it shows. */
    private static AbsListView page(Activity screen, int position) {
        ViewGroup tabs = screen.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        ViewGroup pager = screen.findViewById(R.id.viewpager);
        // Relies on the pager's child at index position being that tab's page, and checks that it
        // is the one shown.
        View shown = pager.getChildAt(position);
        assertEquals(View.VISIBLE, shown.getVisibility());
        return shown.findViewById(R.id.recycler_view);
    }

    /** The number of requests on path whose query ends with last. */
    private long sent(String path, String last) {
        // The log is read under its own lock so that entries appended while the stream runs cannot
        // break the iteration.
        synchronized (host.server.requests) {
            return host.server.requests.stream().filter(uri -> uri.startsWith(path) && uri.endsWith(last)).count();
        }
    }

    private static Item first(List<Item> items, Predicate<Item> filter) {
        // get() throws NoSuchElementException when no item matches, which fails the test.
        return items.stream().filter(filter).findFirst().get();
    }

    private static String firstText(AbsListView list) {
        FeedHost.waitFor(() -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.icon)).getText().toString();
    }

    /** The first card shows the very bitmap the app's image loader holds for item's picture. */
    private static void assertFirstPicture(Item item, AbsListView list) {
        FeedHost.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.feedImage)).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.feedImage)).getDrawable()).getBitmap();
        // A throwaway ImageView with no default or error image is passed as the listener. The
        // returned container's bitmap is the one the loader has cached for that URL, so assertSame
        // proves the card reused it rather than decoding a copy.
        ImageLoader.ImageListener none = ImageLoader.getImageListener(new ImageView(list.getContext()), 0, 0);
        assertSame(shown, ApplicationContext.instance.getImageLoader().get(item.image, none).getBitmap());
    }
}
