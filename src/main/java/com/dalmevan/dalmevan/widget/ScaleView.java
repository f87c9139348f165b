package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for a full screen picture: it starts fitted and centred, zooms by pinch up to
 * MAX_SCALE times the fitted size, and a double tap zooms to DOUBLE_TAP_SCALE or back to the fit.
 * A zoomed picture pans with one finger; the parent (a ViewPager) gets the drag once the picture
 * is at its left or right edge. A long press goes to the LongClickListener.
 */
public class ScaleView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private Matrix matrix;
    private float fitScale = 1f;
    /**
     * This buffer is reused by getScale, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private LongClickListener longClickListener;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        // Only the MATRIX scale type applies setImageMatrix; any other type ignores the matrix set
        // here.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since the previous event, so it multiplies the
                // current scale rather than the fitted one.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // performClick reaches the OnClickListener. It only fires once no second tap has
                // come, so it does not also fire on a double tap.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    zoomTo(fitScale, e.getX(), e.getY());
                } else {
                    zoomTo(fitScale * DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // An unzoomed picture does not pan, and the parent keeps the drag. During a pinch,
                // the scale detector moves the picture instead.
                if (!isZoomed() || scaleDetector.isInProgress()) {
                    return false;
                }
                RectF bounds = getImageBounds();
                // At the edge it is dragged towards, the picture cannot move further, so the pager
                // may take the drag and change page.
                boolean atEdge = (distanceX < 0 && bounds.left >= 0) || (distanceX > 0 && bounds.right <= getWidth());
                // Only a mainly horizontal drag is released, so a vertical pan along a side edge
                // keeps the picture.
                if (atEdge && Math.abs(distanceX) > Math.abs(distanceY)) {
                    disallowParentIntercept(false);
                }
                // The move is applied even at the edge; fixTranslation then pulls it back so no
                // gap shows.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(ScaleView.this);
                }
            }
        });
    }

    public void setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A zoomed picture keeps the drag for panning; the pager only gets it back at an edge.
            disallowParentIntercept(isZoomed());
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means a pinch, which always stays with this view, even when the
            // picture is not zoomed.
            disallowParentIntercept(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Fits the drawable inside the view, centred. The super constructor may set a drawable before
     * this class has its matrix; the fit is then done when the size is known.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        matrix.reset();
        if (dw > 0 && dh > 0) {
            // Example: a 1080x1920 view and a 2000x1000 picture give min(0.54, 1.92) = 0.54. That
            // shows 1080x540, shifted down by (1920 - 540) / 2 = 690.
            fitScale = Math.min(getWidth() * 1f / dw, getHeight() * 1f / dh);
            matrix.setScale(fitScale, fitScale);
            matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        } else {
            // A drawable without a size (a colour) fills the view and does not zoom (hasPicture).
            fitScale = 1f;
        }
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // The matrix only ever holds a uniform scale and a translation, so the x scale is the
        // scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Only a drawable with a size (a picture) can zoom.
     */
    private boolean hasPicture() {
        Drawable drawable = getDrawable();
        return drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0;
    }

    private boolean isZoomed() {
        // The 1% margin absorbs float drift after postScale, so a picture zoomed back to the fit
        // counts as not zoomed.
        return hasPicture() && getScale() > fitScale * 1.01f;
    }

    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        // Callers reach this only after isZoomed or hasPicture is true, so the drawable is not
        // null here.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    /**
     * Zooms to the given scale (kept between the fit and MAX_SCALE times it) about a view point.
     */
    private void zoomTo(float scale, float focusX, float focusY) {
        if (!hasPicture()) {
            return;
        }
        // Example: fitScale 0.54 allows scales from 0.54 to 2.16.
        float target = Math.max(fitScale, Math.min(scale, fitScale * MAX_SCALE));
        // postScale multiplies the current scale, so the step is the ratio. For example, going
        // from 1.08 to 2.16 is a factor of 2.
        float factor = target / getScale();
        // Scaling about the focus keeps the picture point under the fingers or the tap in place.
        matrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /**
     * A picture smaller than the view is centred on that axis; a larger one may not leave a gap
     * at its edges.
     */
    private void fixTranslation() {
        RectF bounds = getImageBounds();
        float dx = 0;
        float dy = 0;
        // A picture that has become smaller than the view on this axis is centred again.
        // Otherwise, any gap at one edge is closed by moving toward it.
        if (bounds.width() <= getWidth()) {
            // Example: a view 1080 wide and a picture 540 wide at left 100 give dx = 270 - 100 =
            // 170.
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            // The request also reaches the ancestors above the parent, such as the ViewPager.
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public interface LongClickListener {
        void onLongClick(ScaleView imageView);
    }
}
