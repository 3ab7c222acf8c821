/*
 * Turns a list of MediaExtend items into a list of image URLs for a RenewContainer, and plays the
 * container's click animation on clicks. Repeated clicks within one second are dropped. setSize
 * sizes the container, title and content views, and updateData hands the container at most one URL
 * per item, in item order.
 */
package tv.fun.orange.media.adapterItems;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.RenewContainer;
import tv.fun.orange.waterfall.item.WaterfallItemViewHolder;

public class RenewItem extends WaterfallItemViewHolder {

    private RenewContainer container;
    private View contentView;

    private TextView titleView;
    private int itemWidth;
    private int itemHeight;
    private int imageMode;

    private long lastClickTime;

    protected RenewItem() {
        super(null, 0);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public void setSize(int width, int height) {
        // Container and content take both dimensions and the title takes only the width;
        // forceLayout marks the content for a new layout pass.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = width;
        params.height = height;
        container.setLayoutParams(params);

        params = titleView.getLayoutParams();
        params.width = width;
        titleView.setLayoutParams(params);

        params = contentView.getLayoutParams();
        params.width = width;
        params.height = height;
        contentView.setLayoutParams(params);
        contentView.forceLayout();
    }

    @Override
    public void initViews() {
        bounds.right = ResourceCache.getCachedDimension(R.dimen.dimen_14px);
        bounds.bottom = ResourceCache.getCachedDimension(R.dimen.dimen_36px);
    }

    @Override
    public boolean updateData(Object data) {
        boolean result = super.updateData(data);
        
        if (result) {
            // Once the base class accepts the data, it is cast directly to a list of MediaExtend.
            List<MediaExtend> items = (List<MediaExtend>) data;
            ArrayList<String> list = new ArrayList<String>();
            for (MediaExtend item: items) {
                // A non-empty img always wins. Otherwise imageMode 5001 tries still then poster,
                // while 4001 and any other value try poster then still. Only a null result is
                // skipped, so an empty string can still reach the list.
                String url = item.getImg();
                if (TextUtils.isEmpty(url)) {
                    // the image mode decides whether poster or still is tried first
                    if (imageMode == 4001) {
                        url = item.getPoster();
                        if (TextUtils.isEmpty(url)) {
                            url = item.getStill();
                        }
                    } else if (imageMode == 5001) {
                        url = item.getStill();
                        if (TextUtils.isEmpty(url)) {
                            url = item.getPoster();
                        }
                    } else {
                        url = item.getPoster();
                        if (TextUtils.isEmpty(url)) {
                            url = item.getStill();
                        }
                    }
                }
                if (url != null) {
                    list.add(url);
                }
            }
            container.loadImages(list);
        }
        
        return result;
    }

    @Override
    public void onClick(View v) {
        // Clicks less than 1000 ms after the last accepted one are ignored and do not move
        // lastClickTime, e.g. accepted at 5000, ignored at 5600, accepted at 6100.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;

        container.doOnClickAnimator();

        super.onClick(v);
    }
}
