package a.j.a;

import android.app.FragmentManager;

// Stand-in for the AndroidX fragment manager: wraps the activity's framework FragmentManager.
public class j {
    final FragmentManager manager;

    j(FragmentManager manager) {
        this.manager = manager;
    }

    public void d() {
        manager.popBackStack();
    }
}
