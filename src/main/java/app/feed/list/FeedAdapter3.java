/*
 * Binds a list of FeedItems to text cards in a RecyclerView. Click listeners are attached once per
 * holder in onCreateViewHolder, not on every bind. Each listener receives the adapter and the
 * holder, so it can find the holder's current item when it is clicked. onBindViewHolder then only
 * writes the three texts for the position.
 */
package app.feed.list;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneNor.tujanena.R;

import app.feed.model.FeedItem;

import java.util.List;

/**
 * Text cards built from img_layout_card: the status, the name and the relative date. Copy puts the
 * text on the clipboard, and a tap on the card or on the text opens the detail pager.
 */
public class FeedAdapter3 extends RecyclerView.Adapter<FeedViewHolder> {
    public final Context context;
    /**
     * Not final, and read directly on every count and bind, so replacing or growing the list needs
     * a RecyclerView notify call before the view follows it.
     */
    public List<FeedItem> items;

    public FeedAdapter3(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself; parent is passed
        // only so the card gets the right layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_layout_card, parent, false);
        FeedViewHolder holder = new FeedViewHolder(v);
        holder.copyButton.setOnClickListener(new CopyTextListener(this, holder));
        holder.itemView.setOnClickListener(new OpenDetailListener(this, holder));
        holder.textView.setOnClickListener(new OpenDetailOnTapListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        // status, name and timeStamp are read with no null check; timeStamp must parse as a long,
        // or Long.parseLong throws while the row is being bound.
        FeedItem item = items.get(position);
        holder.textView.setText(item.status);
        holder.titleText.setText(item.name);
        // timeStamp is epoch milliseconds, shown relative to now as Main2Activity does.
        holder.textDate.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(item.timeStamp), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
