/*
 * Base for a row of media cells, each a RowCell wrapping one child view with a poster, a title and
 * a play count. Subclasses create the cells in buildCells, called from the constructor, and
 * register this item as click listener. bindData hands list elements to cells by index. Each cell
 * tags its view with itself, so onClick and getFocusedMedia can get from a view back to the cell's
 * data and position; onRestore and onRecycle pass image reload and release on to every cell.
 */
package tv.fun.orange.waterfall.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.MediaNavigator;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.stats.SessionManager;
import tv.fun.orange.stats.StatsReporter;

public abstract class AnchorRowItem extends BaseItem {

    /**
     * Initialized before the constructor body runs, so buildCells can add to it; its order fixes
     * which list element each cell receives.
     */
    protected List<RowCell> cells = new ArrayList<>();

    public AnchorRowItem(View view, int pageType) {
        super(view, pageType);
        // buildCells runs inside this constructor, before any subclass field initializers, so an
        // override must not rely on its own class's fields.
        buildCells();
    }

    @Override
    public void setupPadding() {
        padding.bottom = DimenUtils.getDimen(R.dimen.dimen_70px);
    }

    @Override
    public boolean bindData(Object data) {
        boolean performBind = super.bindData(data);

        if (performBind && data instanceof List) {
            List<MediaExtend> mediaList = (List<MediaExtend>) data;
            // Cells past the end of the list get null and are blanked; e.g. 5 cells and 3 items
            // leave cells 3 and 4 empty, and items beyond the cell count are ignored. Data that is
            // not a List leaves every cell as it was.
            int count = cells.size();
            for (int i = 0; i < count; i++) {
                if (i < mediaList.size()) {
                    cells.get(i).bindData(getHost(), mediaList.get(i));
                } else {
                    cells.get(i).bindData(getHost(), null);
                }
            }
        }

        return performBind;
    }

    @Override
    public void onRestore() {
        super.onRestore();
        for (RowCell cell : cells) {
            cell.loadImage(getHost());
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        for (RowCell cell : cells) {
            cell.releaseImage(getHost());
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the RowCell set in its constructor; a blank cell, whose data is null, does
        // nothing on click.
        if (view.getTag() != null && view.getTag() instanceof RowCell) {
            RowCell cell = (RowCell) view.getTag();
            MediaExtend mediaData = cell.getData();
            if (mediaData != null) {
                // Stats are reset and the session cleared before the source, click type and cell
                // position are set, so this click's report carries no values from an earlier one;
                // navigation comes last.
                StatsReporter.getInstance().reset();
                SessionManager.getInstance().clear();
                StatsReporter.getInstance().setSourceId(getSourceId());
                StatsReporter.getInstance().setClickType("1");
                StatsReporter.getInstance().setPosition(String.valueOf(cell.getPosition()));
                MediaNavigator.open(view.getContext(), mediaData);
            }
        }
    }

    public abstract void buildCells();

    /**
     * Returns the data of the cell whose own view holds focus, or null when nothing in the row is
     * focused or the focused view carries no RowCell tag.
     */
    public MediaExtend getFocusedMedia() {
        ViewGroup container = (ViewGroup) itemView;
        View focusChild = container.findFocus();
        if(focusChild != null && focusChild.getTag() != null && focusChild.getTag() instanceof RowCell) {
            RowCell cell = (RowCell) focusChild.getTag();
            return cell.getData();
        }
        return null;
    }

    public static abstract class RowCell {
        /**
         * Index across the whole item, reported as the click position and matching the list index
         * bound to this cell.
         */
        private int position;
        private ImageView poster;
        private TextView hot;
        private TextView title;
        private MediaExtend data;

        public RowCell(View child, int pos) {
            poster = (ImageView) child.findViewById(R.id.poster);
            title = (TextView) child.findViewById(R.id.title);
            hot = (TextView) child.findViewById(R.id.hot);
            // Links the view to this cell so click handling and focus lookup can find it.
            child.setTag(this);
            position = pos;
        }

        public void bindData(Object host, MediaExtend data) {
            this.data = data;
            poster.setImageDrawable(null);
            // A null item cancels any pending poster load, clears the cell URL tag and hides both
            // texts, leaving the cell blank.
            if (data == null) {
                ImageLoader.cancelLoad((View) poster);
                poster.setTag(R.id.tag_cell_url, null);
                title.setVisibility(View.INVISIBLE);
                hot.setVisibility(View.INVISIBLE);
                return;
            }

            String atName = data.getName();
            if (TextUtils.isEmpty(atName)) {
                title.setVisibility(View.INVISIBLE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(atName);
            }

            String hotCount = formatCount(data.getTotal_vv());
            if (hotCount != null) {
                hot.setVisibility(View.VISIBLE);
                hot.setText(hotCount);
            } else {
                hot.setVisibility(View.INVISIBLE);
            }
            // Two action templates show bundled drawables instead of a downloaded poster; every
            // other item loads its image, falling back to its still when the image is empty.
            if ("more_anchor".equals(data.getAction_template())) {
                ImageLoader.loadResource(poster, R.drawable.more_anchor, 2);
            } else if ("channel".equals(data.getAction_template())) {
                ImageLoader.loadResource(poster, R.drawable.anchor_retrieve, 2);
            } else {
                String url = data.getImg();
                if (TextUtils.isEmpty(url)) {
                    url = data.getStill();
                }
                ImageLoader.loadAnchorImage(host, poster, url);
            }
        }

        public int getPosition() {
            return position;
        }

        public MediaExtend getData() {
            return data;
        }

        /**
         * Reloads the poster only when ImageLoader reports a URL for it.
         */
        public void loadImage(Object host) {
            String url = ImageLoader.getImageUrl(poster);
            if (url != null) {
                ImageLoader.loadAnchorImage(host, poster, url);
            }
        }

        public void releaseImage(Object host) {
            // Clears the drawable and cancels the load only when the poster finished loading.
            if (poster != null && ImageLoader.isLoaded(poster)) {
                poster.setImageDrawable(null);
                ImageLoader.cancelLoad((View) poster);
            }
        }
    }
}
