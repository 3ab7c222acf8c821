/*
 * Serves as the base for waterfall rows that hold several media cells. Each GroupCell wraps a
 * child view, stores its MediaExtend and sets itself as the view's tag. The constructor calls the
 * abstract initCells so subclasses can fill the cells list. updateData binds list items to cells
 * by index and clears cells that have no item. resume and pause reload or release every cell's
 * poster. onClick and getFocusedMedia find the cell through the view's tag, to report and open the
 * media or to return the focused media.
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
import tv.fun.orange.MediaClickHelper;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportManager;

public abstract class GroupHolder extends WaterfallItemViewHolder {
    protected List<GroupCell> cells = new ArrayList();

    public static abstract class GroupCell {
        private MediaExtend media;
        protected ImageView poster;
        private int position;
        protected View itemRoot;
        private TextView titleView;
        protected TextView hotView;

        public GroupCell(View itemRoot, int position) {
            // The poster view comes from R.id.poster when isNotRtd299xBox reports true, and from
            // R.id.poster_round otherwise. The layout must contain that id, because the next line
            // uses the view without a null check.
            if (DevicesStrategy.isNotRtd299xBox())
                this.poster = (ImageView) itemRoot.findViewById(R.id.poster);
            else
                this.poster = (ImageView) itemRoot.findViewById(R.id.poster_round);
            this.poster.setVisibility(View.VISIBLE);
            this.titleView = (TextView) itemRoot.findViewById(R.id.title);
            this.hotView = (TextView) itemRoot.findViewById(R.id.hot);
            itemRoot.setTag(this);
            this.itemRoot = itemRoot;
            this.position = position;
        }

        /**
         * A null media clears the poster and its stored URL tag and hides both texts. This is how
         * updateData blanks the cells that have no item.
         */
        public void bindMedia(Object context, MediaExtend media) {
            this.media = media;
            this.poster.setImageDrawable(null);
            if (media == null) {
                GlideImageLoader.clearImage(this.poster);
                this.poster.setTag(R.id.tag_cell_url, null);
                this.titleView.setVisibility(View.INVISIBLE);
                this.hotView.setVisibility(View.INVISIBLE);
                return;
            }
            String titleStr = media.getName();
            if (TextUtils.isEmpty(titleStr)) {
                this.titleView.setVisibility(View.INVISIBLE);
            } else {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(titleStr);
            }
            // build flavor check; the view count is skipped for the app-store build
            String hot = "partnerbuild_flavor".equals("appstore_flavor") ? null : WaterfallItemViewHolder.formatCount(media.getTotal_vv());
            if (hot != null) {
                this.hotView.setVisibility(View.VISIBLE);
                this.hotView.setText(hot);
            } else {
                this.hotView.setVisibility(View.INVISIBLE);
            }
            // The action templates "more_anchor" and "channel" show local drawables and not a
            // downloaded image. Any other item loads its img URL, or its still image when img is
            // empty, as a round image.
            if ("more_anchor".equals(media.getAction_template())) {
                GlideImageLoader.loadResource(this.poster, R.drawable.more_anchor, 2);
            } else if ("channel".equals(media.getAction_template())) {
                GlideImageLoader.loadResource(this.poster, R.drawable.anchor_retrieve, 2);
            } else {
                String imgUrl = media.getImg();
                if (TextUtils.isEmpty(imgUrl)) {
                    imgUrl = media.getStill();
                }
                GlideImageLoader.loadRoundImage(context, this.poster, imgUrl);
            }
        }

        public int getPosition() {
            return this.position;
        }

        public MediaExtend getMedia() {
            return this.media;
        }

        /**
         * The poster is reloaded from the URL the loader still reports for it. Nothing happens
         * when there is none, for example after bindMedia(null).
         */
        public void reloadPoster(Object context) {
            String url = GlideImageLoader.getImageUrl(this.poster);
            if (url != null) {
                GlideImageLoader.loadRoundImage(context, this.poster, url);
            }
        }

        public void releasePoster(Object context) {
            if (this.poster != null && GlideImageLoader.isImageLoaded(this.poster)) {
                this.poster.setImageDrawable(null);
                GlideImageLoader.clearImage(this.poster);
            }
        }
    }

    public GroupHolder(View itemView, int position) {
        super(itemView, position);
        // Calling initCells from the constructor means a subclass's own field initializers have
        // not run yet when initCells executes. Only the cells list of this class is ready at that
        // point.
        initCells();
    }

    @Override
    public void initViews() {
        this.bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_70px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean updated = super.updateData(data);
        if (updated && (data instanceof List)) {
            List<MediaExtend> alist = (List) data;
            int count = this.cells.size();
            // Items are matched to cells by index. For example, four cells and two items bind
            // cells 0 and 1, and cells 2 and 3 are cleared with null. Items past the cell count
            // are ignored.
            for (int i = 0; i < count; i++) {
                if (i < alist.size()) {
                    this.cells.get(i).bindMedia(getContext2(), alist.get(i));
                } else {
                    this.cells.get(i).bindMedia(getContext2(), null);
                }
            }
        }
        return updated;
    }

    @Override
    public void resume() {
        super.resume();
        for (GroupCell cell : this.cells) {
            cell.reloadPoster(getContext2());
        }
    }

    @Override
    public void pause() {
        super.pause();
        for (GroupCell cell : this.cells) {
            cell.releasePoster(getContext2());
        }
    }

    public abstract void initCells();

    public MediaExtend getFocusedMedia() {
        // Returns null when nothing inside the root has focus, or when the focused view's tag is
        // not a GroupCell.
        View focused = ((ViewGroup) this.rootView).findFocus();
        if (focused == null || focused.getTag() == null || !(focused.getTag() instanceof GroupCell)) {
            return null;
        }
        GroupCell cell = (GroupCell) focused.getTag();
        return cell.getMedia();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null && (v.getTag() instanceof GroupCell)) {
            GroupCell cell = (GroupCell) v.getTag();
            MediaExtend mediaExtend = cell.getMedia();
            if (mediaExtend != null) {
                // The report singletons are reset first so fields from an earlier click do not
                // leak in. The label, the click type "1" and the cell position are set before the
                // media is opened.
                ReportData.getInstance().reset();
                ReportManager.getInstance().reset();
                ReportData.getInstance().setLabel(getLabel());
                ReportData.getInstance().setClickType("1");
                ReportData.getInstance().setPosition(String.valueOf(cell.getPosition()));
                MediaClickHelper.doMediaClick(v.getContext(), mediaExtend);
            }
        }
    }
}
