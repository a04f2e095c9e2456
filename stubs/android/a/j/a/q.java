package a.j.a;

import android.view.ViewGroup;

// Stand-in for the fragment pager adapter: a() counts the pages, a(int) titles one, b(int) makes
// one; ViewPager calls addPage once per position to put that page's fragment into its container.
public abstract class q {
    private final j manager;

    public q(j fm) {
        manager = fm;
    }

    public abstract int a();

    public CharSequence a(int position) {
        return null;
    }

    public abstract e b(int position);

    public e addPage(ViewGroup container, int position) {
        e page = b(position);
        manager.manager.beginTransaction().add(container.getId(), page).commitNowAllowingStateLoss();
        return page;
    }
}
