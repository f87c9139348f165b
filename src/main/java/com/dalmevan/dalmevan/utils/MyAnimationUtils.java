/*
 * Slides a LinearLayout open or closed by rewriting its layout-params height on every animation
 * frame for 300 ms. Opening shows the view and grows it from 0 to the given height. Closing
 * shrinks it from its current height to 0 and then sets it to GONE.
 */
package com.dalmevan.dalmevan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 布局展开/收起动画
 */
public class MyAnimationUtils {

    private static final long DURATION = 300;

    /**
     * 从 0 展开到指定高度
     */
    public static void animateOpen(LinearLayout view, int height) {
        // The view is made visible first so that the growing height can be seen from the first
        // frame.
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createHeightAnimator(view, 0, height);
        animator.start();
    }

    /**
     * 从当前高度收起到 0，结束后隐藏
     */
    public static void animateClose(final LinearLayout view) {
        // This is the laid-out height; if the view has not been laid out yet, it is 0 and the
        // animation only ends up hiding the view.
        int origHeight = view.getHeight();
        ValueAnimator animator = createHeightAnimator(view, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is left with a params height of 0, so hiding it with GONE also frees
                // its space.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * The view must already have layout params, since each update changes their height and calls
     * setLayoutParams again so that a new layout is requested.
     */
    private static ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
