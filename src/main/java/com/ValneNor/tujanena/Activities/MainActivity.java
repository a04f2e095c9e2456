/*
 * Runs the main tabbed screen: a WPViewPager filled by MainPagerAdapter, with WPMainTabLayout
 * callbacks that move the pager or refresh a page, and pages 0, 1 and 3 animating the tab bar's
 * elevation. onCreate starts a storage permission request whose grant records a flag in
 * preferences; results arrive through onRequestPermissionsResult, which forwards them to this
 * request and to secondPermission. Between onStart and onStop a Timer fires every 80 seconds and,
 * on the UI thread, calls a_5.d() on interstitialAd if its a() is true or else builds and loads a
 * new one. Back at the root shows a rating dialog until the user agrees.
 */
package com.ValneNor.tujanena.Activities;

import a.a.k.l;
import a.j.a.e;
import a.j.a.k;
import a.q.w;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.MainPagerAdapter;
import app.ads.InterstitialAdListener;
import app.feed.permission.PermissionCallback;
import app.feed.permission.PermissionRequest;

import com.ValneNor.tujanena.R;
import com.ValneNor.tujanena.UI.WPMainTabLayout;
import com.ValneNor.tujanena.UI.WPViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends l {
    /**
     * Pixel size of R.dimen.appbar_elevation, read once in onCreate and used as the elevation
     * target for pages 0, 1 and 3.
     */
    public int appBarElevation;

    /**
     * Replaced on every onStart; onStop and onDestroy cancel it, using adTimerTask as the sign
     * that one was made.
     */
    public Timer adTimer;

    public TimerTask adTimerTask;

    public b.c.b.a.a.h interstitialAd;

    public WPViewPager viewPager;

    public MainPagerAdapter pagerAdapter;

    public WPMainTabLayout tabLayout;

    public AdView adView;

    public PermissionRequest storagePermission;

    // The picture cards' storage request while it waits for the user's answer. Each activity that
    // shows picture cards hands its permission results on to it.
    public static PermissionRequest secondPermission;

    /**
     * Static, taking the activity explicitly. Skipped below Lollipop, where views have no
     * elevation, and when the value already matches, so repeated visits to pages 0, 1 or 3 start
     * no animator; otherwise animates from the current value over 1000 ms.
     */
    public static void animateElevation(MainActivity activity, float toValue) {
        HorizontalScrollView tabLayout = activity.tabLayout;
        if (tabLayout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float currentElevation = tabLayout.getElevation();
            if (currentElevation != toValue) {
                ObjectAnimator.ofFloat(activity.tabLayout, "elevation", currentElevation, toValue).
                        setDuration(1000).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewpager_main);
        // Asks the pager to keep six pages on each side of the current one alive, so moving
        // between tabs does not recreate them.
        viewPager.setOffscreenPageLimit(6);
        pagerAdapter = new MainPagerAdapter(d());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.h();
        tabLayout.setOnTabSelectedListener(new TabLayout.d() {
            @Override
            public void a(TabLayout.g tab) {
                e fragment = pagerAdapter.b(tab.d);
                // Only pages implementing Refreshable react to this tab callback.
                if (fragment instanceof Refreshable) {
                    ((Refreshable) fragment).refresh();
                }
            }

            @Override
            public void b(TabLayout.g tab) {

            }

            @Override
            public void c(TabLayout.g tab) {
                // This callback moves the pager to the tab's index.
                viewPager.setCurrentItem(tab.d);
            }
        });

        appBarElevation = getResources().getDimensionPixelSize(R.dimen.appbar_elevation);
        viewPager.a(new TabLayout.h(tabLayout));
        viewPager.a(new ViewPager.j() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void a(int state) {

            }

            @Override
            public void b(int position) {
                // Elevation is reset to the app bar value for pages 0, 1 and 3 only.
                switch (position) {
                    case 0:
                    case 1:
                    case 3:
                        animateElevation(MainActivity.this, appBarElevation);
                        break;
                }
            }
        });
        // Kept in a field because onRequestPermissionsResult must hand each result back to it.
        storagePermission = w.a(this).a("android.permission.WRITE_EXTERNAL_STORAGE");
        storagePermission.onGranted = new PermissionCallback() {
            @Override
            public boolean onResult() {
                grantStorage(MainActivity.this,"Storage");
                return false;
            }
        };
        storagePermission.onDenied = new PermissionCallback() {
            @Override
            public boolean onResult() {
                denyStorage(MainActivity.this,"Storage");
                return false;
            }
        };
        storagePermission.start(2);

        // request ad from admob
        adView = findViewById(R.id.adView1);
        b.c.b.a.a.d adRequest = new b.c.b.a.a.d.a_2().a();
        adView.a(adRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same file and key that the Yes button writes; once set, back falls through to the
        // default handling and the dialog never shows again.
        SharedPreferences prefs = getSharedPreferences("your_prefs", MODE_PRIVATE);
        // 13486 marks that the user already agreed to rate the app
        if (prefs.getInt("yesclicked",-1) == 13486){
            return super.onKeyDown(keyCode, event);
        }
        int backStackCount = 0;
        // Entries in list g of d(); a null list counts as zero. With zero, back shows the dialog;
        // otherwise d().d() is called and the activity stays.
        ArrayList<a.j.a.a_2> backStack = ((k) d()).g;

        if (backStack != null)
            backStackCount = backStack.size();

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (backStackCount == 0) {
                new AlertDialog.Builder(MainActivity.this).setIcon(R.drawable.ic_share_grey)
                        .setTitle(R.string.app_name).setMessage("Please,Rate Us")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                SharedPreferences prefs = getSharedPreferences("your_prefs", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("yesclicked",13486);
                                // commit() writes synchronously, so the flag is stored before the
                                // store page opens.
                                editor.commit();
                                dialog.dismiss();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playStoreLink)));
                                startActivity(i);
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // No calls finish() and then System.exit(0), ending the whole process, not
                        // only this activity.
                        finish();
                        System.exit(0);
                    }
                }).show();
            } else {
                d().d();
            }
            // Back is consumed here on both branches.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void loadInterstitialAd() {
        // A new object on each call, replacing any earlier one; the timer calls this whenever
        // interstitialAd is null or its a() is false.
        interstitialAd = new b.c.b.a.a.h(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.a(new InterstitialAdListener(this));
        b.c.b.a.a.d.a_2 builder = new b.c.b.a.a.d.a_2();
        builder.a.n = "android_studio:ad_template";
        b.c.b.a.a.d adRequest = builder.a();
        interstitialAd.a_5.a(adRequest.a);
    }

    public static void reloadInterstitialAd(MainActivity activity) {
        activity.loadInterstitialAd();
    }

    /**
     * Static bridges that the permission callbacks in onCreate call with the activity.
     */
    public static void denyStorage(MainActivity main, String permissionName) {
        main.onStorageDenied();
    }

    public static void grantStorage(MainActivity main, String permission) {
        main.saveStoragePermission();
    }

    public final void onStorageDenied(){
    }

    public final void saveStoragePermission(){
        // Records the grant as 99 under PermiGrant in permission_prefs; commit() writes before
        // returning.
        SharedPreferences prefs = getSharedPreferences("permission_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PermiGrant", 99);
        editor.commit();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.a();
        }
        // adTimerTask is set from the first onStart on, so this repeats onStop's cancel; a second
        // cancel on a Timer has no effect.
        if (adTimerTask != null) {
            adTimer.cancel();
            adTimer.purge();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.b();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both requests get every result whatever its requestCode; either may be null, hence the
        // checks.
        if (storagePermission != null) {
            storagePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (secondPermission != null) {
            secondPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        try {
            // A new Timer each time, since a cancelled Timer cannot schedule tasks again.
            adTimer = new Timer();
            adTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the work is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((interstitialAd != null) && (interstitialAd.a()))
                                interstitialAd.a_5.d();
                            else
                                loadInterstitialAd();
                        }
                    });
                }
            };
            // Delay 0 runs the first check at once, then every 80000 ms, that is 80 seconds, until
            // onStop.
            adTimer.schedule(adTimerTask, 0, 80000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adTimerTask != null) {
            adTimer.cancel();
            adTimer.purge();
        }
    }

    /**
     * Implemented by pages that act when the tab callback in onCreate fires for them; the callback
     * checks for it with instanceof.
     */
    public interface Refreshable {
        void refresh();
    }

    // The main pages; as Refreshables they scroll back to the top when their tab is reselected.
    public interface ScrollToTopListener extends Refreshable {
    }
}
