/*
 * Draws a bitmap cropped to a circle with a thin gray ring, centered in the view. The source
 * bitmap comes from the CircleSrc attribute or from setDrawable/setBitmap, and each setter
 * triggers a redraw. onMeasure fixes the circle radius. onDraw then rebuilds the circular bitmap
 * from the stored source through getCircleBitmap on every pass, so it depends on the radius that
 * the measure pass set.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalmevan.dalmevan.R;

public class CircleImageView extends View {

    private Bitmap mBitmap;
    private int     NORMAL_COLOR = 0XFFFFFFFF;
    private int     CIRCLE_COLOR = 0XFF9C9C9C;
    private int     mWidth;
    private int     mHeight;
    private Paint   mPaint;
    private int     mRadius;

    private Rect    src;
    private Rect    dst;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView);

        int indexCount = attributes.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = attributes.getIndex(i);
            switch (attr) {
                case R.styleable.CircleImageView_CircleSrc:
                    // Only a BitmapDrawable works here; any other drawable type makes this cast
                    // throw ClassCastException.
                    mBitmap = ((BitmapDrawable) attributes.getDrawable(attr)).getBitmap();
                    break;

                default:
                    break;
            }
        }
        attributes.recycle();

        mPaint = new Paint();
        mPaint.setColor(NORMAL_COLOR);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Radius is half the smaller side minus 5 px; for a 100x80 view it is min(35, 45) = 35.
        // Each side must be at least 12 px, or the radius is zero or less and createBitmap in
        // getCircleBitmap throws.
        mRadius = Math.min(mHeight / 2 - 5, mWidth / 2 - 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 尚未设置图片时不绘制
        if (mBitmap == null) return;

        Bitmap roundBitmap = getCircleBitmap(mBitmap);
        // Subtracting the radius from the view's center places the 2r square so the circle is
        // centered; in the 100x80 example it is drawn at (15, 5).
        canvas.drawBitmap(roundBitmap,
                (mWidth >> 1) - mRadius,
                (mHeight >> 1) - mRadius,
                mPaint);
    }

    public void setDrawable(Drawable drawable) {
        if(drawable == null) return;

        // Same BitmapDrawable-only rule as the CircleSrc attribute; a null argument is ignored and
        // keeps the previous bitmap.
        mBitmap = ((BitmapDrawable) drawable).getBitmap();
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) return;

        this.mBitmap = bitmap;
        invalidate();
    }

    private Bitmap getCircleBitmap(Bitmap bitmap) {
        Paint  paint  = new Paint();
        Matrix matrix = new Matrix();

        // The larger of the two scales makes the bitmap cover the whole 2r square: with r = 50 and
        // a 200x100 bitmap, max(0.5, 1.0) = 1.0, so the height fits and everything right of x =
        // 100 is cut off, since the matrix has no translation.
        float scale = Math.max(mRadius * 2.0f / bitmap.getWidth(),
                mRadius * 2.0f / bitmap.getHeight());

        matrix.postScale(scale, scale);
        Bitmap output = Bitmap.createBitmap(mRadius * 2, mRadius * 2, Bitmap.Config.ARGB_8888);

        Canvas canvas1 = new Canvas(output);
        canvas1.drawBitmap(bitmap, matrix, paint);


        Bitmap result = Bitmap.createBitmap(mRadius * 2, mRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        paint = new Paint();
        paint.setColor(CIRCLE_COLOR);
        paint.setDither(true);
        paint.setAntiAlias(true);

        Rect  rect  = new Rect(0, 0, mRadius * 2, mRadius * 2);
        RectF rectF = new RectF(rect);

        // 画圆角
        canvas.drawARGB(0, 0, 0, 0);
        // Corner radii equal to half the square's side turn the rounded rectangle into a full
        // circle; drawing the scaled image afterwards with SRC_IN keeps it only inside that
        // circle.
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        // 重新设置画笔
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 画位图
        canvas.drawBitmap(output, rect, rect, paint);

        // 画边框
        paint.setStyle(Paint.Style.STROKE);
        // The paint still carries SRC_IN, so this gray stroke only shows where the circle already
        // has pixels, which is the inner half of the stroke lying over the image's edge.
        paint.setStrokeWidth(5);
        canvas.drawRoundRect(rectF, mRadius, mRadius, paint);

        return result;
    }

}
