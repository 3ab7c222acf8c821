/*
 * Flattens sections of optional header, items and optional footer into one adapter position range.
 * setupIndices walks the abstract section callbacks once and records, for each position, its
 * section, its index within that section, and whether it is a header or a footer. The registered
 * data observer rebuilds these tables on any change. Every lookup method first calls
 * setupIndices(false), so the tables are built lazily on first use. getItemViewType,
 * doCreateViewHolder and onBindViewHolder all route through these tables to the subclass's header,
 * footer and item callbacks.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.RecyclerView;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.recyclerview.BaseRecyclerAdapter;
import tv.fun.orange.commonres.widget.recyclerview.BaseViewHolder;

/**
 * Adapter that lays out sections (optional header, items, optional footer) as one list of
 * positions; the position tables are rebuilt whenever the adapter's data changes.
 */
public abstract class BaseSectionAdapter<H extends BaseViewHolder, VH extends BaseViewHolder, F extends BaseViewHolder>
        extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Headers use the literal -1 and footers use -2. Item types from getSectionItemViewType must
     * avoid both values, or doCreateViewHolder would route those items to the header or footer
     * creator.
     */
    protected static final int TYPE_SECTION_FOOTER = -2;

    /**
     * Parallel arrays indexed by adapter position, each of length count. positionForSection is the
     * exception and is indexed by section.
     */
    private int[] sectionForPosition = null;
    private int[] positionWithinSection = null;
    private int[] positionForSection = null;
    private boolean[] isHeader = null;
    private boolean[] isFooter = null;
    /**
     * Total adapter positions, including headers and footers.
     */
    private int count = 0;

    public BaseSectionAdapter() {
        super();
        // Every kind of change, even a single moved item, forces a full rebuild from the section
        // callbacks.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                setupIndices(true);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                setupIndices(true);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                setupIndices(true);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                setupIndices(true);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                setupIndices(true);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the tables if no earlier lookup has done so yet.
        setupIndices(false);
    }

    /**
     * Builds the position tables; without force they are built only once.
     */
    public void setupIndices(boolean force) {
        // sectionForPosition doubles as the built flag: it is null only until the first build.
        if (!force && sectionForPosition != null) {
            return;
        }
        int sections = getSectionCount();
        int total = 0;
        for (int s = 0; s < sections; s++) {
            // Example: section 0 has a header and 3 items, and section 1 has 2 items and a footer.
            // That gives a total of 4 + 3 = 7.
            total += (hasHeaderInSection(s) ? 1 : 0) + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        count = total;
        sectionForPosition = new int[total];
        positionWithinSection = new int[total];
        positionForSection = new int[sections];
        isHeader = new boolean[total];
        isFooter = new boolean[total];

        // index runs across all sections in order, so it ends equal to total.
        int index = 0;
        for (int s = 0; s < sections; s++) {
            if (hasHeaderInSection(s)) {
                // A header records position 0 within its section, as does a footer, so the flags
                // decide what a position is.
                setPrecomputedItem(index++, true, false, s, 0);
            }
            // Taken after the header. In the example, section 0 starts at 1, and section 1, which
            // has no header, starts at 4.
            positionForSection[s] = index;
            int items = getItemCountForSection(s);
            for (int i = 0; i < items; i++) {
                // The item's index i restarts at 0 in each section. In the example, adapter
                // position 5 is section 1, index 1.
                setPrecomputedItem(index++, false, false, s, i);
            }
            if (hasFooterInSection(s)) {
                setPrecomputedItem(index++, false, true, s, 0);
            }
        }
    }

    private void setPrecomputedItem(int index, boolean header, boolean footer, int section, int position) {
        isHeader[index] = header;
        isFooter[index] = footer;
        sectionForPosition[index] = section;
        positionWithinSection[index] = position;
    }

    @Override
    public int getItemCount() {
        // The first call to getItemCount can trigger the whole build.
        setupIndices(false);
        return count;
    }

    @Override
    public BaseViewHolder doCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        } else if (isSectionFooterViewType(viewType)) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        } else {
            return onCreateItemViewHolder(parent, viewType);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts are unchecked. A holder from the wrong creator fails only when the subclass's
        // bind method uses it.
        int section = getSectionForPosition(position);
        int index = getPositionWithInSection(position);
        if (isSectionHeaderPosition(position)) {
            onBindSectionHeaderViewHolder((H) holder, section);
        } else if (isSectionFooterPosition(position)) {
            onBindSectionFooterViewHolder((F) holder, section);
        } else {
            onBindItemViewHolder((VH) holder, section, index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        setupIndices(false);
        int section = getSectionForPosition(position);
        // The header flag is checked before the footer flag, and everything else is an item.
        if (isSectionHeaderPosition(position)) {
            return getSectionHeaderViewType(section);
        } else if (isSectionFooterPosition(position)) {
            return getSectionFooterViewType(section);
        } else {
            return getSectionItemViewType(section, getPositionWithInSection(position));
        }
    }

    public int getSectionForPosition(int position) {
        setupIndices(false);
        return sectionForPosition[position];
    }

    public int getPositionWithInSection(int position) {
        setupIndices(false);
        return positionWithinSection[position];
    }

    /**
     * Position of the first item of the section (the one after its header).
     */
    public int getPositionForSection(int section) {
        setupIndices(false);
        return positionForSection[section];
    }

    public boolean isSectionHeaderPosition(int position) {
        setupIndices(false);
        return isHeader[position];
    }

    public boolean isSectionFooterPosition(int position) {
        setupIndices(false);
        return isFooter[position];
    }

    /**
     * Span size of the item at an adapter position; headers and footers take the whole row.
     */
    public int getItemSpanSize(int position, int spanCount) {
        // Headers and footers fill the row. With spanCount 4, both return 4, and items default to
        // 1.
        if (isSectionHeaderPosition(position) || isSectionFooterPosition(position)) {
            return spanCount;
        }
        return getSectionItemSpanSize(getSectionForPosition(position), getPositionWithInSection(position));
    }

    protected int getSectionHeaderViewType(int section) {
        return -1;
    }

    protected int getSectionFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    protected boolean isSectionHeaderViewType(int viewType) {
        return viewType == -1;
    }

    protected boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    protected int getSectionItemViewType(int section, int position) {
        return 0;
    }

    protected int getSectionItemSpanSize(int section, int position) {
        return 1;
    }

    public abstract int getSectionCount();

    public abstract Object getDataForSection(int section);

    public abstract int getItemCountForSection(int section);

    public abstract boolean hasHeaderInSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
