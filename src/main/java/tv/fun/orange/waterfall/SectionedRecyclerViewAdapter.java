/*
 * Flattens a list of sections, each with an optional header, a run of items and an optional
 * footer, into the single position list RecyclerView works with. Subclasses describe the sections
 * through the abstract hooks. refreshSections counts every row and fills parallel per-position
 * arrays (section, index in section, header flag, footer flag) plus each section's first item
 * position, and the lookups, view-type choice and binding all read these arrays. The index is
 * built lazily on first use and rebuilt in full by an observer on any change notification, so
 * subclasses must call a notify method after changing section data. SectionedSpanSizeLookup gives
 * headers and footers a whole grid row.
 */
package tv.fun.orange.waterfall;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import tv.fun.orange.widget.recyclerview.BaseRecyclerViewAdapter;
import tv.fun.orange.widget.recyclerview.BaseViewHolder;

public abstract class SectionedRecyclerViewAdapter<H extends BaseViewHolder,
        VH extends BaseViewHolder, F extends BaseViewHolder> extends BaseRecyclerViewAdapter {

    /**
     * The arrays through isFooterFlags are indexed by adapter position and sized to itemCount.
     * sectionStarts is indexed by section and holds the position of that section's first item,
     * just past its header.
     */
    private int[] sectionIndexes = null;
    private int[] itemIndexes = null;
    private int[] sectionStarts = null;
    private boolean[] isHeaderFlags = null;
    private boolean[] isFooterFlags = null;
    private int itemCount = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Goes through bindViewHolder, which casts to H, F or VH by row kind, so the holder must
        // be the one the matching create method made for that view type.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public SectionedRecyclerViewAdapter() {
        super();
        // Registered here so that every notify call on this adapter rebuilds the whole index.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Builds the index only if no earlier call has; forced rebuilds come from the data
        // observer.
        refreshSections(false);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public void refreshSections(boolean force) {
        // A null array means the index was never built; force rebuilds it even when one exists.
        if (force || sectionIndexes == null) {
            itemCount = countItems();
            allocateArrays(itemCount);
            buildSectionIndex();
        }
    }

    private int countItems() {
        int ret = 0;

        int num = getSectionCount();
        for(int i = 0 ; i < num ; i++) {
            int add = isSectionHeader(i) ? 1 : 0;
            add += getSectionItemCount(i);
            add += isSectionFooter(i) ? 1 : 0;
            ret += add;
        }
        return ret;
    }

    private void allocateArrays(int itemCount) {
        sectionIndexes = new int[itemCount];
        itemIndexes = new int[itemCount];
        isHeaderFlags = new boolean[itemCount];
        isFooterFlags = new boolean[itemCount];
    }

    /**
     * Worked example: section 0 has a header and two items, and section 1 has one item and a
     * footer. countItems gives 3 + 2 = 5. The positions become 0 header(s0), 1 item(s0,0), 2
     * item(s0,1), 3 item(s1,0) and 4 footer(s1), and sectionStarts is [1, 3]. Headers and footers
     * store item index 0.
     */
    private void buildSectionIndex() {
        int num = getSectionCount();
        sectionStarts = new int[num];

        int index = 0;
        for(int i = 0 ; i < num ; i++) {
            if (isSectionHeader(i)) {
                fillPosition(index, true, false, i, 0);
                index++;
            }

            sectionStarts[i] = index;
            // getSectionItemCount is asked again on each pass and must return what countItems saw,
            // or index would run past the arrays.
            for (int j = 0; j < getSectionItemCount(i); j++) {
                fillPosition(index, false, false, i, j);
                index++;
            }

            if (isSectionFooter(i)) {
                fillPosition(index, false, true, i, 0);
                index++;
            }
        }
    }

    private void fillPosition(int adapterPosition,
                              boolean isHeader, boolean isFooter,
                              int sectionIndex, int itemIndexInSection) {
        isHeaderFlags[adapterPosition] = isHeader;
        isFooterFlags[adapterPosition] = isFooter;
        sectionIndexes[adapterPosition] = sectionIndex;
        itemIndexes[adapterPosition] = itemIndexInSection;
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        Log.d("RecyclerViewAdapter", "onCreateViewHolder viewType:" + viewType);

        BaseViewHolder viewHolder;

        // Headers and footers are told apart only by view type, so getSectionItemViewType must
        // never return the header or footer types (-1 and -2 by default).
        if (isHeaderViewType(viewType)) {
            viewHolder = createHeader(parent, viewType);
        } else if (isFooterViewType(viewType)) {
            viewHolder = createFooter(parent, viewType);
        } else {
            viewHolder = createItem(parent, viewType);
        }

        return viewHolder;
    }

    public void bindViewHolder(BaseViewHolder viewHolder, int position) {
        int sectionIndex = getSection(position);
        int inSectionIndex = getItemIndexInSection(position);

        boolean isHeader = isHeader(position);
        boolean isFooter = isFooter(position);

        if (isHeader) {
            bindHeader((H) viewHolder, sectionIndex);
        } else if (isFooter) {
            bindFooter((F) viewHolder, sectionIndex);
        } else {
            bindItem((VH) viewHolder, sectionIndex, inSectionIndex);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Builds the index if it hasn't been built yet, so the lookups below have arrays to read.
        refreshSections(false);

        int sectionIndex = getSection(position);
        int inSectionIndex = getItemIndexInSection(position);

        int viewType = 0;

        if (isHeader(position)) {
            viewType = getHeaderViewType(sectionIndex);
        } else if (isFooter(position)) {
            viewType = getFooterViewType(sectionIndex);
        } else {
            viewType = getSectionItemViewType(sectionIndex, inSectionIndex);
        }

        return viewType;
    }

    public int getSection(int adapterPosition) {
        // Returns 0 when the index is unbuilt or empty rather than reading an array; otherwise the
        // position must be below getItemCount().
        return sectionIndexes != null && sectionIndexes.length != 0 ? sectionIndexes[adapterPosition] : 0;
    }

    public int getItemIndexInSection(int adapterPosition) {
        return itemIndexes != null && itemIndexes.length != 0 ? itemIndexes[adapterPosition] : 0;
    }

    public int getSectionStart(int sectionIndex) {
        return sectionStarts != null && sectionStarts.length != 0 ? sectionStarts[sectionIndex] : 0;
    }

    /**
     * Overriding this or getFooterViewType also needs the matching isHeaderViewType or
     * isFooterViewType override, or newViewHolder will send the type to createItem.
     */
    protected int getHeaderViewType(int sectionIndex) {
        return -1;
    }

    protected int getFooterViewType(int sectionIndex) {
        return -2;
    }

    public boolean isHeader(int adapterPosition) {
        refreshSections(false);
        return isHeaderFlags[adapterPosition];
    }

    public boolean isFooter(int adapterPosition) {
        refreshSections(false);
        return isFooterFlags[adapterPosition];
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == -1;
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == -2;
    }

    public abstract int getSectionCount();

    protected abstract int getSectionItemViewType(int sectionIndex, int itemIndex);

    protected abstract void bindFooter(F viewHolder, int sectionIndex);

    protected abstract void bindItem(VH viewHolder, int sectionIndex, int itemIndex);

    protected abstract int getSectionItemCount(int sectionIndex);

    protected abstract int getItemSpanSize(int sectionIndex, int itemIndex);

    protected abstract void bindHeader(H viewHolder, int sectionIndex);

    protected abstract F createFooter(ViewGroup parent, int viewType);

    protected abstract boolean isSectionHeader(int sectionIndex);

    protected abstract boolean isSectionFooter(int sectionIndex);

    protected abstract VH createItem(ViewGroup parent, int viewType);

    protected abstract H createHeader(ViewGroup parent, int viewType);

    public abstract Object getSectionObject(int sectionIndex);

    /**
     * Ignores the reported ranges and rebuilds the whole index on every kind of change.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            refreshSections(true);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            refreshSections(true);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshSections(true);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshSections(true);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refreshSections(true);
        }
    }

    /**
     * Set on the same GridLayoutManager it is given, so headers and footers take getSpanCount()
     * columns, a full row, while items take whatever getItemSpanSize returns.
     */
    public static class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        protected SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
        protected GridLayoutManager layoutManager = null;

        public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter,
                                       GridLayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            int ret = 1;

            if (adapter.isHeader(position) || adapter.isFooter(position)) {
                ret = layoutManager.getSpanCount();
            } else {
                int sectionIndex = adapter.getSection(position);
                int itemIndex = adapter.getItemIndexInSection(position);
                ret = adapter.getItemSpanSize(sectionIndex, itemIndex);
            }

            return ret;
        }
    }
}
