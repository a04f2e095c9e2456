/*
 * Shows one image category as three swipeable pages under a tab bar, with a toolbar that has a
 * back arrow and the category title. The category and title arrive through static fields that must
 * be set before onCreate. pagerAdapter copies the category into each page class's static before it
 * constructs that page, so each page reads the value when it is created. Selecting a tab again
 * scrolls its page back up when the page implements ScrollToTopListener. Permission results are
 * passed on to MainActivity's shared request.
 */
package com.ValneNor.tujanena.Activities;

import a.a.k.l;
import a.j.a.e;
import a.j.a.j;
import a.j.a.q;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.feed.FeedFragment4;
import app.feed.ImageFeedFragment6;
import app.feed.ImageFeedFragment7;

import com.ValneNor.tujanena.R;
import com.ValneNor.tujanena.UI.WPViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ImagesSubsActivity extends l {
    /**
     * Static, set by a.q.w.b before launch: the image category (or "Trending DP" / "Popular DP")
     * and the toolbar title.
     */
    public static String title = null;
    public static String category = null;
    /**
     * Built lazily by pagerAdapter(); read this field directly only after onCreate has run.
     */
    public TabsAdapter pagerAdapter;
    public WPViewPager viewPager;

    // Pages that go back to their top when their tab is selected again.
    public interface ScrollToTopListener {
        void scrollToTop();
    }

    /**
     * Builds the three pages once per activity; later calls return the same adapter.
     */
    public final TabsAdapter pagerAdapter() {
        // Built lazily once per activity instance: a new activity builds fresh fragments and reads
        // category again at that moment.
        if (pagerAdapter == null) {
            List<e> fragments = new ArrayList<>();
            // These are static fields written before the fragments are created.
            FeedFragment4.category = category;
            ImageFeedFragment6.category = category;
            ImageFeedFragment7.feedType = category;
            // The order in which pages are added here fixes the tab order and the title cases in
            // TabsAdapter.a.
            fragments.add(new FeedFragment4());
            fragments.add(new ImageFeedFragment6());
            fragments.add(new ImageFeedFragment7());
            pagerAdapter = new TabsAdapter(d(), fragments);
        }
        return pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity_subs);

        viewPager= findViewById(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive whichever one is shown.
        viewPager.setOffscreenPageLimit(2);
        // This is the first call to pagerAdapter(), so the fragments exist from here on.
        viewPager.setAdapter(pagerAdapter());

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setTabMode(0);
        tabLayout.a(ContextCompat.getColor(this,R.color.blue_light),
                ContextCompat.getColor(this,R.color.white));
        tabLayout.setupWithViewPager(viewPager);
        // c moves the pager to the tab's position, and a gives the page at that position the
        // chance to scroll up.
        tabLayout.setOnTabSelectedListener(new TabLayout.d() {
            @Override
            public void a(TabLayout.g tab) {
                // tab.d is used as the page index; a page that does not implement
                // ScrollToTopListener is left alone.
                Object object = pagerAdapter.b(tab.d);
                if (object instanceof ScrollToTopListener) {
                    ((ScrollToTopListener) object).scrollToTop();
                }
            }

            @Override
            public void b(TabLayout.g tab) {
            }

            @Override
            public void c(TabLayout.g tab) {
                viewPager.setCurrentItem(tab.d);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The layout may have no toolbar; in that case the back arrow listener is not set, and
        // only the action bar settings below apply.
        if (toolbar != null) {
            a(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        a.a.k.a_2 supportActionBar = j();
        // When the bar is null all four settings are skipped; otherwise the title shown is the
        // static title, which is null if nothing set it before launch.
        if (supportActionBar != null) {
            supportActionBar.a(0.0F);
            supportActionBar.d(true);
            supportActionBar.c(true);
            supportActionBar.a(title);
        }
    }

    /**
     * Every request code is passed on unfiltered; the receiver decides which result is its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only request made here is a picture card's, which waits in MainActivity.
        MainActivity.secondPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Serves the fixed list given at construction, the same fragment instances for as long as the
     * adapter lives, which the reselect handler's instanceof check depends on.
     */
    public class TabsAdapter extends q {
        public final List<e> fragments;
        public TabsAdapter(j fm, List<e> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence a(int position) {
            // Positions follow the order used in pagerAdapter(): 0 shows the category title, and 1
            // and 2 show fixed strings.
            switch (position) {
                case 0:
                    return title;
                case 1:
                    return getString(R.string.title);
                case 2:
                    return getString(R.string.indexed);
            }
            // Any other position gets no title.
            return null;
        }

        @Override
        public e b(int position) {
            return fragments.get(position);
        }

        @Override
        public int a() {
            return fragments.size();
        }
    }
}
