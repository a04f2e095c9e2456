package app.feed.list;

import android.content.Intent;
import android.view.View;

import com.ValneNor.tujanena.Activities.Main2Activity;
import com.ValneNor.tujanena.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens Main2Activity on a tap of the text, passing the feed and position through static fields.
 */
public class OpenDetailOnTapListener implements View.OnClickListener{
    public final FeedAdapter3 adapter;
    public final FeedViewHolder holder;

    public void onClick(View v) {
        // Only open the detail screen when no text is selected
        if (!this.holder.textView.hasSelection()) {
            // Both ends at -1, or a cursor with equal ends, is no selection; a tap while text is
            // selected does not navigate.
            Intent intent = new Intent(this.adapter.context, Main2Activity.class);
            // A copy of the adapter's list, so later changes to the adapter do not reach the
            // handed-over list.
            List<Object> cards = new ArrayList();
            cards.addAll(this.adapter.items);
            Main2Activity.cards = cards;
            ApplicationContext.selectedPosition = this.holder.getAdapterPosition();
            ApplicationContext.fromFeed = true;
            this.adapter.context.startActivity(intent);
        }
    }
    public OpenDetailOnTapListener(FeedAdapter3 adapter, FeedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
