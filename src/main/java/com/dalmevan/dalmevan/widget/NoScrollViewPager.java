/*
 * A ViewPager whose page swiping can be turned off at runtime. While the flag is set, both touch
 * hooks return false, so the pager neither claims nor consumes gestures; otherwise each hook
 * defers to ViewPager.
 */
package com.dalmevan.dalmevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dalmevan.dalmevan.utils.LogUtils;

public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to false, so swiping works until setNoScroll(true) is called.
     */
    private boolean isNoScroll = false;
    private String TAG = "NoScrollViewPager>>";

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否禁止滑动
     * @param isNoScroll:true:禁止滑动；false:允许滑动
     */
    public void setNoScroll(boolean isNoScroll) {
        this.isNoScroll = isNoScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isNoScroll) {
            return false;
        } else {
            boolean intercept = false;
            // An exception from the superclass is logged and reported as no interception instead
            // of being propagated.
            try {
                intercept = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                LogUtils.e(TAG, "onInterceptTouchEvent: "+e);
            }
            return intercept;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isNoScroll) {
            // Returning false leaves the event unconsumed, so it is passed back up to the parent
            // view.
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
