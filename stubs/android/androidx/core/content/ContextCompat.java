package androidx.core.content;

import android.content.Context;

// Stand-in for ContextCompat: the colour lookup.
public class ContextCompat {
    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
