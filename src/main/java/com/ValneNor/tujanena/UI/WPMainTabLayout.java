/*
 * A TabLayout that can fill itself from the main_tabs string array. h is not called by the
 * constructor, so the owner must call it, and the array's length must match the page count.
 */
package com.ValneNor.tujanena.UI;

import android.content.Context;
import android.util.AttributeSet;

import com.ValneNor.tujanena.R;
import com.google.android.material.tabs.TabLayout;

public class WPMainTabLayout extends TabLayout {
    public WPMainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one tab per main page, in the page order of MainPagerAdapter, so tab i selects page i.
     */
    public void h() {
        for (String label : getResources().getStringArray(R.array.main_tabs)) {
            addTab(label);
        }
    }
}
