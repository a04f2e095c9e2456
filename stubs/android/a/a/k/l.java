package a.a.k;

import a.j.a.j;
import a.j.a.k;

import android.app.ActionBar;
import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

// Stand-in for the AppCompat activity base: the framework Activity with the fragment manager and
// action bar under the names the code calls.
public class l extends Activity {
    private k fragments;

    public j d() {
        if (fragments == null) {
            fragments = new k(getFragmentManager());
        }
        return fragments;
    }

    public a_2 j() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a_2(bar);
    }

    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
