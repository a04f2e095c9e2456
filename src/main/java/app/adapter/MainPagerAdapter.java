/*
 * Backs the main ViewPager with seven fragments held in an array. The pager asks b for a page by
 * position and a for the count.
 */
package app.adapter;

import a.j.a.e;
import a.j.a.j;
import a.j.a.q;

import app.feed.FeedFragment;
import app.feed.ImageFeedFragment;
import app.feed.ImageFeedFragment3;
import app.feed.ImageFeedFragment4;
import app.feed.MySiteFragment;
import app.feed.PagedImageFeedFragment;
import app.feed.TrendingImageFeedFragment;

/**
 * The seven main pages, built once, so b(position) always returns the live page. The tabs are
 * labelled by WPMainTabLayout.h() in the same order.
 */
public class MainPagerAdapter extends q {
    public final e[] pages = {new FeedFragment(), new ImageFeedFragment(), new TrendingImageFeedFragment(),
            new PagedImageFeedFragment(), new ImageFeedFragment3(), new ImageFeedFragment4(), new MySiteFragment()};

    public MainPagerAdapter(j fm) {
        super(fm);
    }

    @Override
    public e b(int position) {
        // A position outside 0..6 throws ArrayIndexOutOfBoundsException.
        return pages[position];
    }

    @Override
    public int a() {
        return pages.length;
    }
}
