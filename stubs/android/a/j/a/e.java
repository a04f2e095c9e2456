package a.j.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

// Stand-in for the AndroidX Fragment: the framework Fragment, whose callbacks call the names the
// app overrides.
public class e extends Fragment {
    public boolean H;
    public Bundle h;

    public e() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // h holds the arguments, also for a fragment the framework builds again from saved state.
        h = getArguments();
        b(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        C();
    }

    @Override
    public void onResume() {
        super.onResume();
        B();
    }

    @Override
    public void onPause() {
        super.onPause();
        A();
    }

    @Override
    public void onStop() {
        super.onStop();
        D();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        y();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        z();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /**
     * Nothing in this stub reads H, so an override of these callbacks that skips the base method
     * goes unnoticed, whereas AndroidX throws SuperNotCalledException when a lifecycle callback
     * does not call its base method.
     */
    public void b(Bundle savedInstanceState) {
        H = true;
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void C() {
        H = true;
    }

    public void B() {
        H = true;
    }

    public void A() {
        H = true;
    }

    public void D() {
        H = true;
    }

    public void y() {
        H = true;
    }

    public void z() {
        H = true;
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public Activity g() {
        return getActivity();
    }

    public Context j() {
        return getActivity();
    }

    public boolean u() {
        return isAdded();
    }

    public String a(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void c(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void f(Bundle args) {
        h = args;
        setArguments(args);
    }
}
