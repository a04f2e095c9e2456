package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the AndroidX RecyclerView: a GridView (one column or the span count) whose items
// come from the app's Adapter through a BaseAdapter, each item view carrying its holder as its tag.
// The GridView's scroll callbacks, which also fire on every layout, feed the scroll listeners.
public class RecyclerView extends GridView {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<s> scrollListeners = new ArrayList<>();
    private int lastOffset;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (s listener : new ArrayList<>(scrollListeners)) {
                    listener.a(RecyclerView.this, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int offset = 0;
                if (getChildCount() > 0) {
                    int columns = layoutManager == null ? 1 : layoutManager.columns();
                    // Estimates the offset as the rows above times the first child's height, minus
                    // its top. For example, item 6 in 2 columns with 300 px rows and a top of -40
                    // gives 3*300+40 = 940. With uneven rows, dy drifts from the exact pixel
                    // deltas AndroidX reports.
                    offset = firstVisibleItem / columns * getChildAt(0).getHeight() - getChildAt(0).getTop();
                }
                int dy = offset - lastOffset;
                lastOffset = offset;
                for (s listener : new ArrayList<>(scrollListeners)) {
                    listener.a(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    /**
     * Ignored here; AndroidX records the flag and then skips relayout of the RecyclerView itself
     * on adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void a(s listener) {
        scrollListeners.add(listener);
    }

    /**
     * A null layout manager throws here, while AndroidX accepts null.
     */
    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        layout.view = this;
        setNumColumns(layout.columns());
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * A null adapter throws here; AndroidX takes null to clear the list.
     */
    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        Bridge bridge = new Bridge(adapter);
        adapter.a_5.bridge = bridge;
        super.setAdapter(bridge);
    }

    // Jumps to a position.
    public void h(int position) {
        setSelection(position);
    }

    // Scrolls to a position. Not with the framework's smooth scroll: under Robolectric's frame
    // clock that stalls short of the target and keeps posting frames, so the main looper never idles.
    public void i(int position) {
        setSelection(position);
    }

    private static class Bridge extends BaseAdapter {
        private final Adapter adapter;

        Bridge(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
            holder.itemView.setTag(holder);
            holder.boundPosition = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public final DataObservable a_5 = new DataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    // The adapter's change notices: a() data set changed, a(start, count) items inserted; both
    // make the list rebind.
    public static class DataObservable {
        private BaseAdapter bridge;

        public void a() {
            if (bridge != null) {
                bridge.notifyDataSetChanged();
            }
        }

        public void a(int positionStart, int itemCount) {
            a();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int boundPosition = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return boundPosition;
        }
    }

    // OnScrollListener: a(rv, state) on a scroll state change, a(rv, dx, dy) after a scroll or layout.
    public abstract static class s {
        public s() {
        }

        public void a(RecyclerView recyclerView, int newState) {
        }

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    // e() the visible child count, j() the item count.
    public abstract static class LayoutManager {
        RecyclerView view;

        abstract int columns();

        public int e() {
            return view == null ? 0 : view.getChildCount();
        }

        public int j() {
            return view == null || view.adapter == null ? 0 : view.adapter.getItemCount();
        }

        int firstVisible() {
            return e() == 0 ? -1 : view.getFirstVisiblePosition();
        }
    }
}
