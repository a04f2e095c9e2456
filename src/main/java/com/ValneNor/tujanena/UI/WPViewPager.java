/*
 * A plain ViewPager subclass, usable from XML because it has the two-argument constructor.
 */
package com.ValneNor.tujanena.UI;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class WPViewPager extends ViewPager {
    public WPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
