/*
 * Opens Main2Activity for a clicked feed card. Before starting it, the click copies the adapter's
 * items into a new list held in the static Main2Activity.cards, stores the holder's current
 * position in ApplicationContext.selectedPosition and sets fromFeed. These statics are written
 * before startActivity, so they are in place when the new screen starts.
 */
package app.feed.list;

import android.content.Intent;
import android.view.View;

import com.ValneNor.tujanena.Activities.Main2Activity;
import com.ValneNor.tujanena.ApplicationContext;

import java.util.ArrayList;
import java.util.List;

public class OpenDetailListener implements View.OnClickListener{
    public final FeedAdapter3 adapter;
    public final FeedViewHolder holder;

    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.context, Main2Activity.class);
        List<Object> cards = new ArrayList();
        cards.addAll(this.adapter.items);
        Main2Activity.cards = cards;
        ApplicationContext.selectedPosition = this.holder.getAdapterPosition();
        ApplicationContext.fromFeed = true;
        this.adapter.context.startActivity(intent);
    }
    public OpenDetailListener(FeedAdapter3 adapter, FeedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
