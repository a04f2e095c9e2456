package app.feed.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ValneNor.tujanena.R;

/**
 * A text card: the picture and the save button of img_layout_card stay hidden.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;
    public TextView titleText;
    public TextView textDate;
    public ImageView copyButton;

    public FeedViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.icon);
        titleText = itemView.findViewById(R.id.titleText);
        textDate = itemView.findViewById(R.id.textdate);
        copyButton = itemView.findViewById(R.id.copy);
        itemView.findViewById(R.id.feedImage).setVisibility(View.GONE);
        itemView.findViewById(R.id.save).setVisibility(View.GONE);
    }
}
