package app.feed;

/**
 * On request failure, clears loading so paging can retry, and closes any open progress dialog.
 */
public class FeedErrorListener4 implements b.b.b.p.a_2 {
    public final ImageFeedFragment6 fragment;

    public FeedErrorListener4(ImageFeedFragment6 fragment){
        this.fragment = fragment;
    }

    @Override
    public void a(b.b.b.t error) {

        fragment.loading = false;
        if (fragment.progressDialog!=null && fragment.progressDialog.isShowing()){
            fragment.progressDialog.dismiss();
        }
    }
}
