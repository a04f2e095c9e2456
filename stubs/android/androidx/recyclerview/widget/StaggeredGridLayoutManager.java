package androidx.recyclerview.widget;

// Stand-in for StaggeredGridLayoutManager: a grid of spanCount columns; a(int[]) gives the first
// visible position of each column.
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    private final int spanCount;

    /**
     * Orientation is ignored and columns are always vertical; AndroidX also supports horizontal.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    @Override
    int columns() {
        return spanCount;
    }

    public int[] a(int[] into) {
        if (into == null) {
            into = new int[spanCount];
        }
        int first = firstVisible();
        for (int i = 0; i < spanCount; i++) {
            into[i] = first >= 0 && i < e() ? first + i : -1;
        }
        return into;
    }
}
