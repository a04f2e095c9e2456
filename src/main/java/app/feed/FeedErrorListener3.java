package app.feed;

/**
 * On any request error, clears loading so paging can run again and closes the progress dialog.
 */
public class FeedErrorListener3 implements b.b.b.p.a_2 {
    public final FeedFragment3 fragment;

    @Override
    public void a(b.b.b.t error) {
        fragment.loading = false;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    public FeedErrorListener3(FeedFragment3 fragment) {
        this.fragment = fragment;
    }
}
