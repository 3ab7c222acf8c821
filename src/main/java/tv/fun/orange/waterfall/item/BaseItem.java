/*
 * Base view holder for waterfall list items that remembers which data object is bound and skips
 * refilling views when the same object is passed again. updateData forwards to bindData, and
 * subclasses extend bindData to fill their views only when it returns true. onRecycle and
 * onRestore toggle a flag so an unchanged item can restore itself after being recycled. It also
 * keeps layout metadata such as padding, column and sort index, plus shared helpers that fill a
 * corner tag, anchor row and view count from a MediaExtend.
 */
package tv.fun.orange.waterfall.item;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.constants.DimenUtils;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.imageloader.ImageLoader;

/**
 * 瀑布流中条目的基类，继承自WaterfallItemViewHolder
 */
public abstract class BaseItem extends WaterfallItemViewHolder {
    protected Activity activity;
    protected Fragment fragment;
    protected Rect padding = new Rect(); // the right and bottom padding
    protected View itemView;
    protected int position;
    private String sourceId;

    private boolean playable;
    private int lastPosition;
    private int columnIndex;
    private int sortIndex;
    private MediaConstant.PageType pageType;

    private String subtitle;

    private boolean selected = false; // 是否被选中
    protected Object boundData; // 当前绑定的数据

    private boolean needsRebind = false; // 是否需要重新加载图片

    private boolean cornerTagShown = true;

    public BaseItem(View itemView, int position) {
        super(itemView, position);
        // The tag lets code that only holds the View get back to this holder.
        itemView.setTag(this);
        this.itemView = itemView;
        this.position = position;
        // This runs inside the base constructor, before subclass field initializers and
        // constructor bodies, so implementations should only write to the padding rect.
        setupPadding();
    }

    public void setActivity(Activity activity) {
        super.setActivity(activity);
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        super.setFragment(fragment);
        this.fragment = fragment;
    }

    public Object getHost() {
        // Prefers the fragment, then the activity, and returns null when neither has been set;
        // image loads use this value as their host.
        return fragment != null ? fragment : activity != null ? activity : null;
    }

    public void setSize(int width, int height) {
        // Only changes the size of the whole item view; it does nothing when itemView is null.
        if (itemView != null) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width;
            params.height = height;
            itemView.setLayoutParams(params);
        }
    }

    public abstract void setupPadding();

    @Override
    public void initViews() {
    }

    @Override
    public boolean updateData(Object data) {
        super.updateData(data);
        // The result tells the caller whether a different data object was bound.
        return bindData(data);
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return position;
    }

    public Rect getPadding() {
        return padding;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean bindData(Object data) {
        // Compares by reference, not equals, so a new but equal object still counts as changed; a
        // null argument always returns true.
        if (boundData == null || boundData != data) { // 只有数据真的发生改变时才返回true
            boundData = data;
            return true;
        } else { // 数据没有改变但已回收时，重新执行onRestore()
            // The same object was passed again: onRestore runs only if onRecycle has been called
            // since the last restore, and the result stays false.
            if (needsRebind) {
                onRestore();
            }
        }
        return false;
    }

    public void onRestore() {
        needsRebind = false;
    }

    public void onRecycle() {
        needsRebind = true;
    }

    public Object getBoundData() {
        return boundData;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void bindTopText(TextView topText, MediaExtend data) {
    }

    public void bindCornerTag(ImageView tag, MediaExtend item) {
        // The tag view is reused across items, so its visibility, drawable, size and margins are
        // reset before a case is chosen.
        tag.setVisibility(View.VISIBLE);
        tag.setImageDrawable(null);

        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams)tag.getLayoutParams());
        lp.width = DimenUtils.getDimen(R.dimen.home_item_tag_width);
        lp.height = DimenUtils.getDimen(R.dimen.home_item_tag_height);
        lp.leftMargin = 0;
        lp.topMargin = 0;

        // A server tag image comes first. Otherwise a topic item with a nonzero operation time
        // gets the built-in special tag, drawn smaller with a 6px inset. Any other item hides the
        // tag.
        if (!TextUtils.isEmpty(item.getCorner_tag())) {
            cornerTagShown = false;
            ImageLoader.loadTagImage(getHost(), tag, item.getCorner_tag());
        } else if (MediaConstant.isTopicAction(item.getAction_template()) && item.getOperation_time() != 0) {
            cornerTagShown = true;
            lp.width = DimenUtils.getDimen(R.dimen.dimen_72px);
            lp.height = DimenUtils.getDimen(R.dimen.dimen_30px);
            lp.leftMargin = DimenUtils.getDimen(R.dimen.dimen_6px);
            lp.topMargin = DimenUtils.getDimen(R.dimen.dimen_6px);
            tag.setImageResource(R.drawable.tag_special);
        } else {
            cornerTagShown = false;
            tag.setVisibility(View.GONE);
        }
    }

    protected void bindAnchor(MediaExtend item, View anchor,
                              ImageView anchorIcon, TextView anchorName) {
        // The anchor row is shown only when both the name and the icon are non-empty.
        if (!TextUtils.isEmpty(item.getAnchor_name()) &&
                !TextUtils.isEmpty(item.getAnchor_icon())) {
            anchor.setVisibility(View.VISIBLE);
            anchorName.setText(item.getAnchor_name());
            ImageLoader.loadIcon(getHost(), anchorIcon, item.getAnchor_icon());
        } else {
            anchor.setVisibility(View.GONE);
        }
    }

    protected void bindViewCount(MediaExtend item, View viewCountLayout,
                                 TextView viewCountText) {
        long vv = item.getTotal_vv();
        // Zero or negative counts hide the layout, which matches formatCount returning null for
        // them.
        if (vv > 0) {
            viewCountLayout.setVisibility(View.VISIBLE);
            viewCountText.setText(formatCount(vv));
        } else {
            viewCountLayout.setVisibility(View.GONE);
        }
    }

    public static String formatCount(long count) {
        String result = null;

        if (count <= 0) {
            return result;
        }

        // Example: 9999 gives "9999"; 12345 / 10000.0 = 1.2345 gives "1.2万"; 150000000 /
        // 100000000.0 = 1.5 gives "1.5亿".
        if (count < 10000) {
            result = String.valueOf(count);
        } else if (count < 100000000) {
            result = String.format("%.1f万", count / 10000.0f);
        } else {
            result = String.format("%.1f亿", count / 100000000.0f);
        }

        return result;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setPageType(MediaConstant.PageType pageType) {
        this.pageType = pageType;
    }
}
