package app.feed;

public class ImageFeedErrorListener implements b.b.b.p.a_2 {

    public final ImageFeedFragment2 fragment;

    public ImageFeedErrorListener(ImageFeedFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Clears loading so scrolling can try again, and closes the dialog opened by fetchTrending.
     */
    @Override
    public void a(b.b.b.t error) {
        this.fragment.loading = false;
        if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
        }
    }
}
