/*
 * Flies a view up and to the left along one of six scripted trajectories, combining translation,
 * rotation and alpha animators that are added together to the set from getAnimatorSet(). The
 * constructor fixes the trajectory type and an optional path, and animate asks createAnimators to
 * pick a keyframe table by type and turn its rows into animators. Table offsets are computed at
 * call time from dimension resources through sumDimens, so they follow the device's pixel sizes.
 * When a path with segments is supplied, a value animator driven by PathEvaluator positions the
 * view, while rotation and alpha still come from the table.
 */
package tv.fun.orange.ui.growth.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.ui.growth.anim.path.PathBuilder;
import tv.fun.orange.ui.growth.anim.path.PathEvaluator;
import tv.fun.orange.ui.growth.anim.path.PathPoint;

/**
 * Each call to animate builds a new keyframe table and new animators, so dimension resources are
 * resolved again every time.
 */
public class TrajectoryAnimation extends BaseAnimation {
    /**
     * Optional; when null or holding no segments, position comes from the table's translation rows
     * instead.
     */
    private PathBuilder path;
    /**
     * Selects the keyframe table, 0 to 5; any other value makes createAnimators return null, even
     * when a path is set.
     */
    private int type;
    /**
     * Read only when constructing the PathEvaluator; rotation still turns around the view's own
     * pivot, and the table-driven branch ignores this value.
     */
    private float pivotX;
    private float pivotY;

