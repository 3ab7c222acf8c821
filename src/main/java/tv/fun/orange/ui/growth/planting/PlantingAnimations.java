/*
 * Builds and starts property animations on views, and builds frame-by-frame animations for
 * planting effects. Every play method goes through createAnim, which sets duration, repeat count,
 * start values, listener and target on an Anim. The play method then adds a start delay, an
 * interpolator and sometimes a callback before calling start. The watering, manure, hand and
 * upgrade builders first look for downloaded frame files under a caller-given path and fall back
 * to a bundled array of frame ids. The dog upgrade builder uses only its bundled array, and
 * createFrameAnimationFromDir reads only from the dog animation directory. Any builder returns
 * null when it finds no frames.
 */
package tv.fun.orange.ui.growth.planting;

import android.animation.Animator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.io.File;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.growth.resource.ResourceBitmapLoader;
import tv.fun.orange.growth.resource.ResourceManager;
import tv.fun.orange.ui.growth.anim.Anim;
import tv.fun.orange.ui.growth.anim.AccelerateAnimation;
import tv.fun.orange.ui.growth.anim.AccelerateDecelerateAnimation;
import tv.fun.orange.ui.growth.anim.AlphaFadeInAnimation;
import tv.fun.orange.ui.growth.anim.BaseAnimation;
import tv.fun.orange.ui.growth.anim.BounceScaleAnimation;
import tv.fun.orange.ui.growth.anim.DecelerateAnimation;
import tv.fun.orange.ui.growth.anim.TrajectoryAnimation;
import tv.fun.orange.ui.growth.anim.frame.FrameAnimation;

/**
 * Helper class to create and play different kinds of animations for the planting.
 */
public class PlantingAnimations {

    /**
     * Returns the configured Anim without starting it, so callers can still add a delay, an
     * interpolator or a callback and then call start themselves.
     */
    public static Anim createAnim(View target, BaseAnimation baseAnimation, long duration,
                                  int repeatCount, float startX, float startY, Animator.AnimatorListener listener) {
        return Anim.create(baseAnimation)
                .setDuration(duration)
                .setRepeatCount(repeatCount)
                .setStartValues(startX, startY)
                .setListener(listener)
                .setTarget(target);
    }

    /**
     * playType2, playType3 and playType4 differ only in the first TrajectoryAnimation argument.
     * All three pass true, so playWithAnim gives them an accelerate-decelerate interpolator.
     */
    public static void playType3(View container, long duration, int startDelay) {
        playWithAnim(container, duration, startDelay, new TrajectoryAnimation(3, null, 0, 0), true);
    }

    public static void playType4(View container, long duration, int startDelay) {
        playWithAnim(container, duration, startDelay, new TrajectoryAnimation(4, null, 0, 0), true);
    }

    public static void playType2(View container, long duration, int startDelay) {
        playWithAnim(container, duration, startDelay, new TrajectoryAnimation(2, null, 0, 0), true);
    }

    /**
     * Runs a BounceScaleAnimation rather than a trajectory, with the same accelerate-decelerate
     * easing and no listener.
     */
    public static void playMoveAnim(View container, long duration, int startDelay) {
        playWithAnim(container, duration, startDelay, new BounceScaleAnimation(), true);
    }

    /**
     * Runs an AlphaFadeInAnimation along the same path as playMoveAnim.
     */
    public static void playScaleAnim(View container, long duration, int startDelay) {
        playWithAnim(container, duration, startDelay, new AlphaFadeInAnimation(), true);
    }

    /**
     * Unlike the playWithAnim helpers, this takes an AnimatorCallback and sets it on the Anim
     * before starting. The interpolator is chosen to match the animation class, as in
     * playDecelerate and playAccelerate below. startDelay is widened from int to long for
     * setStartDelay.
     */
    public static void playAccelerateDecelerate(View target, long duration, int startDelay,
                                                Anim.AnimatorCallback callback) {
        createAnim(target, new AccelerateDecelerateAnimation(), duration, 0, Float.MAX_VALUE,
                Float.MAX_VALUE, null)
                .setStartDelay((long) startDelay)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setCallback(callback).start();
    }

