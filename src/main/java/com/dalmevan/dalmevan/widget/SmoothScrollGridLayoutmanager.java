/*
 * Makes smoothScrollToPosition animate the target item to the middle of the RecyclerView, not just
 * into view. Each call builds a new CenterSmoothScroller, gives it the position and starts it. The
 * scroller then gets the final offset from calculateDtToFit and the pace from
 * calculateSpeedPerPixel.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 平滑滚动并将目标项居中显示的GridLayoutManager
 */

public class SmoothScrollGridLayoutmanager extends GridLayoutManager {


    /**
     * Scroll pace in milliseconds per inch of travel, turned into a per-pixel time in
     * calculateSpeedPerPixel.
     */
    private static final float MILLISECONDS_PER_INCH = 150f;

    public SmoothScrollGridLayoutmanager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public SmoothScrollGridLayoutmanager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public SmoothScrollGridLayoutmanager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // A fresh scroller per call, because a smooth scroller is started with a single target.
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Box centre minus view centre, so snapPreference plays no part. A box of 0..1000 and
            // a view of 800..900 give 500 - 850 = -350, moving the view 350 px toward the start
            // until it is centred.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart +
                    (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // At 480 dpi this gives 150 / 480 = 0.3125 ms per pixel, so 1000 px takes about 312
            // ms.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }

    }
}
