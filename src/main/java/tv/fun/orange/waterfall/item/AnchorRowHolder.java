/*
 * Shows a ranked row of anchor cells, one per child of the layout's row view group, each bound to
 * one MediaExtend from a List. updateData goes through the cells by index, binds item i to cell i
 * with i as its rank, and hides cells that have no item. Extra list items beyond the cell count
 * are ignored. Each cell is its own click handler and sends report data before opening the media.
 * Focus events from any cell go to the row holder's item-selected and focus-change listeners, with
 * the row's adapter position.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.widget.TvRelativeLayout;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;

public class AnchorRowHolder extends WaterfallItemViewHolder {
    /**
     * The list is filled by initCells from the constructor, in child order. The field initializer
     * runs before the constructor body, so the list already exists when initCells adds to it.
     */
    protected List<AnchorCell> cells = new ArrayList();

    /**
     * A cell holds the views and the current MediaExtend for one anchor. Its root view's tag
     * points back to the cell, and the click handler uses that tag to find it.
     */
    static class AnchorCell extends WaterfallItemViewHolder {
        private View background;
        private RelativeLayout headContent;
        private ImageView icon;
        private LinearLayout infoContainer;
        private MediaExtend media;
        private TextView nameView;
        private TextView hotView;
        private ImageView topIcon;
        private LinearLayout tagContainer;
        private LinearLayout descContainer;
        private ImageView posterView;

        public AnchorCell(View itemRoot, int position) {
            super(itemRoot, position);
            this.icon = (ImageView) itemRoot.findViewById(R.id.iv_anchor_icon);
            this.nameView = (TextView) itemRoot.findViewById(R.id.tv_anchor_name);
            this.hotView = (TextView) itemRoot.findViewById(R.id.tv_anchor_hot);
            this.topIcon = (ImageView) itemRoot.findViewById(R.id.iv_anchor_top_icon);
            this.headContent = (RelativeLayout) itemRoot.findViewById(R.id.rl_anchor_head_content);
            this.background = itemRoot.findViewById(R.id.view_anchor_bg);
            this.tagContainer = (LinearLayout) itemRoot.findViewById(R.id.ll_anchor_label_tag_content);
            this.infoContainer = (LinearLayout) itemRoot.findViewById(R.id.ll_anchor_info_content);
            this.descContainer = (LinearLayout) itemRoot.findViewById(R.id.ll_anchor_description_content);
            this.posterView = (ImageView) itemRoot.findViewById(R.id.iv_anchor_poster);
            // When isMagicBoxModel reports true and the root is a TvRelativeLayout, the cell turns
            // off root scaling, just as the card holder does.
            if (DevicesStrategy.isMagicBoxModel() && (this.rootView instanceof TvRelativeLayout)) {
                ((TvRelativeLayout) this.rootView).setNeedScale(false);
            }
            // onClick reads the cell back from the view's tag. The tag must therefore be set
            // before the listener can fire.
            this.rootView.setTag(this);
            this.rootView.setOnClickListener(this);
        }

        /**
         * The listener is attached only when itemView exists and is focusable. A cell whose root
         * cannot take focus never reports focus to the row.
         */
        public void setOnFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
            if (this.itemView != null && this.itemView.isFocusable()) {
                this.itemView.setOnFocusChangeListener(focusChangeListener);
            }
        }

        @Override
        public void initViews() {
            this.bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_40px);
            this.bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
        }

        @Override
        public void onClick(View v) {
            // After the report singletons are reset, the label, the click type "1" and the cell's
            // position are set, and only then is the media opened. This order keeps fields from an
            // earlier click from carrying over. A cell that has no media ignores the click.
            if (v.getTag() != null && (v.getTag() instanceof AnchorCell)) {
                AnchorCell cell = (AnchorCell) v.getTag();
                MediaExtend mediaExtend = cell.getMedia();
                if (mediaExtend != null) {
                    ReportData.getInstance().reset();
                    ReportManager.getInstance().reset();
                    ReportData.getInstance().setLabel(getLabel());
                    ReportData.getInstance().setClickType("1");
                    ReportData.getInstance().setPosition(String.valueOf(cell.getPosition()));
                    MediaClickHelper.doMediaClick(v.getContext(), mediaExtend);
                }
            }
        }

        public void bind(Object data, int rank) {
            // Anything other than a MediaExtend, null included, makes bind do nothing. The cell
            // then keeps its earlier views and media, and updateData hides such cells through
            // visibility.
            if (data instanceof MediaExtend) {
                this.media = (MediaExtend) data;
                String titleStr = this.media.getName();
                if (TextUtils.isEmpty(titleStr)) {
                    this.nameView.setVisibility(View.INVISIBLE);
                } else {
                    this.nameView.setVisibility(View.VISIBLE);
                    this.nameView.setText(titleStr);
                }
                this.hotView.setTextColor(this.itemView.getResources().getColor(R.color.white_alpha_100));
                // An empty aword shows the no_aword string resource in its place.
                if (TextUtils.isEmpty(this.media.getAword())) {
                    this.hotView.setText(this.hotView.getResources().getText(R.string.no_aword));
                } else {
                    this.hotView.setText(this.media.getAword());
                }
                this.hotView.setTextColor(this.itemView.getResources().getColor(R.color.font_color_alpha_100));
                // The top icon is always made visible. Only ranks 0, 1 and 2 pick the top1, top2
                // and top3 icon, label and head backgrounds. A cell at rank 3 or higher keeps
                // whatever backgrounds it had before.
                this.topIcon.setVisibility(View.VISIBLE);
                if (rank == 0) {
                    this.topIcon.setBackgroundResource(R.drawable.anchor_icon_top1);
                    this.background.setBackgroundResource(R.drawable.anchor_label_top1_bg);
                    this.headContent.setBackgroundResource(R.drawable.anchor_head_top1);
                } else if (rank == 1) {
                    this.topIcon.setBackgroundResource(R.drawable.anchor_icon_top2);
                    this.background.setBackgroundResource(R.drawable.anchor_label_top2_bg);
                    this.headContent.setBackgroundResource(R.drawable.anchor_head_top2);
                } else if (rank == 2) {
                    this.topIcon.setBackgroundResource(R.drawable.anchor_icon_top3);
                    this.background.setBackgroundResource(R.drawable.anchor_label_top3_bg);
                    this.headContent.setBackgroundResource(R.drawable.anchor_head_top3);
                }
                GlideImageLoader.loadRoundImage(GlobalApplication.getApplication(), this.icon, this.media.getImg());
                GlideImageLoader.loadPlainImage(GlobalApplication.getApplication(), this.posterView, this.media.getMedia_img());
                // Old tag views are removed before new ones are added, so binding the cell again
                // does not pile up labels. With a null or empty tag array, the container ends up
                // empty.
                this.tagContainer.removeAllViews();
                if (this.media.getTags() != null && this.media.getTags().length > 0) {
                    for (int j = 0; j < this.media.getTags().length; j++) {
                        TextView text = new TextView(GlobalApplication.getApplication());
                        // The width wraps the text, and the height is a fixed 40px dimension.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) this.itemView.getResources().getDimension(R.dimen.dimen_40px));
                        params.rightMargin = (int) this.itemView.getResources().getDimension(R.dimen.dimen_16px);
                        text.setLayoutParams(params);
                        text.setBackgroundResource(R.drawable.anchor_label_tag_bg);
                        text.setGravity(Gravity.CENTER);
                        // In pixels, so the cached dimension is used unscaled.
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceCache.getCachedDimension(R.dimen.dimen_22px));
                        text.setTextColor(this.itemView.getResources().getColor(R.color.white_alpha_70));
                        text.setPadding((int) this.itemView.getResources().getDimension(R.dimen.dimen_16px), (int) this.itemView.getResources().getDimension(R.dimen.dimen_5px), (int) this.itemView.getResources().getDimension(R.dimen.dimen_16px), (int) this.itemView.getResources().getDimension(R.dimen.dimen_6px));
                        text.setText(this.media.getTags()[j]);
                        this.tagContainer.addView(text);
                    }
                }
            }
        }

        public MediaExtend getMedia() {
            return this.media;
        }
    }

    public AnchorRowHolder(View itemView, int position) {
        super(itemView, position);
        initCells();
    }

    @Override
    public boolean updateData(Object data) {
        // This runs only when the base class accepts the data and the data is a List. For example,
        // with three cells and a two-item list, cells 0 and 1 are shown and bound with ranks 0 and
        // 1, and cell 2 is set INVISIBLE.
        boolean updated = super.updateData(data);
        if (updated && (data instanceof List)) {
            List<MediaExtend> alist = (List) data;
            int count = this.cells.size();
            for (int i = 0; i < count; i++) {
                if (i < alist.size()) {
                    this.cells.get(i).rootView.setVisibility(View.VISIBLE);
                    this.cells.get(i).bind(alist.get(i), i);
                } else {
                    this.cells.get(i).rootView.setVisibility(View.INVISIBLE);
                    this.cells.get(i).bind(null, i);
                }
            }
        }
        return updated;
    }

    @Override
    public void initViews() {
    }

    public void initCells() {
        ViewGroup cellRowViewGroup = (ViewGroup) this.rootView.findViewById(R.id.row);
        // Each child of the row becomes a cell whose position is its index. Every child except the
        // last gets a right margin of the cached 36px dimension, which spaces the cells evenly.
        int childCount = cellRowViewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = cellRowViewGroup.getChildAt(i);
            if (i != childCount - 1) {
                ((ViewGroup.MarginLayoutParams) childView.getLayoutParams()).rightMargin = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
            }
            AnchorCell cellView = new AnchorCell(childView, i);
            // The listener routes a cell's focus to the row. On gaining focus, it tells the
            // item-selected listener with the row holder and its adapter position. Every focus
            // change, whether gained or lost, is passed to the focus-change listener.
            cellView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && AnchorRowHolder.this.getItemSelectedListener() != null) {
                        AnchorRowHolder.this.getItemSelectedListener().onItemSelected(v, AnchorRowHolder.this, AnchorRowHolder.this.getAdapterPosition());
                    }
                    if (AnchorRowHolder.this.getFocusChangeListener() != null) {
                        AnchorRowHolder.this.getFocusChangeListener().onFocusChange(v, AnchorRowHolder.this, hasFocus);
                    }
                }
            });
            this.cells.add(cellView);
        }
    }
}
