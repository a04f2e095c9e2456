/*
 * Copies a feed item's status text to the system clipboard when its view is clicked and confirms
 * it with a short toast. The item is looked up through the holder's current adapter position at
 * click time, so a recycled holder copies the item it now shows. Any exception is printed and
 * swallowed.
 */
package app.feed.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.feed.model.FeedItem;

public class CopyTextListener implements View.OnClickListener{
    public final FeedAdapter3 adapter;
    public final FeedViewHolder holder;

    public void onClick(View v) {
        FeedItem item = this.adapter.items.get(this.holder.getAdapterPosition());
            try {
                ClipboardManager clipboard = (ClipboardManager) this.adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", item.status);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this.adapter.context, "Text copied", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    public CopyTextListener(FeedAdapter3 adapter, FeedViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
}
