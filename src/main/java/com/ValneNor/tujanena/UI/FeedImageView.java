/*
 * Loads a remote picture into an ImageView through a shared ImageLoader. It remembers the last URL
 * requested, so answers to older requests are dropped. Each setImageUrl starts a new load and
 * cancels nothing; earlier requests still complete, but their results are ignored.
 */
package com.ValneNor.tujanena.UI;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * A picture card's image: the current drawable (the grey placeholder) stays until the image loader
 * hands over the bitmap, which is then shown as a BitmapDrawable.
 */
public class FeedImageView extends ImageView {
    private String url;

    public FeedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        // Stored before the request, because a cached image can answer synchronously inside get
        // with isImmediate true.
        this.url = url;
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // A recycled card may have been given another URL meanwhile; the bitmap is null
                // while the picture is still on its way.
                if (response.getBitmap() != null && url.equals(FeedImageView.this.url)) {
                    setImageDrawable(new BitmapDrawable(getResources(), response.getBitmap()));
                }
            }

            // An error leaves the current drawable as it is.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
