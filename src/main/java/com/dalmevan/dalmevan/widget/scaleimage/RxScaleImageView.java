package com.dalmevan.dalmevan.widget.scaleimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows the live JPEG frames. The picture starts at its minimum scale (whole picture inside the
 * view, or the view filled and the overflow cropped, see setMinimumScaleType), zooms by pinch up
 * to MAX_SCALE times that, and a double tap zooms to the double-tap scale or back to the minimum.
 * A zoomed or cropped picture pans with one finger. A frame of the same size as the last one
 * keeps the zoom and pan.
 * <p>
 * A one-finger swipe at the minimum scale along the swipe axis does not pan but is reported to
 * {@link OnStateChangedListener#onTouchChanged} (brightness and volume). The swipe axis is
 * vertical, or on an upright video (setIsUprightImageVideo) follows setGestureType. A tap is a
 * click.
 */
public class RxScaleImageView extends View {
    /**
     * Minimum scale: the whole picture inside the view.
     */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /**
     * Minimum scale: the picture fills the view, the overflow is cropped and can be panned.
     */
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    /**
     * Origin of a scale or centre change: a pinch or a pan.
     */
    public static final int ORIGIN_TOUCH = 1;
    /**
     * Origin of a scale or centre change: a double tap.
     */
    public static final int ORIGIN_DOUBLE_TAP_ZOOM = 2;

    /**
     * Swipe areas passed as the number of onTouchChanged.
     */
    public static final int SWIPE_LEFT = 0;
    public static final int SWIPE_RIGHT = 1;
    public static final int SWIPE_TOP = 2;
    public static final int SWIPE_BOTTOM = 3;

    /**
     * Largest zoom, relative to the minimum scale.
     */
    private static final float MAX_SCALE = 10f;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_PAN = 1;
    private static final int DRAG_SWIPE = 2;

    /**
     * Bitmap filtering smooths the picture when it is drawn scaled up or down.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    /**
     * Starts true, meaning a vertical swipe.
     */
    private boolean gestureType = true;
    private boolean uprightImageVideo = false;
    private float doubleTapZoomScale = 2f;

    /**
     * View pixels per picture pixel, now and at the minimum scale.
     */
    private float scale;
    /**
     * minScale and scale stay 0 until resetScale has both a picture and a size, so onDraw and
     * zoomTo do nothing before then.
     */
    private float minScale;
    /**
     * Where the picture's top left corner is in the view.
     */
    private final PointF vTranslate = new PointF();

    private int dragMode = DRAG_NONE;
    private boolean swipeVertical;
    private int swipeArea;

    private OnStateChangedListener onStateChangedListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public RxScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // After a pinch the remaining finger pans, it does not start a swipe.
                dragMode = DRAG_PAN;
                // The detector reports the change since the previous event, so it multiplies the
                // current scale.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), ORIGIN_TOUCH);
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
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float drift, so a picture pinched back to the minimum
                // counts as unzoomed.
                if (scale > minScale * 1.01f) {
                    zoomTo(minScale, e.getX(), e.getY(), ORIGIN_DOUBLE_TAP_ZOOM);
                } else {
                    zoomTo(minScale * doubleTapZoomScale, e.getX(), e.getY(), ORIGIN_DOUBLE_TAP_ZOOM);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Without the down event the drag cannot be classed. Two fingers, or a running
                // pinch, belong to the scale detector.
                if (bitmap == null || e1 == null || e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    return false;
                }
                // The pan or swipe choice is made once, at the first move. ACTION_DOWN clears it
                // for the next gesture.
                if (dragMode == DRAG_NONE) {
                    startDrag(e1, e2);
                }
                if (dragMode == DRAG_PAN) {
                    vTranslate.offset(-distanceX, -distanceY);
                    fitToBounds();
                    invalidate();
                    if (onStateChangedListener != null) {
                        onStateChangedListener.onCenterChanged(getCenter(), ORIGIN_TOUCH);
                    }
                } else if (onStateChangedListener != null) {
                    // Example: a vertical swipe from y 800 to y 650 gives 150, which is positive
                    // upwards.
                    float fromStart = swipeVertical ? e1.getY() - e2.getY() : e2.getX() - e1.getX();
                    int point = (int) (swipeVertical ? e2.getY() : e2.getX());
                    onStateChangedListener.onTouchChanged(swipeArea, point, fromStart, swipeVertical);
                }
                return true;
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    /**
     * Zoom of a double tap, relative to the minimum scale.
     */
    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        this.doubleTapZoomScale = doubleTapZoomScale;
    }

    /**
     * SCALE_TYPE_CENTER_INSIDE or SCALE_TYPE_CENTER_CROP; the picture goes back to the new
     * minimum scale.
     */
    public void setMinimumScaleType(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
        resetScale();
        invalidate();
    }

    /**
     * An upright video (portrait page) swipes along the axis that setGestureType chooses.
     */
    public void setIsUprightImageVideo(boolean uprightImageVideo) {
        this.uprightImageVideo = uprightImageVideo;
    }

    /**
     * true: the picture pans left and right, brightness and volume swipe up and down (left half
     * brightness, right half volume). false: the picture pans up and down, brightness and volume
     * swipe left and right (top half brightness, bottom half volume). Applies to upright videos.
     */
    public void setGestureType(boolean gestureType) {
        this.gestureType = gestureType;
    }

    public void setImage(ImageSource imageSource) {
        Bitmap newBitmap = imageSource.getBitmap();
        // Only a change of frame size resets zoom and pan. The first frame always counts as new.
        boolean newSize = bitmap == null || bitmap.getWidth() != newBitmap.getWidth() || bitmap.getHeight() != newBitmap.getHeight();
        bitmap = newBitmap;
        if (newSize) {
            resetScale();
        }
        invalidate();
    }

    /**
     * Back to the minimum scale, centred; with invalidate the view is redrawn at once.
     */
    public void reset(boolean invalidate) {
        resetScale();
        if (invalidate) {
            invalidate();
        }
    }

    /**
     * Centres the picture, keeping its zoom.
     */
    public void resetTranslate() {
        if (bitmap == null) {
            return;
        }
        center();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change drops any zoom and pan and goes back to the minimum scale, centred.
        resetScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || scale <= 0) {
            return;
        }
        // The matrix is rebuilt on every draw; scale and vTranslate are the only state that is
        // kept.
        matrix.setScale(scale, scale);
        matrix.postTranslate(vTranslate.x, vTranslate.y);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragMode = DRAG_NONE;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detectors run first, so the last scroll is reported before onTouchUp.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && onStateChangedListener != null) {
            onStateChangedListener.onTouchUp();
        }
        return true;
    }

    /**
     * Decides at the first move whether the finger pans the picture or swipes brightness and
     * volume: a swipe needs the minimum scale and a move mainly along the swipe axis.
     */
    private void startDrag(MotionEvent down, MotionEvent move) {
        // A video that is not upright always swipes vertically; an upright one follows
        // gestureType.
        swipeVertical = !uprightImageVideo || gestureType;
        float dx = Math.abs(move.getX() - down.getX());
        float dy = Math.abs(move.getY() - down.getY());
        boolean alongSwipeAxis = swipeVertical ? dy > dx : dx > dy;
        // A zoomed picture always pans. At the minimum scale, a move along the swipe axis swipes
        // even where a cropped picture could pan.
        if (scale <= minScale * 1.01f && alongSwipeAxis) {
            dragMode = DRAG_SWIPE;
            if (swipeVertical) {
                // The half is taken from where the finger went down, not where it is now.
                swipeArea = down.getX() < getWidth() / 2f ? SWIPE_LEFT : SWIPE_RIGHT;
            } else {
                swipeArea = down.getY() < getHeight() / 2f ? SWIPE_TOP : SWIPE_BOTTOM;
            }
        } else {
            dragMode = DRAG_PAN;
        }
    }

    private void resetScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scaleX = getWidth() * 1f / bitmap.getWidth();
        float scaleY = getHeight() * 1f / bitmap.getHeight();
        // Example: a 1920x1080 view and a 640x480 frame give scaleX 3 and scaleY 2.25. Inside uses
        // 2.25, showing 1440x1080 with 240 px bars at each side. Crop uses 3, showing 1920x1440
        // with 180 px cut at the top and bottom.
        minScale = minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        scale = minScale;
        center();
    }

    private void center() {
        // Example: 1440 wide in a 1920 view gives x = 240.
        vTranslate.set((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    /**
     * Zooms to the given scale (kept between the minimum and MAX_SCALE times it) about a view
     * point, which stays over the same picture point.
     */
    private void zoomTo(float newScale, float focusX, float focusY, int origin) {
        if (bitmap == null || scale <= 0) {
            return;
        }
        // Example: minScale 2.25 allows scales from 2.25 to 22.5.
        float target = Math.max(minScale, Math.min(newScale, minScale * MAX_SCALE));
        // This keeps the picture point under the focus fixed. Example: focus 960, x 240, scale
        // 2.25 to 4.5 gives 960 - 720 * 2 = -480. Picture point 320 stays under the focus.
        vTranslate.x = focusX - (focusX - vTranslate.x) * target / scale;
        vTranslate.y = focusY - (focusY - vTranslate.y) * target / scale;
        scale = target;
        fitToBounds();
        invalidate();
        if (onStateChangedListener != null) {
            // The scale is reported relative to the minimum, so 1 means unzoomed.
            onStateChangedListener.onScaleChanged(scale / minScale, origin);
            onStateChangedListener.onCenterChanged(getCenter(), origin);
        }
    }

    /**
     * A picture narrower or lower than the view is centred on that axis; a larger one may not
     * leave a gap at its edges.
     */
    private void fitToBounds() {
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        if (width <= getWidth()) {
            vTranslate.x = (getWidth() - width) / 2f;
        } else {
            // Example: 2880 wide in a 1920 view keeps x between -960 and 0, so no edge of the view
            // is left uncovered.
            vTranslate.x = Math.max(getWidth() - width, Math.min(0, vTranslate.x));
        }
        if (height <= getHeight()) {
            vTranslate.y = (getHeight() - height) / 2f;
        } else {
            vTranslate.y = Math.max(getHeight() - height, Math.min(0, vTranslate.y));
        }
    }

    /**
     * The picture point (in picture pixels) at the centre of the view.
     */
    private PointF getCenter() {
        // This inverts the draw mapping, view = picture * scale + vTranslate, at the view's
        // centre.
        return new PointF((getWidth() / 2f - vTranslate.x) / scale, (getHeight() / 2f - vTranslate.y) / scale);
    }

    public interface OnStateChangedListener {
        /**
         * The zoom changed.
         *
         * @param scaleTmp zoom relative to the minimum scale (1 = minimum)
         * @param origin   ORIGIN_TOUCH or ORIGIN_DOUBLE_TAP_ZOOM
         */
        void onScaleChanged(float scaleTmp, int origin);

        /**
         * The picture moved.
         *
         * @param newCenter picture point (in picture pixels) now at the centre of the view
         * @param origin    ORIGIN_TOUCH or ORIGIN_DOUBLE_TAP_ZOOM
         */
        void onCenterChanged(PointF newCenter, int origin);

        /**
         * A one-finger swipe at the minimum scale moved.
         *
         * @param number    where the swipe started: SWIPE_LEFT or SWIPE_RIGHT half for a
         *                  vertical swipe, SWIPE_TOP or SWIPE_BOTTOM half for a horizontal one
         * @param point     the finger's position on the swipe axis, in view pixels
         * @param fromStart distance from the start of the swipe, positive upwards (vertical) or
         *                  to the right (horizontal)
         * @param once      true for a vertical swipe, false for a horizontal one
         */
        void onTouchChanged(int number, int point, float fromStart, boolean once);

        /**
         * The last finger left the view (or the gesture was cancelled).
         */
        void onTouchUp();
    }
}
