/*
 * Makes smoothScrollToPosition use a LinearSmoothScroller whose scroll timing treats any step
 * longer than 3000 px as 3000 px, so long jumps take no longer than a 3000 px scroll.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollLinearLayoutManager extends LinearLayoutManager {

    public FastScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Reuses the layout manager's direction vector toward the target position.
                        return FastScrollLinearLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns the default speed unchanged.
                        float MILLISECONDS_PER_INCH = super.calculateSpeedPerPixel(displayMetrics);
                        return MILLISECONDS_PER_INCH;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        int MAX_SCROLL_ON_FLING_DURATION = 3000;
                        // Example: a 10000 px step is timed as 3000 px, and a 500 px step keeps
                        // its own time.
                        if (dx > MAX_SCROLL_ON_FLING_DURATION)
                            dx = MAX_SCROLL_ON_FLING_DURATION;//设置RecyclerView滑动最大时间

                        return super.calculateTimeForScrolling(dx);
                    }
                };
        // The scroller needs the target set before startSmoothScroll runs it.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
