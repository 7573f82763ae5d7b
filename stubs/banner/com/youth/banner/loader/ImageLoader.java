/*
 * Stand-in for com.youth.banner 1.4's ImageLoader (not served by any registry here): the Banner
 * asks it for each page's view and has it show the page's picture there.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
