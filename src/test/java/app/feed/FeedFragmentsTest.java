/*
 * Robolectric tests that drive the feed screens against a local FeedServer provided by the
 * FeedHost rule. They build activities, wait for lists to fill, scroll, pull to refresh, pause and
 * resume, and count what the server was asked for. Pages hold fifty items, so a count of 50 means
 * the first page is loaded and 100 means the second is too. The helpers at the bottom open screens
 * the way the app does, by writing static fields before launch, and simulate a pull with a
 * synthetic touch sequence.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ValneNor.tujanena.Activities.ImagesSubsActivity;
import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.Activities.ReaderSubsActivity;
import com.ValneNor.tujanena.Activities.SearchSubsActivity;
import com.ValneNor.tujanena.Activities.TrendSubsActivity;
import com.ValneNor.tujanena.FeedHost;
import com.ValneNor.tujanena.R;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentsTest {
    /**
     * The rule owns the server and its request log; a test that restarts the server replaces
     * host.server itself.
     */
    @Rule
    public FeedHost host = new FeedHost();

    @Test
    public void theEndOfAFullPageAsksForTheNextWithTheLastCursorAndAPullReplaces() {
        // setup() runs the activity through to resumed, so the first page request is already under
        // way.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView texts = list(activity.pagerAdapter.b(0).getView());
        // waitFor polls until the condition holds; 50 is exactly one full page.
        FeedHost.waitFor(() -> texts.getCount() == 50);
        // Row 20 can be shown without the end of the list, and idling here gives a premature page
        // request the chance to appear.
        texts.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 49 is the last row of the first page; showing it should ask for the next page.
        texts.setSelection(49);
        FeedHost.waitFor(() -> texts.getCount() == 100);
        // One page request only (none while the end was out of view), from the last timeStamp.
        assertEquals(2, host.requests("/h/Oldfreshyrz"));
        // The trailing & stops a longer marker that merely starts with the same digits from
        // matching.
        assertEquals(1, host.requests("marker=" + host.server.texts.get(49).timeStamp + "&"));
        // Row 50 is the first item of the second page, which is server index 50.
        assertEquals(host.server.texts.get(50).status, cardText(texts, 50));
        // A pull only takes effect with the list at its top, so row 0 is selected first.
        texts.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(texts);
        // The pull replaces the list: the count falls back from 100 to 50, and row 0 is again the
        // server's first text.
        FeedHost.waitFor(() -> texts.getCount() == 50);
        assertEquals(host.server.texts.get(0).status, cardText(texts, 0));

        // PagedImageFeedFragment pages by the last item's id.
        ((ViewGroup) activity.tabLayout.getChildAt(0)).getChildAt(3).performClick();
        AbsListView pictures = list(activity.pagerAdapter.b(3).getView());
        FeedHost.waitFor(() -> pictures.getCount() == 50);
        pictures.setSelection(49);
        FeedHost.waitFor(() -> pictures.getCount() == 100);
        // Here marker is the id of item 49, not its timeStamp as in the text feed.
        assertEquals(1, host.requests("/pictures/latest/yr/feed?marker=" + host.server.pictures.get(49).id + "&"));
    }

    @Test
    public void offlineNothingIsSent() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the fragment is expected to send nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView texts = list(activity.pagerAdapter.b(0).getView());
        pull(texts);
        // Two seconds of main-looper time give any queued or retried request the chance to go out
        // before the network returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        pull(texts);
        FeedHost.waitFor(() -> texts.getCount() == 50);
        // Only the pull made once online reached the server.
        assertEquals(1, host.server.requests.size());
    }

    @Test
    public void aPullOnThePopularPicturesPagePrependsTheFirstPage() {
        // popularPage returns only once all three pages hold 50 items.
        AbsListView list = list(popularPage().get().pagerAdapter.b(0).getView());
        // answer asks the server directly what popularTexts returns with no marker, which gives
        // the expected order without going through the app.
        List<FeedServer.Item> before = host.server.answer("popularTexts", Map.of());
        // The most liked text goes away on the server, so the new first page starts one later.
        host.server.texts.remove(before.get(0));
        // This pull adds the new first page in front of the old items instead of replacing them,
        // so the list grows to 50 + 50 rows.
        pull(list);
        FeedHost.waitFor(() -> list.getCount() == 100);
        // Row 0 is now the old second item, and row 50, where the old list begins, still shows the
        // removed item that was held locally.
        assertEquals(before.get(1).status, cardText(list, 0));
        assertEquals(before.get(0).status, cardText(list, 50));
    }

    @Test
    public void afterComingBackToThePopularPageEachTabShowsTheNextMostLikedAtItsEnd() {
        ActivityController<TrendSubsActivity> controller = popularPage();
        // Pausing and resuming reloads the pages.
        controller.pause().resume();
        // Waiting until the dialog has closed as well makes sure the resumed load has finished
        // before any page is scrolled.
        FeedHost.waitFor(() -> host.requests("/hSP/popular") == 4 && !ShadowDialog.getLatestDialog().isShowing());
        List<FeedServer.Item> first = host.server.answer("popularTexts", Map.of());
        // The expected next item is what the server returns for a marker equal to the id of the
        // first page's last item, index 49.
        FeedServer.Item next = host.server.answer("popularTexts", Map.of("marker", String.valueOf(first.get(49).id))).get(0);
        // Every tab must page from that same marker, so every tab shows the same item at row 50.
        for (int tab = 0; tab < 3; tab++) {
            AbsListView list = shownPage(controller.get(), tab);
            list.setSelection(49);
            FeedHost.waitFor(() -> list.getCount() == 100);
            assertEquals(next.status, cardText(list, 50));
        }
    }

    @Test
    public void comingBackToTheTrendingPageLoadsTheTrendingTextsAgain() {
        // The statics are set before launch, as a launcher would set them.
        TrendSubsActivity.category = "All";
        TrendSubsActivity.title = "Trending";
        ActivityController<TrendSubsActivity> controller = Robolectric.buildActivity(TrendSubsActivity.class).setup();
        ImageFeedFragment2 trending = (ImageFeedFragment2) controller.get().pagerAdapter.b(0);
        AbsListView list = list(trending.getView());
        FeedHost.waitFor(() -> list.getCount() > 0);
        String first = cardText(list, 0);
        controller.pause().resume();
        // The list keeps its old count until the reload's answer is laid out.
        FeedHost.waitFor(() -> !trending.loading && list.getCount() > 0);
        assertEquals(first, cardText(list, 0));
        // No request to /hSP/popular shows that the reload used the trending source only.
        assertEquals(0, host.requests("/hSP/popular"));
    }

    @Test
    public void comingBackToThePopularDpPagesAddsNothing() {
        // Popular DP is one of the special values the image screen accepts as a category.
        ImagesSubsActivity.category = "Popular DP";
        ImagesSubsActivity.title = "Popular DP";
        ActivityController<ImagesSubsActivity> controller = Robolectric.buildActivity(ImagesSubsActivity.class).setup();
        FeedFragment4 twoColumns = (FeedFragment4) controller.get().pagerAdapter.b(0);
        ImageFeedFragment6 list = (ImageFeedFragment6) controller.get().pagerAdapter.b(1);
        ImageFeedFragment7 threeColumns = (ImageFeedFragment7) controller.get().pagerAdapter.b(2);
        // The loading flags, not the list counts, tell when each page has had its answer.
        FeedHost.waitFor(() -> !twoColumns.loading && !list.loading && !threeColumns.loading);
        int shown = twoColumns.items.size();
        assertTrue(shown > 0);
        controller.pause().resume();
        FeedHost.waitFor(() -> !twoColumns.loading && !list.loading && !threeColumns.loading);
        // All three pages show the same items, and resuming must not append a second copy to any
        // of them.
        assertEquals(shown, twoColumns.items.size());
        assertEquals(shown, list.items.size());
        assertEquals(shown, threeColumns.items.size());
    }

    @Test
    public void aPageWhoseViewIsBuiltAgainKeepsItsPullToRefresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second argument is how many pages are checked, counting from position 0.
        assertPullSurvivesANewView(main.pagerAdapter, 6);
        // ReaderSubsActivity reads its category static when it is created, so the static is set
        // first.
        ReaderSubsActivity.category = "W";
        assertPullSurvivesANewView(Robolectric.buildActivity(ReaderSubsActivity.class).setup().get().pagerAdapter, 3);
        assertPullSurvivesANewView(popularPage().get().pagerAdapter, 3);
        assertPullSurvivesANewView(searchFor("Thought").pagerAdapter, 2);
        ImagesSubsActivity.category = "romantic";
        assertPullSurvivesANewView(Robolectric.buildActivity(ImagesSubsActivity.class).setup().get().pagerAdapter, 3);
    }

    @Test
    public void aFailedPageRequestClosesTheDialogAndTheNextScrollAsksAgain() {
        SearchSubsActivity activity = searchFor("Thought");
        AbsListView list = list(activity.pagerAdapter.b(0).getView());
        FeedHost.waitFor(() -> list.getCount() == 50 && !ShadowDialog.getLatestDialog().isShowing());
        // Kept so that the wait below can tell a new dialog from this one.
        Dialog first = ShadowDialog.getLatestDialog();
        // With the server stopped, the next page request fails.
        host.server.stop();
        list.setSelection(49);
        // A new dialog that then closes shows that the failed request still ended the loading
        // state.
        FeedHost.waitFor(() -> ShadowDialog.getLatestDialog() != first && !ShadowDialog.getLatestDialog().isShowing());
        // A fresh server on the same port lets the retry succeed.
        host.server = FeedServer.start(8080);
        // Moving to row 48 is a new scroll near the end, which must ask again after the failure.
        list.setSelection(48);
        FeedHost.waitFor(() -> list.getCount() == 100);
    }

    @Test
    public void fewerThanFiftyResultsNeverAskForMore() {
        // This query matches fewer than fifty texts, and a short page marks the end of the
        // results.
        SearchSubsActivity activity = searchFor("Thought 59");
        AbsListView list = list(activity.pagerAdapter.b(0).getView());
        FeedHost.waitFor(() -> list.getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(list.getCount() < 50);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The last row is in view, yet no dialog opens and only one search request was made.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, host.requests("/h/texts/search/"));
    }

    /** Takes each page's view down and builds it again, as the framework does when it detaches a page. */
    private static void assertPullSurvivesANewView(a.j.a.q pages, int count) {
        // Detaching and then attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously.
        for (int i = 0; i < count; i++) {
            a.j.a.e page = pages.b(i);
            FragmentManager manager = page.getFragmentManager();
            manager.beginTransaction().detach(page).commitNow();
            manager.beginTransaction().attach(page).commitNow();
            View list = list(page.getView());
            // The assertion message names the page class that failed.
            assertTrue(page.getClass().getSimpleName(), list.getParent() instanceof SwipeRefreshLayout);
            assertTrue(page.getView().isAttachedToWindow());
        }
    }

    /** Taps the tab at position and gives the list of the page it shows. */
    private static AbsListView shownPage(Activity screen, int position) {
        ViewGroup tabs = screen.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        // Idling lets the tab click reach the pager before the page view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list(((ViewGroup) screen.findViewById(R.id.viewpager)).getChildAt(position));
    }

    /** TrendSubsActivity as MySiteFragment's popular status row opens it, once its pages are filled. */
    private static ActivityController<TrendSubsActivity> popularPage() {
        TrendSubsActivity.category = "All";
        TrendSubsActivity.title = "Popular";
        ActivityController<TrendSubsActivity> controller = Robolectric.buildActivity(TrendSubsActivity.class).setup();
        // All three pages are waited on, so callers start from full lists.
        for (int i = 0; i < 3; i++) {
            AbsListView list = list(controller.get().pagerAdapter.b(i).getView());
            FeedHost.waitFor(() -> list.getCount() == 50);
        }
        return controller;
    }

    /** SearchSubsActivity as MySiteFragment's search opens it. */
    private static SearchSubsActivity searchFor(String query) {
        // Search pages read the query from statics, so all three are set before the activity is
        // built.
        SearchSubsActivity.title = query;
        CategoryFeedFragment.searchQuery = query;
        ImageFeedFragment5.searchQuery = query;
        return Robolectric.buildActivity(SearchSubsActivity.class).setup().get();
    }

    private static AbsListView list(View page) {
        return page.findViewById(R.id.recycler_view);
    }

    private static String cardText(AbsListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted; the row is selected and laid out first.
        View card = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) card.findViewById(R.id.icon)).getText().toString();
    }

    /** A downward drag on the list's SwipeRefreshLayout. */
    private static void pull(AbsListView list) {
        // The SwipeRefreshLayout is the list's direct parent, which the view-rebuild test also
        // checks.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // A drag of 290 pixels, from y 10 to y 300, over four events that all share down time t
        // and are spaced 20 ms apart.
        float[] ys = {10, 60, 200, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], x, ys[i], 0));
        }
        // Idling lets the refresh listener run and its request start.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