    /**
     * Same chain as playAccelerateDecelerate, with DecelerateAnimation paired with a
     * DecelerateInterpolator.
     */
    public static void playDecelerate(View target, long duration, int startDelay, Anim.AnimatorCallback callback) {
        createAnim(target, new DecelerateAnimation(), duration, 0, Float.MAX_VALUE,
                Float.MAX_VALUE, null)
                .setStartDelay((long) startDelay)
                .setInterpolator(new DecelerateInterpolator())
                .setCallback(callback).start();
    }

    /**
     * Same chain again, with AccelerateAnimation paired with an AccelerateInterpolator.
     */
    public static void playAccelerate(View target, long duration, int startDelay, Anim.AnimatorCallback callback) {
        createAnim(target, new AccelerateAnimation(), duration, 0, Float.MAX_VALUE,
                Float.MAX_VALUE, null)
                .setStartDelay((long) startDelay)
                .setInterpolator(new AccelerateInterpolator())
                .setCallback(callback).start();
    }

    /**
     * The accelerate flag decides whether an interpolator is set at all; when it is false, the
     * Anim keeps whatever interpolator it already has. This method is private and every caller in
     * this class passes true. The listener is null, so callers of these play methods get no end
     * notification.
     */
    private static void playWithAnim(View container, long duration, int startDelay,
                                     BaseAnimation baseAnimation, boolean accelerate) {
        Anim anim = createAnim(container, baseAnimation, duration, 0, Float.MAX_VALUE,
                Float.MAX_VALUE, null);
        if (accelerate) {
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        anim.setStartDelay((long) startDelay).start();
    }

    /**
     * Looks up the subdirectory "watering" under diyPath first and falls back to
     * R.array.watering_frames. frameDuration, xPercent, yPercent, anchor and listener go to
     * FrameAnimation unchanged.
     */
    public static FrameAnimation createWateringFrames(String diyPath,
                                                      int frameDuration, int xPercent, int yPercent,
                                                      int anchor, FrameAnimation.OnFrameAnimListener listener) {
        return createFrameAnimationByName(diyPath, "watering",
                R.array.watering_frames, frameDuration, xPercent,
                yPercent, anchor, listener);
    }

    /**
     * Same lookup as createWateringFrames, using the "manure" subdirectory and
     * R.array.manure_frames.
     */
    public static FrameAnimation createManureFrames(String diyPath,
                                                    int frameDuration, int xPercent, int yPercent,
                                                    int anchor, FrameAnimation.OnFrameAnimListener listener) {
        return createFrameAnimationByName(diyPath, "manure",
                R.array.manure_frames, frameDuration, xPercent,
                yPercent, anchor, listener);
    }

    /**
     * Same lookup, using the "hand" subdirectory and R.array.hand_frames.
     */
    public static FrameAnimation createHandFrames(String diyPath,
                                                  int frameDuration, int xPercent, int yPercent,
                                                  int anchor, FrameAnimation.OnFrameAnimListener listener) {
        return createFrameAnimationByName(diyPath, "hand", R.array.hand_frames, frameDuration,
                xPercent, yPercent, anchor, listener);
    }

    /**
     * Same lookup, using the "upgrade" subdirectory and R.array.upgrade_frames.
     */
    public static FrameAnimation createUpgradeFrames(String diyPath,
                                                     int frameDuration, int xPercent, int yPercent,
                                                     int anchor, FrameAnimation.OnFrameAnimListener listener) {
        return createFrameAnimationByName(diyPath, "upgrade", R.array.upgrade_frames, frameDuration,
                xPercent, yPercent, anchor, listener);
    }

    // Prefers downloaded frame files; falls back to the bundled frame array.
    private static FrameAnimation createFrameAnimationByName(String diyPath, String filename,
                                                             int resStringArrayId,
                                                             int frameDuration, int xPercent, int yPercent,
                                                             int anchor, FrameAnimation.OnFrameAnimListener listener) {
        // For example, if diyPath holds a "manure" subdirectory with frame files, those paths
        // become the frames and the bundled array is never read. A null or empty list switches to
        // the resource branch.
        List<String> items = ResourceBitmapLoader.listSubdirFilePaths(diyPath, filename);
        if (items != null && items.size() > 0) {
            return createFrameAnimationFromList(items, frameDuration, xPercent, yPercent, anchor, listener);
        } else {
            // The fallback reads resources from the application object, so it needs no view
            // context.
            Resources rsc = GlobalApplication.getApplication().getResources();
            // An empty resource array leads createFrameAnimationFromIds to return null.
            int[] frameIds = loadFrameResourceIds(rsc, resStringArrayId);
            return createFrameAnimationFromIds(rsc, frameIds, frameDuration, xPercent,
                    yPercent, anchor, listener);
        }
    }

    /**
     * Returns null when the directory under the dog animation path is absent or is not a
     * directory. Frames are ordered by the number after the last "_" of their names, as the
     * downloaded frames above are, so frame_2 comes before frame_10.
     */
    public static FrameAnimation createFrameAnimationFromDir(String dir, int xPercent, int yPercent,
                                                             int anchor, int frameDuration,
                                                             FrameAnimation.OnFrameAnimListener listener) {
        // getResourceFile already returns null for a missing path; this check adds the requirement
        // that the path is a directory.
        File resourceFile = getResourceFile(dir);
        if (resourceFile != null && resourceFile.exists() && resourceFile.isDirectory()) {
            // An empty or null list makes createFrameAnimationFromList return null.
            List<String> resourceList = ResourceBitmapLoader.listFilePathsSortedByIndex(resourceFile.getPath());
            return createFrameAnimationFromList(resourceList, frameDuration, xPercent, yPercent, anchor, listener);
        } else {
            return null;
        }
    }

    /**
     * A null or zero-length id array yields null rather than an animation with no frames. The
     * Resources object is passed on to the id-based FrameAnimation constructor.
     */
    private static FrameAnimation createFrameAnimationFromIds(Resources rsc, int[] frameIds, int frameDuration,
                                                              int xPercent, int yPercent,
                                                              int anchor, FrameAnimation.OnFrameAnimListener listener) {
        if (frameIds == null || frameIds.length == 0) {
            return null;
        }
        return new FrameAnimation(frameDuration, frameIds, xPercent, yPercent, anchor, rsc, listener);
    }

    /**
     * Uses only the bundled frames from R.array.dog_upgrade_frame; this animation has no
     * downloaded-file lookup.
     */
    public static FrameAnimation createDogUpgradeFrames(int frameDuration, int xPercent, int yPercent,
                                                        int anchor, FrameAnimation.OnFrameAnimListener listener) {
        Resources rsc = GlobalApplication.getApplication().getResources();
        int[] frameIds = loadFrameResourceIds(rsc, R.array.dog_upgrade_frame);
        return createFrameAnimationFromIds(rsc, frameIds, frameDuration, xPercent,
                yPercent, anchor, listener);
    }

    /**
     * Builds the path-based FrameAnimation, which takes no Resources. It is shared by the
     * downloaded-frame branch and createFrameAnimationFromDir, and returns null for a null or
     * empty list.
     */
    private static FrameAnimation createFrameAnimationFromList(List<String> resList, int frameDuration,
                                                               int xPercent, int yPercent,
                                                               int anchor, FrameAnimation.OnFrameAnimListener listener) {
        if (resList == null || resList.size() == 0) {
            return null;
        }
        return new FrameAnimation(frameDuration, resList, xPercent, yPercent, anchor, listener);
    }

    /**
     * Reads each entry of a typed array resource as a resource id, storing -1 for any entry that
     * is not a resource reference. The result has the same length as the resource array, so an
     * empty array gives a zero-length result. recycle releases the TypedArray and must come after
     * the last getResourceId call.
     */
    private static int[] loadFrameResourceIds(Resources rsc, int resId) {
        int[] frameIds;
        TypedArray ta = rsc.obtainTypedArray(resId);
        frameIds = new int[ta.length()];
        for (int i = 0; i < frameIds.length; i++) {
            frameIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return frameIds;
    }

    /**
     * Reassigns the parameter to a full path: the ResourceManager dog animation path, then a
     * separator, then the given relative name, so "upgrade" becomes the upgrade entry inside that
     * directory. Returns null rather than a File when nothing exists there, so callers must check
     * for null.
     */
    public static File getResourceFile(String filepath) {
        filepath = ResourceManager.getInstance().getDogAnimFilePath() +
                File.separator + filepath;
        File resourceFile = new File(filepath);
        if (!resourceFile.exists()) {
            return null;
        }
        return resourceFile;
    }
}