    /**
     * @param pivotX 移动路径上的基准点X
     * @param pivotY 移动路径上的基准点Y
     */
    public TrajectoryAnimation(int type, PathBuilder path, float pivotX, float pivotY) {
        // Nothing is checked here; an out-of-range type or an empty path only shows its effect
        // when animate runs.
        this.type = type;
        this.path = path;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    /**
     * All animators are passed in a single playTogether call, so position, rotation and alpha
     * start together.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animate(final View view) {
        getAnimatorSet().playTogether(createAnimators(view));
    }

    /**
     * Yields four animators in the table-only case, or three in the path case (position, rotation,
     * alpha); for a type outside 0 to 5 it yields null, which animate passes straight on to
     * playTogether.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private Animator[] createAnimators(final View view) {
        // Stays null for an unknown type, which skips every branch below and reaches the final
        // return.
        float[][] frames = null;
        // Each frame set holds keyframes for translationX, translationY, rotation and alpha
        if (type == 0) {
            // Row order matters below: index 0 and 1 are used only without a usable path, while 2
            // and 3 are used in every case.
            frames = buildFrames0();
        } else if (type == 1) {
            frames = buildFrames1();
        } else if (type == 2) {
            frames = buildFrames2();
        } else if (type == 3) {
            frames = buildFrames3();
        } else if (type == 4) {
            frames = buildFrames4();
        } else if (type == 5) {
            frames = buildFrames5();
        }
        if (frames != null) {
            // Translation values are offsets from the laid-out position, and every table's first X
            // and Y entries are 0, so the view first snaps back to its layout position and drops
            // any earlier translation.
            if (path == null) {
                return new Animator[] {
                        ObjectAnimator.ofFloat(view, "translationX", frames[0]),
                        ObjectAnimator.ofFloat(view, "translationY", frames[1]),
                        ObjectAnimator.ofFloat(view, "rotation", frames[2]),
                        ObjectAnimator.ofFloat(view, "alpha", frames[3])
                };
            } else {

                // The segments become the ValueAnimator's keyframe objects in the order the path
                // holds them.
                Object[] segments = path.getSegments().toArray();
                // An empty path falls through to the same four table animators as a null path.
                if (segments != null && segments.length > 0) {
                    // With several values, ofObject spaces them evenly over the run; for example
                    // four segments sit at fractions 0, 1/3, 2/3 and 1, and the evaluator, built
                    // with the pivot, supplies every in-between value.
                    ValueAnimator animator = ValueAnimator.ofObject(new PathEvaluator(pivotX, pivotY), segments);
                    // A plain ValueAnimator has no target property, so this listener is what moves
                    // the view on each frame.
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Values of any other type are ignored, leaving the view where the
                            // previous frame placed it.
                            if (animation.getAnimatedValue() instanceof PathPoint) {
                                PathPoint point = (PathPoint) animation.getAnimatedValue();
                                // setX and setY place the view in its parent's coordinates by
                                // adjusting translation, so path points are absolute positions
                                // rather than offsets like the table rows.
                                view.setX(point.getX());
                                view.setY(point.getY());
                            }
                        }
                    });
                    // In this branch rows 0 and 1 go unused; the type still decides how the view
                    // tilts and fades.
                    Animator[] animators = new Animator[] {
                            animator,
                            ObjectAnimator.ofFloat(view, "rotation", frames[2]),
                            ObjectAnimator.ofFloat(view, "alpha", frames[3])};
                    return animators;
                } else {
                    // Same result as the null-path case, so an empty path behaves exactly like no
                    // path.
                    return new Animator[] {
                            ObjectAnimator.ofFloat(view, "translationX", frames[0]),
                            ObjectAnimator.ofFloat(view, "translationY", frames[1]),
                            ObjectAnimator.ofFloat(view, "rotation", frames[2]),
                            ObjectAnimator.ofFloat(view, "alpha", frames[3])};

                }
            }
        }
        // Reached only when type matched none of 0 to 5.
        return null;
    }

    /**
     * Resolves each resource id to a pixel size with GlobalApplication.getDimensionPixelSize2 and
     * adds the results, returning 0 when called with no ids. If dimen_700px and dimen_30px resolve
     * to 700 and 30 pixels, sumDimens of both gives 730, which the tables negate to -730.
     */
    private int sumDimens(int... dimeres) {
        int dimen = 0;
        for (int sub : dimeres) {
            // Each id is resolved on its own, so a combined offset is the sum of the separate
            // pixel sizes.
            dimen += GlobalApplication.getDimensionPixelSize2(sub);
        }
        return dimen;
    }

    /**
     * Type 0: rotation holds at 0, reaches -45 at keyframe 3 and -60 from keyframe 5 on; X repeats
     * one value over the last three keyframes, and alpha falls to 0 over the last four.
     */
    private float[][] buildFrames0() {
        // Every row has 16 entries, so entry k sits at fraction k/15 of the animation; alpha's 0.8
        // at index 12 therefore lands at 80% and reaches 0 at the end.
        float[][] frames = new float[][]{
                {0,
                        -sumDimens(R.dimen.dimen_11px),
                        -sumDimens(R.dimen.dimen_25px),
                        -sumDimens(R.dimen.dimen_42px),
                        -sumDimens(R.dimen.dimen_58px),
                        -sumDimens(R.dimen.dimen_74px),
                        -sumDimens(R.dimen.dimen_90px),
                        -sumDimens(R.dimen.dimen_106px),
                        -sumDimens(R.dimen.dimen_124px),
                        -sumDimens(R.dimen.dimen_137px),
                        -(sumDimens(R.dimen.dimen_150px) + sumDimens(R.dimen.dimen_5px)),
                        -sumDimens(R.dimen.dimen_170px),
                        -sumDimens(R.dimen.dimen_184px),
                        -sumDimens(R.dimen.dimen_190px),
                        -sumDimens(R.dimen.dimen_190px),
                        -sumDimens(R.dimen.dimen_190px)},
                {0,
                        -sumDimens(R.dimen.dimen_15px),
                        -sumDimens(R.dimen.dimen_81px),
                        -sumDimens(R.dimen.dimen_132px),
                        -sumDimens(R.dimen.dimen_187px),
                        -sumDimens(R.dimen.dimen_246px),
                        -sumDimens(R.dimen.dimen_309px),
                        -sumDimens(R.dimen.dimen_371px),
                        -(sumDimens(R.dimen.dimen_430px) + sumDimens(R.dimen.dimen_1px)),
                        -sumDimens(R.dimen.dimen_490px),
                        -(sumDimens(R.dimen.dimen_540px) + sumDimens(R.dimen.dimen_6px)),
                        -sumDimens(R.dimen.dimen_596px),
                        -sumDimens(R.dimen.dimen_644px),
                        -sumDimens(R.dimen.dimen_679px),
                        -sumDimens(R.dimen.dimen_700px),
                        -sumDimens(R.dimen.dimen_700px, R.dimen.dimen_30px)
                },
                {0,
                        0,
                        0,
                        -45,
                        -45,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                },
                {1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        0.8f,
                        0.6f,
                        0.3f,
                        0}
        };
        // Rows must keep the same length so that index k means the same moment in every row;
        // adding or removing an entry in one row shifts its timing against the others.
        return frames;
    }

    /**
     * Type 1: rotation reaches -45 at keyframe 2 and -60 at keyframe 9; X repeats the same value
     * at keyframes 7 and 8 and again over the last three.
     */
    private float[][] buildFrames1() {
        // Alpha matches type 0, so this trajectory also ends fully transparent.
        float[][] frames = new float[][]{
                {0,
                        -sumDimens(R.dimen.dimen_26px),
                        -(sumDimens(R.dimen.dimen_47px) + sumDimens(R.dimen.dimen_2px)),
                        -sumDimens(R.dimen.dimen_71px),
                        -sumDimens(R.dimen.dimen_88px),
                        -sumDimens(R.dimen.dimen_96px),
                        -sumDimens(R.dimen.dimen_103px),
                        -sumDimens(R.dimen.dimen_104px),
                        -sumDimens(R.dimen.dimen_104px),
                        -sumDimens(R.dimen.dimen_114px),
                        -sumDimens(R.dimen.dimen_128px),
                        -(sumDimens(R.dimen.dimen_142px) + sumDimens(R.dimen.dimen_7px)),
                        -sumDimens(R.dimen.dimen_168px),
                        -sumDimens(R.dimen.dimen_184px),
                        -sumDimens(R.dimen.dimen_184px),
                        -sumDimens(R.dimen.dimen_184px)
                },
                {0,
                        -sumDimens(R.dimen.dimen_36px),
                        -sumDimens(R.dimen.dimen_73px),
                        -sumDimens(R.dimen.dimen_123px),
                        -(sumDimens(R.dimen.dimen_170px) + sumDimens(R.dimen.dimen_6px)),
                        -sumDimens(R.dimen.dimen_235px),
                        -(sumDimens(R.dimen.dimen_290px) + sumDimens(R.dimen.dimen_5px)),
                        -(sumDimens(R.dimen.dimen_350px) + sumDimens(R.dimen.dimen_7px)),
                        -(sumDimens(R.dimen.dimen_410px) + sumDimens(R.dimen.dimen_7px)),
                        -(sumDimens(R.dimen.dimen_472px) + sumDimens(R.dimen.dimen_7px)),
                        -sumDimens(R.dimen.dimen_536px),
                        -(sumDimens(R.dimen.dimen_583px) + sumDimens(R.dimen.dimen_6px)),
                        -(sumDimens(R.dimen.dimen_630px) + sumDimens(R.dimen.dimen_7px)),
                        -sumDimens(R.dimen.dimen_680px),
                        -sumDimens(R.dimen.dimen_690px),
                        -sumDimens(R.dimen.dimen_690px, R.dimen.dimen_30px),
                },
                {0,
                        0,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60
                },
                {1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        0.8f,
                        0.6f,
                        0.3f,
                        0}
        };
        return frames;
    }

    /**
     * Type 2: rotation starts at -60, eases to -45 by keyframe 1 and returns to -60 at keyframe 5;
     * the last three X entries use dimen_214px, dimen_200px and dimen_180px, so if these resolve
     * as named the view drifts back right near the end.
     */
    private float[][] buildFrames2() {
        // Alpha stays at 1 through index 12 and then steps 0.8, 0.5, 0, so the fade begins one
        // keyframe later than in types 0 and 1.
        float[][] frames = new float[][]{
                {0,
                        -sumDimens(R.dimen.dimen_11px),
                        -sumDimens(R.dimen.dimen_17px),
                        -sumDimens(R.dimen.dimen_17px),
                        -sumDimens(R.dimen.dimen_18px),
                        -sumDimens(R.dimen.dimen_20px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_50px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_94px),
                        -sumDimens(R.dimen.dimen_135px, R.dimen.dimen_6px),
                        -sumDimens(R.dimen.dimen_180px),
                        -sumDimens(R.dimen.dimen_202px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_220px, R.dimen.dimen_5px),
                        -sumDimens(R.dimen.dimen_220px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_214px),
                        -sumDimens(R.dimen.dimen_200px),
                        -sumDimens(R.dimen.dimen_180px),
                },
                {0,
                        -sumDimens(R.dimen.dimen_30px),
                        -sumDimens(R.dimen.dimen_66px),
                        -sumDimens(R.dimen.dimen_111px),
                        -sumDimens(R.dimen.dimen_164px),
                        -sumDimens(R.dimen.dimen_222px),
                        -sumDimens(R.dimen.dimen_270px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_336px),
                        -sumDimens(R.dimen.dimen_394px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_463px),
                        -sumDimens(R.dimen.dimen_520px),
                        -sumDimens(R.dimen.dimen_576px),
                        -sumDimens(R.dimen.dimen_620px, R.dimen.dimen_8px),
                        -sumDimens(R.dimen.dimen_676px),
                        -sumDimens(R.dimen.dimen_710px, R.dimen.dimen_17px),
                        -sumDimens(R.dimen.dimen_710px, R.dimen.dimen_40px),

                },
                {-60,
                        -45,
                        -45,
                        -45,
                        -45,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60
                },
                {1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        0.8f,
                        0.5f,
                        0
                }
        };
        return frames;
    }

    /**
     * Type 3: rotation goes -45, then -60, back to 0 at keyframe 2, then -30, and holds at -45
     * from keyframe 6 to the end.
     */
    private float[][] buildFrames3() {
        // Alpha ends at 0.3 rather than 0, so the view is still partly visible when these
        // animators finish.
        float[][] frames = new float[][]{
                {0,
                        -sumDimens(R.dimen.dimen_38px),
                        -sumDimens(R.dimen.dimen_68px),
                        -sumDimens(R.dimen.dimen_85px),
                        -sumDimens(R.dimen.dimen_103px),
                        -sumDimens(R.dimen.dimen_115px),
                        -sumDimens(R.dimen.dimen_124px),
                        -sumDimens(R.dimen.dimen_132px),
                        -sumDimens(R.dimen.dimen_144px),
                        -sumDimens(R.dimen.dimen_151px),
                        -sumDimens(R.dimen.dimen_159px),
                        -sumDimens(R.dimen.dimen_166px),
                        -sumDimens(R.dimen.dimen_170px, R.dimen.dimen_3px),
                        -sumDimens(R.dimen.dimen_182px),
                        -sumDimens(R.dimen.dimen_172px),
                        -sumDimens(R.dimen.dimen_165px),
                },
                {0,
                        -sumDimens(R.dimen.dimen_34px),
                        -sumDimens(R.dimen.dimen_60px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_112px),
                        -sumDimens(R.dimen.dimen_163px),
                        -sumDimens(R.dimen.dimen_220px),
                        -sumDimens(R.dimen.dimen_272px, R.dimen.dimen_6px),
                        -sumDimens(R.dimen.dimen_340px),
                        -sumDimens(R.dimen.dimen_390px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_464px),
                        -sumDimens(R.dimen.dimen_512px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_576px),
                        -sumDimens(R.dimen.dimen_622px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_670px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_710px, R.dimen.dimen_3px),
                        -sumDimens(R.dimen.dimen_710px, R.dimen.dimen_23px),
                },
                {-45,
                        -60,
                        0,
                        -30,
                        -30,
                        -30,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45
                },
                {1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        0.8f,
                        0.3f
                }
        };
        return frames;
    }

    /**
     * Type 4: rotation goes -60, -45, holds at 0 for keyframes 2 to 4 and turns to -60 at keyframe
     * 5, a 60-degree turn made within one 1/15 step.
     */
    private float[][] buildFrames4() {
        // As in type 3, alpha stays at 1 until index 14 and ends at 0.3.
        float[][] frames = new float[][]{
                {0,
                        -sumDimens(R.dimen.dimen_17px),
                        -sumDimens(R.dimen.dimen_30px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_59px),
                        -sumDimens(R.dimen.dimen_77px),
                        -sumDimens(R.dimen.dimen_96px),
                        -sumDimens(R.dimen.dimen_105px),
                        -sumDimens(R.dimen.dimen_104px),
                        -sumDimens(R.dimen.dimen_104px),
                        -sumDimens(R.dimen.dimen_99px),
                        -sumDimens(R.dimen.dimen_95px),
                        -sumDimens(R.dimen.dimen_95px),
                        -sumDimens(R.dimen.dimen_102px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_128px),
                        -sumDimens(R.dimen.dimen_140px),
                        -sumDimens(R.dimen.dimen_140px),
                },
                {0,
                        -sumDimens(R.dimen.dimen_20px),
                        -sumDimens(R.dimen.dimen_59px),
                        -sumDimens(R.dimen.dimen_105px),
                        -sumDimens(R.dimen.dimen_150px, R.dimen.dimen_5px),
                        -sumDimens(R.dimen.dimen_202px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_269px),
                        -sumDimens(R.dimen.dimen_330px, R.dimen.dimen_3px),
                        -sumDimens(R.dimen.dimen_387px, R.dimen.dimen_4px),
                        -sumDimens(R.dimen.dimen_450px, R.dimen.dimen_3px),
                        -sumDimens(R.dimen.dimen_510px, R.dimen.dimen_5px),
                        -sumDimens(R.dimen.dimen_568px),
                        -sumDimens(R.dimen.dimen_620px),
                        -sumDimens(R.dimen.dimen_666px),
                        -sumDimens(R.dimen.dimen_720px),
                        -sumDimens(R.dimen.dimen_730px, R.dimen.dimen_20px),
                },
                {-60,
                        -45,
                        0,
                        0,
                        0,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60,
                        -60
                },
                {1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        0.8f,
                        0.3f}
        };
        return frames;
    }

    /**
     * Type 5: rotation starts at -60, passes -50 and holds at -45 from keyframe 2 to the end.
     */
    private float[][] buildFrames5() {
        // Alpha ends at 0.3 as in types 3 and 4, and the last two Y entries each add two resources
        // to dimen_690px.
        float[][] frames = new float[][]{
                {0,
                        -sumDimens(R.dimen.dimen_65px),
                        -sumDimens(R.dimen.dimen_86px),
                        -sumDimens(R.dimen.dimen_104px),
                        -sumDimens(R.dimen.dimen_127px),
                        -sumDimens(R.dimen.dimen_140px, R.dimen.dimen_5px),
                        -sumDimens(R.dimen.dimen_159px),
                        -sumDimens(R.dimen.dimen_164px),
                        -sumDimens(R.dimen.dimen_158px),
                        -sumDimens(R.dimen.dimen_140px, R.dimen.dimen_5px),
                        -sumDimens(R.dimen.dimen_136px),
                        -sumDimens(R.dimen.dimen_142px),
                        -sumDimens(R.dimen.dimen_151px),
                        -sumDimens(R.dimen.dimen_159px),
                        -sumDimens(R.dimen.dimen_172px),
                        -sumDimens(R.dimen.dimen_172px),
                },
                {0,
                        -sumDimens(R.dimen.dimen_25px),
                        -sumDimens(R.dimen.dimen_50px, R.dimen.dimen_7px),
                        -sumDimens(R.dimen.dimen_95px),
                        -sumDimens(R.dimen.dimen_143px),
                        -sumDimens(R.dimen.dimen_198px),
                        -sumDimens(R.dimen.dimen_256px),
                        -sumDimens(R.dimen.dimen_310px, R.dimen.dimen_3px),
                        -sumDimens(R.dimen.dimen_380px),
                        -sumDimens(R.dimen.dimen_440px),
                        -sumDimens(R.dimen.dimen_500px),
                        -sumDimens(R.dimen.dimen_557px),
                        -sumDimens(R.dimen.dimen_610px, R.dimen.dimen_5px),
                        -sumDimens(R.dimen.dimen_656px, R.dimen.dimen_4px),
                        -sumDimens(R.dimen.dimen_690px, R.dimen.dimen_30px),
                        -sumDimens(R.dimen.dimen_690px, R.dimen.dimen_50px),
                },
                {-60,
                        -50,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                        -45,
                },
                {1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        1,
                        0.8f,
                        0.3f
                }
        };
        return frames;
    }
}
