/*
 * Looks up a card's views once per inflated card, so binding never searches for them again.
 */
package app.feed.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneNor.tujanena.R;

/**
 * A text card: of img_layout_card's picture and buttons only copy shows.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public TextView titleText;
    public TextView textDate;
    public ImageView copyButton;

    public FeedViewHolder(View itemView) {
        super(itemView);
        // The status text goes into the view with id icon, and the tests read the card text from
        // there too.
        textView = itemView.findViewById(R.id.icon);
        titleText = itemView.findViewById(R.id.titleText);
        textDate = itemView.findViewById(R.id.textdate);
        copyButton = itemView.findViewById(R.id.copy);
        // Every id listed must exist in img_layout_card, because a null from findViewById throws
        // here.
        for (int id : new int[] {R.id.feedImage, R.id.save, R.id.like, R.id.share, R.id.mail, R.id.comment}) {
            itemView.findViewById(id).setVisibility(View.GONE);
        }
    }
}
