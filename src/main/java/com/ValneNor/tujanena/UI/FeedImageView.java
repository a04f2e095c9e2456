package com.ValneNor.tujanena.UI;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture card's image: the current drawable (the grey placeholder) stays until the image loader
 * hands over the bitmap, which is then shown as a BitmapDrawable.
 */
public class FeedImageView extends ImageView {
    private String url;

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, b.b.b.v.j imageLoader) {
        this.url = url;
        imageLoader.get(url, bitmap -> {
            // A recycled card may have been given another URL meanwhile.
            if (url.equals(this.url)) {
                setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            }
        }, error -> { });
    }
}
