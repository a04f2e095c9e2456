/*
 * A plain TextView subclass, usable from XML because it has the two-argument constructor.
 */
package com.ValneNor.tujanena.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WPTextView extends TextView {
    public WPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
