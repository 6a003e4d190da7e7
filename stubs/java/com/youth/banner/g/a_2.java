/*
 * Stand-in for com.youth.banner's obfuscated ImageLoader base (youth5201314/banner, g.a), which no
 * registry serves: puts one banner image into an ImageView.
 */
package com.youth.banner.g;

import android.content.Context;
import android.widget.ImageView;

public abstract class a_2 {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
