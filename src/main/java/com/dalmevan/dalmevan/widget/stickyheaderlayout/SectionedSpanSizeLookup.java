/*
 * Sizes grid cells for a SectionedRecyclerViewAdapter: header and footer rows span the whole row
 * and every item row takes one span, so items fill the columns between them.
 */
package com.dalmevan.dalmevan.widget.stickyheaderlayout;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Section headers and footers take a whole grid row; items take one span.
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
            // The span count is read on each call, so a later change to the layout manager's span
            // count is followed.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
