package app.feed;

public class PagedFeedErrorListener implements b.b.b.p.a_2 {

    public final PagedImageFeedFragment fragment;

    public PagedFeedErrorListener(PagedImageFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only clears loading, so scrolling can request again. The items are untouched.
     */
    @Override
    public void a(b.b.b.t error) {
        this.fragment.loading = false;
    }
}
