/*
 * Wraps a Bitmap for RxScaleImageView. The static factory is the only way to build one, and only
 * this package reads the bitmap.
 */
package com.dalmevan.dalmevan.widget.scaleimage;

import android.graphics.Bitmap;

/**
 * The picture an {@link RxScaleImageView} shows.
 */
public final class ImageSource {
    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
