package app.feed;

/**
 * On any request error, clears loading for CategoryFeedFragment and closes any open progress
 * dialog.
 */
public class CategoryErrorListener implements b.b.b.p.a_2 {
    public final CategoryFeedFragment fragment;

    @Override
    public void a(b.b.b.t error) {
        fragment.loading = false;
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    public CategoryErrorListener(CategoryFeedFragment fragment) {
        this.fragment = fragment;
    }
}
