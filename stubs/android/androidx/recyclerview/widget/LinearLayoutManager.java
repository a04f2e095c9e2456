package androidx.recyclerview.widget;

import android.content.Context;

// Stand-in for LinearLayoutManager: one column; Q() is the first visible position.
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    @Override
    int columns() {
        return 1;
    }

    public int Q() {
        return firstVisible();
    }
}
