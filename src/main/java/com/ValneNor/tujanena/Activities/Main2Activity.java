/*
 * Shows the entries of the static list cards one per page in a ViewPager, each page being a
 * PlaceholderFragment that fills a card with the entry's text, tappable hashtags, name and
 * relative time, plus buttons that copy the text or send it through share intents. The pager opens
 * at ApplicationContext.selectedPosition, and ApplicationContext.isFirstPage tells the first page
 * built to show that card instead of its own index; the first completed page and onPause both
 * clear the flag. SectionsPagerAdapter creates the pages, bumping ApplicationContext.pageViewCount
 * for each and acting on interstitialAd on every third. Hashtag taps hand the tag to
 * SearchSubsActivity through static fields.
 */
package com.ValneNor.tujanena.Activities;

import a.a.k.l;
import a.j.a.e;
import a.j.a.j;
import a.j.a.q;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.feed.CategoryFeedFragment;
import app.feed.ImageFeedFragment5;
import app.feed.model.FeedItem;
import b.c.b.a.a.h;

import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main2Activity extends l {
    /**
     * Nothing in this class adds to it; pages cast entries to FeedItem, and the adapter reports
     * its size as the page count.
     */
    public static List<Object> cards = new ArrayList<>();

    /**
     * Set up in onCreate; the adapter checks it on every third page, and its listener starts
     * another load through a_5 when neither a_5.c() nor a() reports true.
     */
    public h interstitialAd;

    public AdView adView;

    public Toolbar toolbar;

    public ViewPager viewPager;

    public SectionsPagerAdapter sectionsAdapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity on top of whatever super did; the toolbar's home item and onKeyDown
        // both route back presses here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        j().c(true);
        sectionsAdapter = new Main2Activity.SectionsPagerAdapter(d());
        // Set before the adapter builds pages, so the first page built shows the card at
        // ApplicationContext.selectedPosition; pages restored after a rotation keep their own.
        ApplicationContext.isFirstPage = savedInstanceState == null;
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(sectionsAdapter);
        // Opens on the chosen card; the first page built reads the same index from
        // ApplicationContext.
        viewPager.setCurrentItem(ApplicationContext.selectedPosition);
        adView = (AdView) findViewById(R.id.adView1);
        b.c.b.a.a.d adRequest = new b.c.b.a.a.d.a_2().a();
        adView.a(adRequest);
        interstitialAd = new h(this);
        interstitialAd.a("ca-app-pub-0000000000000000/0000000000");
        // Raised once interstitialAd has its unit string, before its listener is attached.
        ApplicationContext.interstitialInitialized = true;
        interstitialAd.a(new b.c.b.a.a.b_2() {
            @Override
            public void a() {
                // Load the next interstitial unless one is already loading or loaded
                if (!interstitialAd.a_5.c()) {
                    if (!interstitialAd.a()) {
                        b.c.b.a.a.d adRequest = new b.c.b.a.a.d.a_2().a();
                        interstitialAd.a_5.a(adRequest.a);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items of its own.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // findViewById returns null if the layout has no adView1, hence the guard.
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled here only, so super's key-up does not handle it again.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so pages built after the activity returns to the front go by their own section
        // number, not selectedPosition.
        ApplicationContext.isFirstPage = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One pager page: the card at cards index section number minus one, with its buttons and
     * hashtag links.
     */
    public static class PlaceholderFragment extends e {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Wires every button first, then picks and fills the card; each handler looks its card up
         * in cards again at tap time instead of holding the one chosen below.
         */
        @Override
        public View a(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main2, container, false);
            View cardView = rootView.findViewById(R.id.card_view);
            TextView icon = (TextView) cardView.findViewById(R.id.icon);
            TextView textdate = (TextView) cardView.findViewById(R.id.textdate);
            TextView titleText = (TextView) cardView.findViewById(R.id.titleText);
            ImageView copy = (ImageView) cardView.findViewById(R.id.copy);

            View tel = (ImageView) cardView.findViewById(R.id.tel);
            View mail = (ImageView) cardView.findViewById(R.id.mail);

            mail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter stores position + 1 under ARG_SECTION_NUMBER, so the value read
                    // back minus one is this page's cards index: page 0 holds 1 and reads
                    // cards.get(0).
                    FeedItem one = (FeedItem) cards.get(h.getInt(ARG_SECTION_NUMBER) - 1);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Tied to one package so the text goes straight to that app; an
                    // ActivityNotFoundException from a(shareIntent) is caught and the tap does
                    // nothing.
                    shareIntent.setPackage("com.bsb.hike");
                    // Hash marks are stripped here, so '#good day' is sent as 'good day'; the copy
                    // and chooser buttons keep them.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            one.status.replace("#", ""));
                    try {
                        PlaceholderFragment.this.a(shareIntent);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                    }
                }
            });
            tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the mail button, with a different target package.
                    FeedItem one = (FeedItem) cards.get(h.getInt(ARG_SECTION_NUMBER) - 1);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setPackage("com.facebook.orca");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            one.status.replace("#", ""));
                    try {
                        PlaceholderFragment.this.a(shareIntent);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                    }
                }
            });
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedItem one = null;
                    // Copies status as it stands at tap time, which after the page is built is the
                    // share form with appShortLink in place of prevShortLink.
                    one = (FeedItem)cards.get((h.getInt(ARG_SECTION_NUMBER) - 1));
                    // Any failure from the clipboard or toast is printed and dropped, so a tap
                    // cannot crash the page.
                    try {
                        ((ClipboardManager) g().getSystemService(Context.CLIPBOARD_SERVICE))
                                .setPrimaryClip(ClipData.newPlainText("label", one.status));
                        Toast.makeText(g(),
                                "Text copied", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                   }
                }
            });
            View like = (ImageView)cardView.findViewById(R.id.like);
            like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same package-bound send with hash marks removed.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.setPackage("com.whatsapp");
                    i.putExtra(Intent.EXTRA_TEXT, ((FeedItem)cards.get(h.getInt(ARG_SECTION_NUMBER) -1)).status.replace("#", ""));
                    try {
                        a(i);
                    }catch (ActivityNotFoundException e) {}
                }
            });

            View comment = (ImageView)cardView.findViewById(R.id.comment);
            View share = (ImageView)cardView.findViewById(R.id.share);

            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareWithPersonIntent = new Intent(Intent.ACTION_SEND);
                    shareWithPersonIntent.setType("text/plain");
                    shareWithPersonIntent.setPackage("com.facebook.katana");
                    // Sends a fixed store address for this app instead of the card text.
                    shareWithPersonIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=com.ValneNor.tujanena");
                    FeedItem one = (FeedItem) cards.get(h.getInt(ARG_SECTION_NUMBER) - 1);
                    try {
                        PlaceholderFragment.this.a(shareWithPersonIntent);
                    } catch (ActivityNotFoundException activityNotFoundException) {
                    }
                }
            });
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unlike the others this send has no package, keeps hash marks and goes
                        // through a chooser titled with app_name;
                        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the chosen app's screens from
                        // this task when the task is reset from the launcher.
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, ((FeedItem)cards.get(
                                h.getInt(ARG_SECTION_NUMBER) - 1)).status);
                        a(Intent.createChooser(intent,
                                a(R.string.app_name)));
                    }catch (Exception e) {
                        e.printStackTrace();
                   }
                }
            });
            FeedItem one = null;
            try {
                // The first page shown takes the card that was selected in the list
                if (ApplicationContext.isFirstPage) {
                    if (cards.size() > ApplicationContext.selectedPosition)
                        one = (FeedItem) cards.get(ApplicationContext.selectedPosition);
                } else {
                    one = (FeedItem) cards.get(h.getInt(ARG_SECTION_NUMBER) - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String text = one.status;
            // Share form: prevShortLink swapped for appShortLink. It is written back to one.status
            // after the view is filled, so the buttons send it.
            String shareText = text.replace(a(R.string.prevShortLink), a(R.string.appShortLink));
            // Display form drops both links; with status 'Hi L1' where L1 is prevShortLink, the
            // card shows 'Hi ' and status becomes 'Hi L2'.
            String displayText = one.status.replace(a(R.string.prevShortLink), "").replace(a(R.string.appShortLink), "");
            try {
                Spannable span = new SpannableString(displayText);
                // Matches '#', optional whitespace, then word characters: in 'Good #morning all'
                // it finds '#morning' spanning 5 to 13.
                Matcher matcher = Pattern.compile("#\\s*(\\w+)").matcher(displayText);
                while (matcher.find()) {
                    // A new span per match, so each tap reads back its own range.
                    ClickableSpan myClickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            try {
                                Spanned spanned = (Spanned) ((TextView) view).getText();
                                // The +1 skips the '#': for '#morning' at 5 to 13 the tag is
                                // 'morning'; a match like '# tag' keeps the space.
                                int start = spanned.getSpanStart(this) + 1;
                                int end = spanned.getSpanEnd(this);
                                String hashtag = String.valueOf(spanned.subSequence(start, end));
                                Intent searchIntent = new Intent(g(),
                                        SearchSubsActivity.class);
                                // The tag goes to the search screen and both feed fragments
                                // through static fields, set before a(searchIntent) runs.
                                SearchSubsActivity.title = hashtag;
                                CategoryFeedFragment.searchQuery = hashtag;
                                ImageFeedFragment5.searchQuery = hashtag;
                                a(searchIntent);
                            } catch (Exception localException) {
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Tags draw as black fake-bold text without the default link
                            // underline.
                            ds.setUnderlineText(false);
                            ds.setColor(Color.BLACK);
                            ds.setFakeBoldText(true);
                        }
                    };
                    // A tag ending at the very end of the text gets no span: 'Hi #tag' has length
                    // 7 and the match ends at 7, so it stays plain.
                    if (matcher.end() < span.length()) {
                        span.setSpan(myClickableSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
                icon.setText((CharSequence) span, TextView.BufferType.SPANNABLE);
                // LinkMovementMethod routes taps on the text to the ClickableSpans; without it
                // tags would be styled but inert.
                icon.setMovementMethod(LinkMovementMethod.getInstance());
                // This changes the shared FeedItem in cards, so a page rebuilt later sees text
                // already converted; stripping appShortLink too keeps the display the same then.
                one.status = shareText;
                titleText.setText(one.name);
                // Cleared once the first page is filled so every page built after this goes by its
                // section number.
                ApplicationContext.isFirstPage = false;
                // timeStamp is parsed as epoch milliseconds and shown relative to now, to the
                // nearest second or coarser; a non-numeric value throws NumberFormatException,
                // caught below, and textdate stays as inflated.
                textdate.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(one.timeStamp), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }
    }

    /**
     * Supplies one {@link PlaceholderFragment} per page and shows an
     * interstitial ad on every third page requested.
     */
    public class SectionsPagerAdapter extends q {
        public SectionsPagerAdapter(j fm) {
            super(fm);
        }

        @Override
        public int a() {
            // One page per card. A null list gives 0 pages.
            return cards != null ? cards.size() : 0;
        }

        /**
         * Titles for positions 0 to 2; any other position gets the fixed fallback.
         */
        @Override
        public CharSequence a(int position) {
            switch (position) {
                case 0:
                    return "SECTION 1";
                case 1:
                    return "SECTION 2";
                case 2:
                    return "SECTION 3";
            }
            return "Sam";
        }

        @Override
        public e b(int position) {
            // pageViewCount is static and shared, so it carries across visits: entering with 2,
            // the first page built makes 3 and takes the branch below.
            ++ApplicationContext.pageViewCount;
            if (ApplicationContext.pageViewCount % 3 == 0)
                if ((interstitialAd != null) && (interstitialAd.a())) {
                    interstitialAd.a_5.d();
                } else {
                    // When a() is false, a new request goes out only if b() and a() are both
                    // false.
                    if (!interstitialAd.b()) {
                        if (!interstitialAd.a()) {
                            b.c.b.a.a.d adRequest = new b.c.b.a.a.d.a_2().a();
                            interstitialAd.a_5.a(adRequest.a);
                        }
                    }
                }
            e fragment = new Main2Activity.PlaceholderFragment();
            Bundle args = new Bundle();
            // 1-based, matching the minus one each page applies when indexing cards.
            args.putInt(PlaceholderFragment.ARG_SECTION_NUMBER, position + 1);
            fragment.f(args);
            return fragment;
        }
    }
}
