/*
 * Typed shortcuts to Glide.with that return GlideRequests instead of a plain RequestManager.
 */
package tv.fun.orange.common.imageloader;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    /**
     * @see Glide#with
     */
    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        // The cast succeeds only if Glide built a GlideRequests for this activity; any other
        // RequestManager type throws ClassCastException here.
        return (GlideRequests) Glide.with(activity);
    }

    /**
     * @see Glide#with
     */
    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
