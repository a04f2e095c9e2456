package app.feed;

public class ImageErrorListener implements b.b.b.p.a_2 {

    public final ImageFeedFragment5 fragment;

    @Override
    public void a(b.b.b.t error) {

        // Only the loading flag is reset. The swipe spinner is left as it is.
        fragment.loading = false;

    }

    public ImageErrorListener(ImageFeedFragment5 fragment) {

        this.fragment = fragment;
    }
}
