package com.google.android.material.tabs;

import a.j.a.q;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Material TabLayout: a row of text tabs in a HorizontalScrollView. A tap selects
// a tab (or reselects the selected one); with a pager linked, tabs and pages follow each other.
public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<g> tabs = new ArrayList<>();
    private int selected = -1;
    private d listener;
    private ViewPager pager;
    private int normalColor = 0xB3FFFFFF;
    private int selectedColor = 0xFFFFFFFF;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Mode 1 (fixed) shares the width between the tabs; mode 0 lets the row scroll.
    public void setTabMode(int mode) {
        setFillViewport(mode == 1);
    }

    public void a(int normal, int selectedText) {
        normalColor = normal;
        selectedColor = selectedText;
        paint();
    }

    public void setOnTabSelectedListener(d listener) {
        this.listener = listener;
    }

    public g addTab(CharSequence text) {
        final g tab = new g(tabs.size(), new TextView(getContext()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.view.setText(text);
        tab.view.setGravity(Gravity.CENTER);
        tab.view.setPadding(padding, padding, padding, padding);
        tab.view.setOnClickListener(v -> selectTab(tab.d));
        strip.addView(tab.view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        tabs.add(tab);
        if (selected < 0) {
            selectTab(0);
        } else {
            paint();
        }
        return tab;
    }

    public void selectTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        g tab = tabs.get(position);
        if (position == selected) {
            if (listener != null) {
                listener.a(tab);
            }
            return;
        }
        g old = selected >= 0 ? tabs.get(selected) : null;
        selected = position;
        paint();
        smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
        if (listener != null) {
            if (old != null) {
                listener.b(old);
            }
            listener.c(tab);
        }
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * Passing null throws here, while the Material TabLayout accepts null and unlinks the pager.
     * The tabs are also built only once, from the adapter's titles. The Material class rebuilds
     * them when the adapter's data set changes or the adapter is replaced.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        pager = null;
        strip.removeAllViews();
        tabs.clear();
        selected = -1;
        q adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.a(); i++) {
            addTab(adapter.a(i));
        }
        viewPager.a(new h(this));
        pager = viewPager;
        if (viewPager.getCurrentItem() != selected) {
            selectTab(viewPager.getCurrentItem());
        }
    }

    private void paint() {
        for (g tab : tabs) {
            tab.view.setTextColor(tab.d == selected ? selectedColor : normalColor);
            tab.view.setSelected(tab.d == selected);
        }
    }

    // OnTabSelectedListener: a reselected, b unselected, c selected.
    public interface d {
        void a(g tab);

        void b(g tab);

        void c(g tab);
    }

    // A tab: d is its position.
    public static class g {
        public int d;
        public final TextView view;

        g(int position, TextView view) {
            d = position;
            this.view = view;
        }
    }

    // Selects the tab of the page the pager has selected.
    public static class h extends ViewPager.m {
        private final TabLayout tabLayout;

        public h(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void b(int position) {
            if (tabLayout.selected != position) {
                tabLayout.selectTab(position);
            }
        }
    }
}
