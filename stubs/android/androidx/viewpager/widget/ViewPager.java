package androidx.viewpager.widget;

import a.j.a.q;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the AndroidX ViewPager: a FrameLayout holding one container per page, of which only
// the current one is shown. Pages within the offscreen limit get their fragment once attached; a
// horizontal drag moves one page.
public class ViewPager extends FrameLayout {
    private q adapter;
    private int current;
    private int offscreenLimit = 1;
    private final List<j> listeners = new ArrayList<>();
    private final SparseArray<FrameLayout> pages = new SparseArray<>();
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(q adapter) {
        // Replacing the adapter keeps current and every page already built, so the new adapter
        // gets no fragments for those positions; AndroidX destroys the old pages and returns to
        // page 0.
        this.adapter = adapter;
        populate();
    }

    public q getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.a() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.a() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (changed) {
            for (j listener : new ArrayList<>(listeners)) {
                listener.b(item);
            }
        }
    }

    public void a(j listener) {
        listeners.add(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        populate();
    }

    // Pages are built only once the pager is in a window, so that the fragment transactions find
    // their containers; the current page first, then its neighbours.
    private void populate() {
        if (adapter == null || !isAttachedToWindow()) {
            return;
        }
        int count = adapter.a();
        showPage(current, count);
        for (int distance = 1; distance <= offscreenLimit; distance++) {
            showPage(current - distance, count);
            showPage(current + distance, count);
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).setVisibility(pages.keyAt(i) == current ? VISIBLE : GONE);
        }
    }

    /**
     * Pages are never removed once built, even beyond the offscreen limit, where AndroidX destroys
     * them as the current page moves.
     */
    private void showPage(int position, int count) {
        if (position < 0 || position >= count || pages.get(position) != null) {
            return;
        }
        FrameLayout page = new FrameLayout(getContext());
        page.setId(View.generateViewId());
        page.setVisibility(position == current ? VISIBLE : GONE);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pages.put(position, page);
        adapter.addPage(page, position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            // Any drag past the slop moves exactly one page, and the state goes straight to 0.
            // AndroidX picks the page from distance and velocity and reports settling (2) first.
            setCurrentItem(ev.getX() < downX ? current + 1 : current - 1);
            for (j listener : new ArrayList<>(listeners)) {
                listener.a(0);
            }
        }
        return true;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (j listener : new ArrayList<>(listeners)) {
                        listener.a(1);
                    }
                }
                if (dragging) {
                    for (j listener : new ArrayList<>(listeners)) {
                        listener.a(current, dx / Math.max(1, getWidth()), (int) dx);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
    }

    // OnPageChangeListener: a(position, offset, pixels) while dragging, a(state) on a scroll
    // state change, b(position) when a page is selected.
    public interface j {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int state);

        void b(int position);
    }

    // SimpleOnPageChangeListener.
    public static class m implements j {
        public m() {
        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void a(int state) {
        }

        @Override
        public void b(int position) {
        }
    }
}
