/*
 * Maps each flat RecyclerView position to a section and a role using four parallel arrays, one
 * entry per row, laid out section by section as header, then items, then an optional footer. The
 * arrays are built lazily on the first count or lookup, and only the onChanged observer registered
 * in the constructor rebuilds them afterwards. getItemViewType and onBindViewHolder read the
 * arrays, and onCreateViewHolder and onBindViewHolder send each row to the subclass method for its
 * kind.
 */
package com.dalmevan.dalmevan.widget.stickyheaderlayout;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter of sections, each shown as a header, its items and, where hasFooterInSection says so,
 * a footer. Subclasses give the counts and the view holders per kind; the row positions are
 * worked out again on every notifyDataSetChanged.
 *
 * @param <H>  header view holder
 * @param <VH> item view holder
 * @param <F>  footer view holder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these three values, and onCreateViewHolder passes the same
     * value on to the matching subclass factory.
     */
    protected static final int TYPE_SECTION_HEADER = -1;
    protected static final int TYPE_SECTION_FOOTER = -2;
    protected static final int TYPE_ITEM = -3;

    /**
     * Per row: its section, its index among the section's items, and whether it is the header or
     * the footer. Null until first counted.
     */
    private int[] sectionForPosition;
    private int[] positionWithinSection;
    private boolean[] isHeader;
    private boolean[] isFooter;
    private int count;

    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices();
            }
        });
    }

    /**
     * Works in two passes: the first sums the rows so the arrays can be sized, and the second
     * fills them in order. For example, two sections with 2 and 0 items and a footer only on the
     * first give count 5 and rows header0, item0.0, item0.1, footer0, header1. The subclass counts
     * and footer flags are asked for in both passes, so they must give the same answers each time.
     */
    private void setupIndices() {
        int sections = getSectionCount();
        count = 0;
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        sectionForPosition = new int[count];
        positionWithinSection = new int[count];
        isHeader = new boolean[count];
        isFooter = new boolean[count];
        int index = 0;
        for (int s = 0; s < sections; s++) {
            // Headers and footers store -1 as their item index; only item rows carry a real index.
            setRow(index++, s, -1, true, false);
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                setRow(index++, s, i, false, false);
            }
            if (hasFooterInSection(s)) {
                setRow(index++, s, -1, false, true);
            }
        }
    }

    private void setRow(int position, int section, int itemIndex, boolean header, boolean footer) {
        sectionForPosition[position] = section;
        positionWithinSection[position] = itemIndex;
        isHeader[position] = header;
        isFooter[position] = footer;
    }

    /**
     * Counts the rows on first use, for data set before any notifyDataSetChanged.
     */
    private void ensureIndices() {
        if (sectionForPosition == null) {
            setupIndices();
        }
    }

    @Override
    public int getItemCount() {
        ensureIndices();
        return count;
    }

    /**
     * A position outside 0 to count - 1 throws ArrayIndexOutOfBoundsException from the array read.
     */
    public boolean isSectionHeaderPosition(int position) {
        ensureIndices();
        return isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        ensureIndices();
        return isFooter[position];
    }

    @Override
    public int getItemViewType(int position) {
        if (isSectionHeaderPosition(position)) {
            return TYPE_SECTION_HEADER;
        }
        if (isSectionFooterPosition(position)) {
            return TYPE_SECTION_FOOTER;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_SECTION_FOOTER) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The arrays must already be built here, because they are read directly without
        // ensureIndices.
        int section = sectionForPosition[position];
        if (isHeader[position]) {
            // The casts are unchecked: the holder is whatever the create method for this row's
            // view type returned, so each bind method gets the holder type its matching factory
            // produced.
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isFooter[position]) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
        }
    }

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    /**
     * Here position is the item's index within its section, counted from 0, not the adapter
     * position.
     */
    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
