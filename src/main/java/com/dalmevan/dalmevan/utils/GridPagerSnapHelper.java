/*
 * Makes a RecyclerView grid stop only on page boundaries, where a page holds row × column items.
 * findSnapView picks the child whose page start lies closest to the list's start edge.
 * calculateDistanceToFinalSnap gives the scroll needed to bring that page start to the padding
 * edge. findTargetSnapPosition turns a fling into the first adapter position of the current page
 * or the next one. Page starts are found by stepping back whole item widths or heights, so all
 * items are taken to be the same size.
 */
package com.dalmevan.dalmevan.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格按页滑动：每页 row 行 column 列，滑动停下时对齐到某一页的开头。
 * For a horizontal grid (spanCount = row) the items fill columns top to bottom, so a page is
 * column columns wide; for a vertical grid (spanCount = column) a page is row rows high.
 */
public class GridPagerSnapHelper extends androidx.recyclerview.widget.SnapHelper {

    private final int row;
    private final int column;
    /**
     * Fixed at construction and used only to clamp the fling target, so it must match the adapter.
     */
    private final int itemCount;

    public GridPagerSnapHelper(int row, int column, int itemCount) {
        this.row = row;
        this.column = column;
        this.itemCount = itemCount;
    }

    private int getPageSize() {
        return row * column;
    }

    /**
     * 目标 view 所在页的开头到列表起始边的距离
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        int position = layoutManager.getPosition(targetView);
        if (layoutManager.canScrollHorizontally()) {
            // 横向：第几列，该列在本页中是第几列
            int columnIndex = position / row;
            // For example, with row 2 and column 3, position 9 lies in grid column 4, which is
            // column 1 of its page. That page therefore starts one item width to the left of this
            // view.
            int columnInPage = columnIndex % column;
            int pageStart = layoutManager.getDecoratedLeft(targetView)
                    - columnInPage * layoutManager.getDecoratedMeasuredWidth(targetView);
            // The padding is subtracted so the page start lands on the padded edge rather than on
            // the RecyclerView's bounds.
            out[0] = pageStart - layoutManager.getPaddingLeft();
        } else if (layoutManager.canScrollVertically()) {
            int rowIndex = position / column;
            int rowInPage = rowIndex % row;
            int pageStart = layoutManager.getDecoratedTop(targetView)
                    - rowInPage * layoutManager.getDecoratedMeasuredHeight(targetView);
            out[1] = pageStart - layoutManager.getPaddingTop();
        }
        return out;
    }

    /**
     * 页开头离起始边最近的那个 view
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View closest = null;
        int minDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int[] distance = calculateDistanceToFinalSnap(layoutManager, child);
            // Only one axis is ever non-zero, so this sum is simply that axis's distance.
            int absDistance = Math.abs(distance[0]) + Math.abs(distance[1]);
            if (absDistance < minDistance) {
                minDistance = absDistance;
                closest = child;
            }
        }
        return closest;
    }

    /**
     * 快速滑动：向前翻到下一页，向后回到当前页的开头
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        boolean horizontal = layoutManager.canScrollHorizontally();
        // 最靠近起始边的子 view
        View first = null;
        int firstStart = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int start = horizontal ? layoutManager.getDecoratedLeft(child) : layoutManager.getDecoratedTop(child);
            if (start < firstStart) {
                firstStart = start;
                first = child;
            }
        }
        if (first == null) {
            return RecyclerView.NO_POSITION;
        }
        // For example, with a page size of 6 and a first visible position of 8, page is 1. A
        // forward fling moves to page 2, giving target 12; if itemCount is 10, the target is
        // clamped to 9.
        int page = layoutManager.getPosition(first) / getPageSize();
        int velocity = horizontal ? velocityX : velocityY;
        // Zero or negative velocity keeps the current page, so a backward fling returns to this
        // page's start.
        if (velocity > 0) {
            page++;
        }
        int target = page * getPageSize();
        if (target >= itemCount) {
            target = itemCount - 1;
        }
        return target;
    }
}
