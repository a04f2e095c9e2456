package a.g.f;

import android.content.Context;

// Stand-in for ContextCompat: the colour lookup.
public class a_2 {
    public static int a(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
