package com.dalmevan.dalmevan.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 *    旋转图片的工具类
 */
public class RotateTransformation extends BitmapTransformation {
    /**
     * Bump VERSION when the transform output changes so old disk cache entries stop matching.
     */
    private static final int VERSION = 1;
    private final String ID = "com.dalmevan.dalmevan.glide.RotateTransformation." + VERSION;
    private final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private int rotateRotationAngle = 0;
    public RotateTransformation(int rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);
        // Filtering is on; the output size follows the rotated bounds, not outWidth or outHeight.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key holds the class id and the angle, so each angle has its own disk cache key.
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putInt(rotateRotationAngle).array());
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal when their angles match, matching the hash below and the cache
        // key.
        return o instanceof RotateTransformation
                && ((RotateTransformation) o).rotateRotationAngle == rotateRotationAngle;
    }

    @Override
    public int hashCode() {
        return -471943459 + 31 * rotateRotationAngle;
    }
}
