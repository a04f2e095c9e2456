/*
 * Shows a two-page tabbed screen with a banner ad and an interstitial ad that a timer checks every
 * minute. onCreate gives a null static title a default, builds the page adapter once through
 * pagerAdapter(), and wires up the tabs, toolbar and banner. Each onStart starts a timer whose
 * ticks move to the UI thread and either show a ready interstitial or load a new one through
 * loadInterstitial(). onStop and onDestroy cancel that timer. Permission results are passed on to
 * a handler held statically in MainActivity.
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
import androidx.viewpager.widget.ViewPager;

import app.ads.SearchAdCallback;
import app.feed.CategoryFeedFragment;
import app.feed.ImageFeedFragment5;
import b.c.b.a.a.h;

import com.ValneNor.tujanena.R;
import com.ValneNor.tujanena.UI.WPViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchSubsActivity extends l {
    /**
     * This is static, so a title set before launch is shared by every instance. onCreate replaces
     * it only when it is null.
     */
    public static String title = null;
    /**
     * pagerAdapter() builds this once, and the pager and the tab listener then share it.
     */
    public TabsAdapter pagerAdapter;
    public WPViewPager viewPager;
    /**
     * A new Timer is created in each onStart and refreshTask is assigned with it. The stop
     * handlers depend on the two fields being set together.
     */
    public Timer refreshTimer;
    public TimerTask refreshTask;
    /**
     * This is null until the first timer tick calls loadInterstitial(). After that, every tick
     * that finds it not ready puts a new object here.
     */
    public h interstitialAd;
    public AdView adView;

    // Pages that can refresh their content from the tab listener.
    public interface Refreshable {
        void refresh();
    }

    /**
     * Builds the list on the first call and caches the adapter, so every later call returns the
     * same object. Both fragments are made with no-argument constructors, so no category is
     * passed.
     */
    public final TabsAdapter pagerAdapter() {
        if (pagerAdapter == null) {
            List<e> fragments = new ArrayList<>();
            fragments.add(new CategoryFeedFragment());
            fragments.add(new ImageFeedFragment5());

            pagerAdapter = new TabsAdapter(d(), fragments);
        }
        return pagerAdapter;
    }

    /**
     * Replaces interstitialAd with a new object on every call, gives it a callback that holds this
     * activity, and sends a request built like the banner's.
     */
    public final void loadInterstitial() {
        interstitialAd = new h(this);
        interstitialAd.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.a(new SearchAdCallback(this));
        b.c.b.a.a.d.a_2 builder = new b.c.b.a.a.d.a_2();
        builder.a.n = "android_studio:ad_template";
        b.c.b.a.a.d request = builder.a();
        interstitialAd.a_5.a(request.a);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity_subs);
        // The default is set before the tabs and the action bar read title. An empty title is
        // kept.
        if (title == null) {
            title = "morning";
        }

        viewPager= findViewById(R.id.viewpager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter());

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // In the Material TabLayout, mode 0 means scrollable tabs.
        tabLayout.setTabMode(0);
        tabLayout.a(ContextCompat.getColor(this,R.color.blue_light),
                ContextCompat.getColor(this,R.color.white));
        tabLayout.setTabMode(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.d() {
            @Override
            public void a(TabLayout.g tab) {
                // tab.d is used as an index into the fragment list. The page found there is
                // refreshed only if it implements this activity's Refreshable; any other page is
                // left alone.
                Object object = pagerAdapter.b(tab.d);
                if (object instanceof SearchSubsActivity.Refreshable) {
                    ((SearchSubsActivity.Refreshable) object).refresh();
                }
            }

            @Override
            public void b(TabLayout.g tab) {
            }

            @Override
            public void c(TabLayout.g tab) {
                // Moves the pager to the page at index tab.d, keeping it in step with the tab
                // strip.
                viewPager.setCurrentItem(tab.d);
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        // If the layout has no toolbar, these steps are skipped, and only the result of j() is
        // checked below.
        if (toolbar != null) {
            a(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The navigation button on the toolbar then acts like the back key.
                    onBackPressed();
                }
            });
        }
        a.a.k.a_2 supportActionBar = j();
        // All of these settings, including the displayed title, are skipped when j() returns null.
        if (supportActionBar != null) {
            supportActionBar.a(0.0F);
            supportActionBar.d(true);
            supportActionBar.c(true);
            supportActionBar.a(title);
        }
        // This is the cached adapter already set on viewPager, not a second copy.
        final TabsAdapter adapter = pagerAdapter();
        viewPager.a(new ViewPager.m() {
            @Override
            public void b(int position) {
                // Reads the selected page's title; the value is not used.
                String title = (String) adapter.a(position);
            }
        });

        // adView is kept in a field so that onDestroy can call a() on it.
        adView = findViewById(R.id.adView1);
        b.c.b.a.a.d.a_2 builder = new b.c.b.a.a.d.a_2();
        builder.a.n = "android_studio:ad_template";
        b.c.b.a.a.d request = builder.a();
        adView.a(request);

    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onStart() {
        super.onStart();
        // A new Timer is made on every start because the previous one was cancelled in onStop and
        // a cancelled Timer cannot schedule again.
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run()
            {
                // A TimerTask runs on the Timer's own background thread, so the ad work is posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        // Show the interstitial once loaded, otherwise request a new one.
                        if (interstitialAd != null && interstitialAd.a()) {
                            interstitialAd.a_5.d();
                        }
                        else {
                            SearchSubsActivity.this.loadInterstitial();
                        }
                    }
                });
            }

        };

        // The delay is 0 and the period is 60000 ms, so ticks run at 0 s, 60 s, 120 s and so on.
        // interstitialAd survives onStop, so after a restart the first tick can show an ad that
        // was loaded earlier.
        refreshTimer.schedule(refreshTask,0,60000);
    }

    @Override
    public void onDestroy() {

        // adView is set near the end of onCreate, and this null check skips the call if that
        // assignment never happened.
        if (adView != null) {
            adView.a();
        }

        // Because onStart assigns refreshTask and refreshTimer together, a non-null task means
        // there is a timer to cancel. Cancelling a timer that onStop already cancelled has no
        // further effect.
        if (refreshTask != null) {
            refreshTimer.cancel();
            // purge removes the cancelled tasks from the timer's queue.
            refreshTimer.purge();
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the ad ticks while the screen is stopped; the next onStart schedules new ones.
        if (refreshTask != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
        }
    }

    /**
     * Every result, whatever its requestCode, is passed on unchanged, and nothing is handled in
     * this class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The only request made here is a picture card's, which waits in MainActivity.
        MainActivity.secondPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * TabsAdapter is an inner class, so it can call the activity's getString. Positions 0 and 2
     * both give indexed1, position 1 gives title1, and any other position gives null.
     */
    public class TabsAdapter extends q {
        public final List<e> fragments;
        public TabsAdapter(j fm, List<e> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence a(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.indexed1);
                case 1:
                    return getString(R.string.title1);
                case 2:
                    return getString(R.string.indexed1);
            }
            return null;
        }

        @Override
        public e b(int position) {
            // position must be from 0 to size minus 1; otherwise ArrayList.get throws
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int a() {
            // Returns 2, the number of fragments added by pagerAdapter().
            return fragments.size();
        }
    }
}
