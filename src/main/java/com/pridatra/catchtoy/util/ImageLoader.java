/*
 * Loads a url into an ImageView with Glide, without a placeholder. The room background colour is
 * resolved from the application context, so callers need no context.
 */
package com.pridatra.catchtoy.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.R;

/**
 * Loads the room's images and gives its background colour.
 */
public class ImageLoader {
    public static int getBackgroundColor() {
        return ContextCompat.getColor(AppContext.getContext(), R.color.room_background);
    }

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
