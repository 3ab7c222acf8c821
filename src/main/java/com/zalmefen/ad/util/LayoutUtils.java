/*
 * Turns ad and dot geometry into RelativeLayout.LayoutParams pinned to the parent's top-left, with
 * the position carried by the left and top margins. Coordinates given against a design size are
 * scaled by container size over that design size, and fixed ad dimensions are scaled against the
 * screen edges from DeviceInfo. The shared static maxSize and minSize record the largest container
 * size seen and a smaller one; updateMaxSize and updateSizes fill them, and isSizeReady tests
 * them. setVisibilityIfChanged avoids redundant visibility calls.
 */
package com.zalmefen.ad.util;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmefen.ad.constant.AdDimensions;
import com.zalmefen.ad.constant.AdMode;
import com.zalmefen.ad.pojo.LotOffsets;
import com.zalmefen.ad.pojo.scenedot.DotItem;

public class LayoutUtils {

    /**
     * Both start at -1 and are changed in place, so code holding these Point objects sees updates;
     * x is the horizontal size and y the vertical.
     */
    public static Point maxSize = new Point(-1, -1);
    public static Point minSize = new Point(-1, -1);

    /**
     * judge container size already
     * 
     * @return boolean
     */
    public static boolean isSizeReady() {
        // Ready only when both sizes are positive and maxSize is strictly larger than minSize on
        // both axes, so a min equal to the max on either axis is not ready.
        if (maxSize.x > 0 && maxSize.y > 0 && minSize.x > 0 && minSize.y > 0
                && maxSize.x > minSize.x && maxSize.y > minSize.y) {
            return true;
        }
        return false;
    }
    
    /**
     * Seeds maxSize in landscape form, with the long edge as width and the short edge as height,
     * e.g. 1920x1080 in either orientation.
     */
    public static void updateMaxSize() {
        maxSize.x = DeviceInfo.getMaxScreenEdge();
        maxSize.y = DeviceInfo.getMinScreenEdge();
    }

    /**
     * maxSize is updated first, so a value above the current max becomes the new max rather than a
     * min. Only full containers (isPartContainer false) may set minSize, and only with values
     * below the updated max. E.g. with max 1920x1080, (1280, 720, false) sets min to 1280x720,
     * while (2000, 1200, true) raises the max and leaves min unchanged.
     */
    public static void updateSizes(int width, int height, boolean isPartContainer) {
        if (height > 0 && height > maxSize.y) {
            maxSize.y = height;
        }
        if (width > 0 && width > maxSize.x) {
            maxSize.x = width;
        }
        if (!isPartContainer) {
            if (height > 0 && height < maxSize.y) {
                minSize.y = height;
            }
            if (width > 0 && width < maxSize.x) {
                minSize.x = width;
            }
        }
    }

    /**
     * layout dot item by dotItem and layoutParams
     * 
     * @param dotItem
     * @param lp
     * @param containerWidth
     * @param containerHeight
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams layoutDotItem(
            DotItem dotItem, RelativeLayout.LayoutParams lp, double containerWidth, double containerHeight) {
        // Scales by container size over the design size the dot was authored against; e.g.
        // 1920x1080 over 1280x720 gives 1.5 on both axes.
        double scaleX = containerWidth / dotItem.initWidth;
        double scaleY = containerHeight / dotItem.initHeight;
        double width = dotItem.WIDTH * scaleX;
        double height = dotItem.HEIGHT * scaleY;
        double x = dotItem.X * scaleX;
        double y = dotItem.Y * scaleY;
        // A negative width means the box extends left of X, so the origin moves by that amount and
        // the size turns positive; e.g. X 100 and WIDTH -40 at scale 1.5 give x = 150 - 60 = 90
        // and width 60.
        if (width < 0) {
            x += width;
            width = Math.abs(width);
        }
        if (height < 0) {
            y += height;
            height = Math.abs(height);
        }
        // Sizes and margins are truncated to int, not rounded.
        lp.width = (int) width;
        lp.height = (int) height;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.setMargins((int) x, (int) y, 0, 0);
        return lp;
    }
    
    /**
     * Same scaling and negative-size handling as layoutDotItem, applied to the LotOffsets fields.
     */
    public static RelativeLayout.LayoutParams layoutSceneDot(
            LotOffsets lotOffsets, RelativeLayout.LayoutParams lp, double containerWidth, double containerHeight) {
        double scaleX = containerWidth / lotOffsets.initWidth;
        double scaleY = containerHeight / lotOffsets.initHeight;
        double width = lotOffsets.width * scaleX;
        double height = lotOffsets.height * scaleY;
        double x = lotOffsets.x * scaleX;
        double y = lotOffsets.y * scaleY;
        if (width < 0) {
            x += width;
            width = Math.abs(width);
        }
        if (height < 0) {
            y += height;
            height = Math.abs(height);
        }
        lp.width = (int) width;
        lp.height = (int) height;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.setMargins((int) x, (int) y, 0, 0);
        return lp;
    }

