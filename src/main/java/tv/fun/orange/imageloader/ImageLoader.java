/*
 * Many entry names funnel into four GlideImageLoader calls: plain image, anchor placeholder, gif
 * and resource. cancelLoad clears a view and its two tags, and getImageUrl and isLoaded read those
 * same tags back, so a load, a query and a cancel all go through one pair of tag ids.
 */
package tv.fun.orange.imageloader;

import android.view.View;
import android.widget.ImageView;

import tv.fun.orange.common.R;
import tv.fun.orange.common.imageloader.GlideImageLoader;

/**
 * Image loading for the waterfall items: each call hands the load to GlideImageLoader, which
 * records the view's url and load state in its tags (tag_cell_url, tag_image_state); the
 * queries below read those tags.
 */
public class ImageLoader {

    /**
     * display, load, loadIcon, displayIcon and loadTagImage all end here, so changing this one
     * call changes every one of them.
     */
    public static void loadImage(Object host, ImageView img, String url) {
        GlideImageLoader.loadPlainImage(host, img, url);
    }

    public static void display(Object host, ImageView img, String url) {
        loadImage(host, img, url);
    }

    public static void load(Object host, ImageView img, String url) {
        loadImage(host, img, url);
    }

    public static void loadIcon(Object host, ImageView img, String url) {
        loadImage(host, img, url);
    }

    public static void displayIcon(Object host, ImageView img, String url) {
        loadImage(host, img, url);
    }

    public static void loadTagImage(Object host, ImageView img, String url) {
        loadImage(host, img, url);
    }

    /**
     * Anchor images use GlideImageLoader's placeholder variant instead of the plain load.
     */
    public static void loadAnchorImage(Object host, ImageView img, String url) {
        GlideImageLoader.loadAnchorPlaceholder(host, img, url);
    }

    public static void loadGif(Object host, ImageView img, String url) {
        GlideImageLoader.loadGif(host, img, url, 0);
    }

    public static void displayGif(Object host, ImageView img, String url) {
        loadGif(host, img, url);
    }

    /**
     * Takes a drawable resource id and a corner value, with no host, and passes them through
     * unchanged.
     */
    public static void loadResource(ImageView img, int resId, int roundCorners) {
        GlideImageLoader.loadResource(img, resId, roundCorners);
    }

    public static void displayResource(ImageView img, int resId, int roundCorners) {
        loadResource(img, resId, roundCorners);
    }

    /**
     * Stops the view's load and forgets its url and state.
     */
    public static void cancelLoad(View view) {
        // A null view is ignored, so clear and release accept null too.
        if (view == null) {
            return;
        }
        GlideImageLoader.clearView(view);
        // Clearing both tags after clearView makes getImageUrl return null and isLoaded return
        // false for this view until a new load sets them.
        view.setTag(R.id.tag_cell_url, null);
        view.setTag(R.id.tag_image_state, null);
    }

    public static void clear(ImageView img) {
        cancelLoad(img);
    }

    public static void release(ImageView img) {
        cancelLoad(img);
    }

    public static String getImageUrl(ImageView img) {
        // A null view, a missing tag or a tag that is not a String all give null.
        Object tag = img == null ? null : img.getTag(R.id.tag_cell_url);
        return tag instanceof String ? (String) tag : null;
    }

    public static String currentUrl(ImageView img) {
        return getImageUrl(img);
    }

    public static boolean isLoaded(ImageView img) {
        Object state = img == null ? null : img.getTag(R.id.tag_image_state);
        // This is true only when the state tag is an Integer equal to IMAGE_LOAD_SUCCESS; a null
        // view or an absent tag gives false.
        return state instanceof Integer && (Integer) state == GlideImageLoader.IMAGE_LOAD_SUCCESS;
    }
}
