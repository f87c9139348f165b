/*
 * Static helpers that build or change bitmaps: a filled rounded rectangle, conversion from a
 * drawable, a circular crop of the centred square, and rotation. Each helper draws into a new
 * bitmap, except where it hands back the bitmap it was given or the one the drawable already
 * holds.
 */
package com.dalmevan.dalmevan.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片处理工具
 */
public class ImageUtils {

    /**
     * 生成指定大小、圆角和颜色的纯色图片
     *
     * @param width  宽(px)
     * @param height 高(px)
     * @param radius 圆角半径(px)
     * @param color  颜色
     */
    public static Drawable createDrawableWithSize(Resources resources, int width, int height, int radius, int color) {
        // ARGB_8888 keeps the area outside the rounded corners transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return new BitmapDrawable(resources, bitmap);
    }

    /**
     * Drawable 转 Bitmap，大小取 Drawable 的固有宽高（无固有宽高时取 1px）
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns the bitmap the drawable already holds instead of drawing a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        // RGB_565 is chosen only for opaque drawables, which need no alpha channel.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // The drawable paints into its bounds, so they must be set to the bitmap size before
        // drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 裁成圆形（取中间的正方形区域）
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // For example, a 300x200 bitmap gives size 200 and a shift of (-50, 0), so the middle
        // 200x200 area falls under the oval.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawOval(new RectF(0, 0, size, size), paint);
        return output;
    }

    /**
     * 按角度顺时针旋转。A null bitmap (a frame that did not decode) gives null, and 0 degrees gives
     * the bitmap itself.
     */
    public static Bitmap getRotateBitmap(Bitmap bitmap, int degrees) {
        // The % 360 test also catches 360 and -360; in these cases the same instance is returned.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result is sized to the rotated bounds, so 90 degrees turns a WxH bitmap into HxW.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