    /**
     * layout medium ad by params
     * 
     * @param lp
     * @param adOriginWidth
     * @param adOriginHeight
     * @param containerWidth
     * @param containerHeight
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams layoutFullSize(RelativeLayout.LayoutParams lp,
            double adOriginWidth, double adOriginHeight, double containerWidth, double containerHeight) {
        DeviceInfo.getMaxScreenEdge();
        DeviceInfo.getMinScreenEdge();
        int marginLeft, marginTop, adWidth, adHeight, mediumAdHeightDefault, mediumAdWidthDefault;

        // Converts the ad from screen pixels to container pixels, height against the short edge
        // and width against the long edge; e.g. a 360 px high ad on a 1080 short edge in a 540
        // high container becomes 180.
        adHeight = (int) (adOriginHeight / DeviceInfo.getMinScreenEdge() * containerHeight);// medium
        adWidth = (int) (adOriginWidth / DeviceInfo.getMaxScreenEdge() * containerWidth);// medium

        // Both insets are scaled by container width over the long edge.
        marginLeft = (int) (AdDimensions.skipIconHeight / DeviceInfo.getMaxScreenEdge() * containerWidth);
        marginTop = (int) (AdDimensions.skipIconWidth / DeviceInfo.getMaxScreenEdge() * containerWidth);
        mediumAdHeightDefault = (int) (AdDimensions.mediumAdHeight / DeviceInfo.getMinScreenEdge() * containerHeight);
        mediumAdWidthDefault = (int) (AdDimensions.mediumAdWidth / DeviceInfo.getMaxScreenEdge() * containerWidth);

        // If either side exceeds the default medium box, the ad is fitted into that box with its
        // aspect ratio kept: a wider ratio pins the width, otherwise the height is pinned. E.g.
        // 400x200 (ratio 2) against a 300x200 box (ratio 1.5) becomes 300x150.
        if (adHeight > mediumAdHeightDefault || adWidth > mediumAdWidthDefault) {
            double scaleRatio = (double) adWidth / adHeight;
            if (scaleRatio > (double) mediumAdWidthDefault / mediumAdHeightDefault) {
                adWidth = mediumAdWidthDefault;
                adHeight = (int) (adWidth / scaleRatio);
            } else {
                adHeight = mediumAdHeightDefault;
                adWidth = (int) (adHeight * scaleRatio);
            }
        }
        // Turns the inset into a top margin, so the ad's bottom edge sits that inset above the
        // container's bottom.
        marginTop = (int) ((containerHeight - adHeight) - marginTop);
        lp.width = adWidth;
        lp.height = adHeight;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp.setMargins(marginLeft, marginTop, 0, 0);
        return lp;
    }

    /**
     * layout small size ad by params
     * 
     * @param lp
     * @param adOriginWidth
     * @param adOriginHeight
     * @param containerWidth
     * @param containerHeight
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams layoutTopRight(RelativeLayout.LayoutParams lp,
            double adOriginWidth, double adOriginHeight, double containerWidth, double containerHeight) {
        // Same scaling and aspect-keeping fit as layoutFullSize but against the default small box.
        // The margins then anchor the ad near the right edge and the bottom, with both insets
        // taken from the close icon dimensions.
        int marginRight, marginTop, adWidth, adHeight, smallAdHeightDefault, smallAdWidthDefault;
        adHeight = (int) (adOriginHeight / DeviceInfo.getMinScreenEdge() * containerHeight);// small
        adWidth = (int) (adOriginWidth / DeviceInfo.getMaxScreenEdge() * containerWidth);// small

        smallAdHeightDefault = (int) (AdDimensions.smallAdHeight / DeviceInfo.getMinScreenEdge() * containerHeight);
        smallAdWidthDefault = (int) (AdDimensions.smallAdWidth / DeviceInfo.getMaxScreenEdge() * containerWidth);

        if (adHeight > smallAdHeightDefault || adWidth > smallAdWidthDefault) {
            double scaleRatio = (double) adWidth / adHeight;
            if (scaleRatio > (double) smallAdWidthDefault / smallAdHeightDefault) {
                adWidth = smallAdWidthDefault;
                adHeight = (int) (adWidth / scaleRatio);
            } else {
                adHeight = smallAdHeightDefault;
                adWidth = (int) (adHeight * scaleRatio);
            }
        }
        marginRight = (int) (AdDimensions.closeIconWidth / DeviceInfo.getMaxScreenEdge() * containerWidth);
        marginTop = (int) (containerHeight - adHeight - (int) (AdDimensions.closeIconHeight / DeviceInfo.getMaxScreenEdge() * containerWidth));
        lp.width = adWidth;
        lp.height = adHeight;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // A left margin of containerWidth - adWidth - marginRight puts the ad's right edge
        // marginRight in from the container's right side.
        lp.setMargins((int) (containerWidth - adWidth - marginRight), marginTop, 0, 0);
        return lp;
    }

    /**
     * layout small size ad by params for spe
     * 
     * @param lp
     * @param adOriginWidth
     * @param adOriginHeight
     * @param containerWidth
     * @param containerHeight
     * @return RelativeLayout.LayoutParams
     */
    public static RelativeLayout.LayoutParams layoutFixedWidth(RelativeLayout.LayoutParams lp,
            double adOriginWidth, double adOriginHeight, double containerWidth, double containerHeight) {
        // Fills the container width and takes the height from the ad's aspect ratio; a result
        // wider than 16:9 is kept, otherwise the height becomes largeAdWidth scaled against the
        // short edge. E.g. a 1280x360 ad in a 1920-wide container gets height 540 (ratio about
        // 3.6, kept), while a square ad gives ratio 1 and takes the fallback height.
        int width, height;
        width = (int) containerWidth;
        height = (int) (adOriginHeight / adOriginWidth * containerWidth);
        if ((double) width / height > 16d / 9) {
            // do nothing
        } else {
            height = (int) (AdDimensions.largeAdWidth / DeviceInfo.getMinScreenEdge() * containerHeight);
        }

        lp.width = width;
        lp.height = height;
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // A top margin of containerHeight - height aligns the ad with the container's bottom.
        lp.setMargins(0, (int) (containerHeight - height), 0, 0);
        return lp;
    }
    
    /**
     * prevent unnecessary layout
     * 
     * @param view
     * @param visibility
     */
    public static void setVisibilityIfChanged(View view, int visibility) {
        // Does nothing when the view is null, already has the requested visibility, or AdMode.mode
        // is 2.
        if (null != view && view.getVisibility() != visibility 
                && 2 != AdMode.mode) {
            view.setVisibility(visibility);
        }
    }
}
