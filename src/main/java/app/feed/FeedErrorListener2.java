package app.feed;

public class FeedErrorListener2 implements b.b.b.p.a_2 {

    public final TrendingFeedFragment fragment;

    @Override
    public void a(b.b.b.t error) {

        // Clearing the flag lets the next scroll retry the page. The progress dialog is closed as
        // on success.
        fragment.loading = false;

        if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();

    }

    public FeedErrorListener2(TrendingFeedFragment fragment) {

        this.fragment = fragment;
    }
}
