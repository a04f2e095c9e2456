package a.j.a;

import android.app.FragmentManager;

import java.util.ArrayList;

// Stand-in for the fragment manager implementation; g is the back stack, which the app never adds to.
public class k extends j {
    public ArrayList<a_2> g = new ArrayList<>();

    public k(FragmentManager manager) {
        super(manager);
    }
}
