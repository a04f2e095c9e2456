/*
 * Builds a menu screen of clickable rows, a search box, store links and a share row. The search
 * box, on the keyboard's search action or a tap on its container, starts SearchSubsActivity after
 * writing the query into static fields of SearchSubsActivity, CategoryFeedFragment and
 * ImageFeedFragment5; ImageFeedFragment5 reads its copy in every loadPage call. Category rows hand
 * fixed codes and titles to a.q.w.a or a.q.w.b, the status rows start TrendSubsActivity through
 * its static fields, and the store rows prefer the Play Store app with a web fallback. refresh()
 * scrolls back to the top.
 */
package app.feed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ValneNor.tujanena.Activities.MainActivity;
import com.ValneNor.tujanena.Activities.SearchSubsActivity;
import com.ValneNor.tujanena.Activities.TrendSubsActivity;
import com.ValneNor.tujanena.ApplicationContext;
import com.ValneNor.tujanena.R;

import java.util.List;

public class MySiteFragment extends a.j.a.e implements MainActivity.ScrollToTopListener {

    /**
     * Set in a(...) and used only by refresh().
     */
    public ScrollView scrollView;

    /**
     * The editor-action listener reads this field; the container tap looks the view up again by
     * id.
     */
    public EditText searchEditText;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the caller of this method receives root.
        final View root = inflater.inflate(R.layout.my_site_fragment, container, false);
        scrollView = root.findViewById(R.id.scroll_view);
        searchEditText = root.findViewById(R.id.searchEditText);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other action ids return false, so the default handling for them still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString();
                    // At least two characters are needed: "a" only sets the hint, "ab" starts the
                    // search; Android shows a hint only while the field is empty, so with one
                    // character typed it is not visible yet.
                    if (query != null && query.length() > 1) {
                        Context context = g();
                        Intent intent = new Intent(context, SearchSubsActivity.class);
                        // These three statics are the only carrier of the query; the intent itself
                        // has no extras.
                        SearchSubsActivity.title = query;
                        CategoryFeedFragment.searchQuery = query;
                        ImageFeedFragment5.searchQuery = query;
                        context.startActivity(intent);
                    } else {
                        // The hint is built from the lang resource as "search in " + lang + "
                        // language ".
                        searchEditText.setHint(new StringBuilder().append("search in ").append(a(R.string.lang)).append(" language ").toString());
                    }
                    return true;
                }
                return false;
            }
        });

        root.findViewById(R.id.row_blog_posts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six rows of this first group each pass a one-letter code and a fixed title
                // to a.q.w.a; only the jokes row reads its title, ApplicationContext.jokesTitle,
                // at click time.
                a.q.w.a(g(), "R", "\u0936\u093e\u092f\u0930\u0940");
            }
        });

        root.findViewById(R.id.row_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.a(g(), "L", "\u091c\u0940\u0935\u0928");
            }
        });

        root.findViewById(R.id.row_pages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.a(g(), "W", "\u092c\u0927\u093e\u0908");
            }
        });

        root.findViewById(R.id.row_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.a(g(), "A", "\u0938\u094d\u091f\u0947\u091f\u0938");
            }
        });

        root.findViewById(R.id.row_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.a(g(), "S", "\u092c\u0947\u0935\u092b\u093e");
            }
        });

        root.findViewById(R.id.row_jokes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.a(g(), "J", ApplicationContext.jokesTitle);
            }
        });

        root.findViewById(R.id.row_blog_posts1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second group passes two values to a.q.w.b: a category resource and a title
                // resource, or the same literal twice for the DP rows.
                a.q.w.b(g(), a(R.string.romCat), a(R.string.Romantic));
            }
        });

        root.findViewById(R.id.row_media1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), a(R.string.MotCat), a(R.string.Motivation));
            }
        });

        root.findViewById(R.id.row_pages1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), a(R.string.WCat), a(R.string.wish));
            }
        });

        root.findViewById(R.id.row_comments1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), a(R.string.AtCat), a(R.string.Attitude));
            }
        });

        root.findViewById(R.id.row_themes1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), a(R.string.LiCat), a(R.string.Life));
            }
        });

        root.findViewById(R.id.row_jokes1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), a(R.string.OtCat), a(R.string.Others));
            }
        });

        root.findViewById(R.id.row_trendDP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), "Trending DP", "Trending DP");
            }
        });

        root.findViewById(R.id.row_popularDP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a.q.w.b(g(), "Popular DP", "Popular DP");
            }
        });

        // The trending and popular status rows share TrendSubsActivity and differ only in
        // title. Both static fields are written before the activity starts.
        root.findViewById(R.id.row_trendSTatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = g();
                Intent intent = new Intent(context, TrendSubsActivity.class);
                TrendSubsActivity.category = "All";
                TrendSubsActivity.title = "Trending";
                context.startActivity(intent);
            }
        });

        root.findViewById(R.id.row_popularSTatus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = g();
                Intent intent = new Intent(context, TrendSubsActivity.class);
                TrendSubsActivity.category = "All";
                TrendSubsActivity.title = "Popular";
                context.startActivity(intent);
            }
        });

        root.findViewById(R.id.row_view_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the store listing in the Play Store app if it is installed, else in the browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("market://details?id=").append(g().getPackageName()).toString()));
                PackageManager pm = g().getPackageManager();
                // Stays false when no resolved activity belongs to com.android.vending, including
                // when the query returns an empty list.
                boolean foundAmazonApp = false;
                List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
                // Only the first matching activity is used; setComponent pins the intent to it, so
                // no app chooser appears.
                for (ResolveInfo ri : acts) {
                    if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        foundAmazonApp = true;
                        ActivityInfo ai = ri.activityInfo;
                        ComponentName cn = new ComponentName(ai.applicationInfo.packageName, ai.name);
                        // These flags launch the store in a task separate from this app.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(cn);
                        a(intent);
                        break;
                    }
                }
                if (!foundAmazonApp) {
                    // Fallback: the same listing as an https link, left for any app that handles
                    // it.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(g().getPackageName()).toString()));
                    a(intent1);
                }
            }
        });

        root.findViewById(R.id.row_admin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same store lookup as above, but for a search by the publisher name held in
                // R.string.subtitle. The web fallback runs the same search on the store's site.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("market://search?q=pub:").append(a(R.string.subtitle)).toString()));
                PackageManager pm = g().getPackageManager();
                boolean foundAmazonApp = false;
                List<ResolveInfo> acts = pm.queryIntentActivities(intent, 0);
                for (ResolveInfo ri : acts) {
                    if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                        foundAmazonApp = true;
                        ActivityInfo ai = ri.activityInfo;
                        ComponentName cn = new ComponentName(ai.applicationInfo.packageName, ai.name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setComponent(cn);
                        a(intent);
                        break;
                    }
                }
                if (!foundAmazonApp) {
                    // Fallback is the web search with the same pub: query; the subtitle text is
                    // inserted without URL encoding.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder().append("https://play.google.com/store/search?q=pub:").append(a(R.string.subtitle)).toString()));
                    a(intent1);
                }
            }
        });

        root.findViewById(R.id.search_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the field up again from root instead of using searchEditText; the
                // two-character rule and the three static writes match the keyboard path above.
                EditText searchEditText = root.findViewById(R.id.searchEditText);
                String query = searchEditText.getText().toString();
                if (query != null && query.length() > 1) {
                    Context context = g();
                    Intent intent = new Intent(context, SearchSubsActivity.class);
                    SearchSubsActivity.title = query;
                    CategoryFeedFragment.searchQuery = query;
                    ImageFeedFragment5.searchQuery = query;
                    context.startActivity(intent);
                } else {
                    searchEditText.setHint(new StringBuilder().append("search in ").append(a(R.string.lang)).append(" language ").toString());
                }
            }
        });

        root.findViewById(R.id.row_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // FLAG_ACTIVITY_NEW_DOCUMENT opens the share flow as its own entry in recents.
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Top 3 Million  Downloaded DP & Video Status App" + " \n " + "https://play.google.com/store/apps/details?id=" + "com.example.statusapp");
                    // createChooser shows the picker every time, titled with app_name, even if a
                    // default share app is set.
                    g().startActivity(Intent.createChooser(sendIntent, a(R.string.app_name)));
                } catch (Exception e) {
                    // Any failure, such as no app handling the intent, is only printed, so the tap
                    // does nothing.
                    e.printStackTrace();
                }
            }
        });

        return root;
    }

    @Override
    public void B() {
        this.H = true;
    }

    @Override
    public void C() {
        this.H = true;
    }

    @Override
    public void D() {
        this.H = true;
    }

    @Override
    public void b(Bundle bundle) {
        super.b(bundle);
    }

    @Override
    public void refresh() {
        // Scrolls only when u() returns true; otherwise the call does nothing.
        if(u()) {
            scrollView.smoothScrollTo(0, 0);
        }
    }
}
