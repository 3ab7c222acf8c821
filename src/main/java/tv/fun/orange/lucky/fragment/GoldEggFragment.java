/*
 * Offers three eggs to choose from and plays a frame animation over the chosen one for the draw
 * result. bindViews ties each egg layout, by position, to an egg image and a hammer image, listens
 * for clicks and focus on the layouts, and loads the frame ids from lucky_egg_anim. A click stores
 * the chosen position in selectedIndex and asks lotteryListener to start the draw. When
 * showDrawingAnimation later receives the result, it fades out the chosen egg and hammer while
 * playAnimation overlays the frames on that egg's layout. The end of the overlay reports the
 * result back through onAnimationFinish.
 */
package tv.fun.orange.lucky.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.model.LotteryInfo;
import tv.fun.orange.lucky.utils.LotteryUtils;
import tv.fun.orange.ui.growth.anim.frame.FrameAnimation;

public class GoldEggFragment extends BaseLotteryFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = GoldEggFragment.class.getSimpleName();

    private LotteryInfo lotteryInfo;

    /**
     * The key "Arg_Lottery_Info" must match the one loadArguments reads in onCreate.
     */
    public static GoldEggFragment newInstance(LotteryInfo lotteryInfo) {
        GoldEggFragment fragment = new GoldEggFragment();
        Bundle args = new Bundle();
        args.putSerializable("Arg_Lottery_Info", lotteryInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            lotteryInfo = (LotteryInfo) args.getSerializable("Arg_Lottery_Info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gold_egg, container, false);

        bindViews(rootView);

        return rootView;
    }


    RelativeLayout firstEggLayout;
    private boolean drawStarted = false;
    /**
     * Stays -1 until an egg is clicked; showDrawingAnimation uses it to pick the views to animate
     * and skips the animation while it is -1.
     */
    private int selectedIndex = -1;
    /**
     * These three arrays run in parallel: position i in each is the same egg, so they must keep
     * the same length and order. indexOfLayout searches only eggLayoutIds, and the position it
     * finds indexes eggImages, hammerImages and eggLayouts.
     */
    private int[] eggLayoutIds = new int[]{R.id.rl_1, R.id.rl_2, R.id.rl_3};
    private int[] eggImageIds = new int[]{R.id.iv_1, R.id.iv_2, R.id.iv_3};
    private int[] hammerIds = new int[]{R.id.iv_hammer_1, R.id.iv_hammer_2, R.id.iv_hammer_3};
    private ArrayList<ImageView> eggImages = new ArrayList<>();
    private ArrayList<ImageView> hammerImages = new ArrayList<>();
    private ArrayList<RelativeLayout> eggLayouts = new ArrayList<>();

    private void bindViews(View rootView) {
        firstEggLayout = (RelativeLayout) rootView.findViewById(R.id.rl_1);
        // The lists are emptied first so that a second onCreateView does not append another set of
        // views, which would break the match between list positions and id array positions.
        eggImages.clear();
        hammerImages.clear();
        eggLayouts.clear();
        for (int eggId : eggImageIds) {
            ImageView eggImage = (ImageView) rootView.findViewById(eggId);
            eggImages.add(eggImage);
        }
        for (int hammerId : hammerIds) {
            ImageView imageView = (ImageView) rootView.findViewById(hammerId);
            hammerImages.add(imageView);
        }
        for (int layoutId : eggLayoutIds) {
            RelativeLayout layout = (RelativeLayout) rootView.findViewById(layoutId);
            layout.setOnClickListener(this);
            layout.setOnFocusChangeListener(this);
            eggLayouts.add(layout);
        }
        // Giving the first egg focus at start makes onFocusChange show its hammer, because the
        // focus listener was attached above.
        firstEggLayout.requestFocus();

        animFrames = loadResourceIds(getResources(), R.array.lucky_egg_anim);
    }

    /**
     * Reads each entry of a typed array resource as a resource id, with -1 for an entry that is
     * not a resource; for example, an array of three drawables yields three ids in array order.
     * The TypedArray is recycled once it has been copied out.
     */
    private static int[] loadResourceIds(Resources resources, int id) {
        TypedArray typedArray = resources.obtainTypedArray(id);
        final int N = typedArray.length();
        int[] ids = new int[N];
        for (int i = 0; i < N; i++) {
            ids[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return ids;
    }

    /**
     * Linear search over eggLayoutIds. For example, R.id.rl_2 gives 1, and a view that is not one
     * of the egg layouts gives -1.
     */
    private int indexOfLayout(int layoutId) {
        int index = -1;
        for (int i = 0; i < eggLayoutIds.length; i++) {
            if (eggLayoutIds[i] == layoutId) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the hammer of the egg that holds focus is visible; losing focus hides it again.
        // Views outside the three layouts are ignored.
        int index = indexOfLayout(v.getId());
        if (index != -1) {
            if (hasFocus) {
                hammerImages.get(index).setVisibility(View.VISIBLE);
            } else {
                hammerImages.get(index).setVisibility(View.INVISIBLE);
            }
        }
    }

    private int[] animFrames;

    @Override
    public void showDrawingAnimation(final DrawResult result) {
        Log.d(TAG, "showDrawingAnimation");
        // With no result or no chosen egg, nothing is animated, but onAnimationFinish is still
        // called, with null.
        if (result != null && selectedIndex != -1) {
            final RelativeLayout layout = eggLayouts.get(selectedIndex);
            final ImageView eggImage = eggImages.get(selectedIndex);
            final ImageView hammerImage = hammerImages.get(selectedIndex);

            // The overlay runs on the chosen egg's layout. Its end makes the egg and hammer
            // visible again, after the fade below hid them, and only then hands the result to the
            // listener.
            playAnimation(layout, new IAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    eggImage.setVisibility(View.VISIBLE);
                    hammerImage.setVisibility(View.VISIBLE);

                    if (lotteryListener != null) {
                        lotteryListener.onAnimationFinish(result);
                    }
                }
            });

            // This 500 ms fade runs at the same time as the overlay, and one Animation instance
            // drives both views. An AlphaAnimation does not keep its final alpha, so visibility is
            // set to INVISIBLE when it ends to keep the egg and hammer hidden under the overlay.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    eggImage.setVisibility(View.INVISIBLE);
                    hammerImage.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            eggImage.startAnimation(animation);
            hammerImage.startAnimation(animation);
        } else if (lotteryListener != null) {
            lotteryListener.onAnimationFinish(null);
        }
    }

    interface IAnimationListener {
        void onAnimationEnd();
    }

    /**
     * Adds an ImageView sized dimen_550px by dimen_600px to the parent and plays the animFrames
     * frames in it. When the frames end, it fades that view out over 400 ms, removes it, and calls
     * listener. With a null parent nothing happens. With a null animFrames the view is added but
     * nothing starts, so listener is never called.
     */
    public void playAnimation(final ViewGroup parent, final IAnimationListener listener) {
        Log.d("AnimationUtils", "playAnimation");
        if (parent != null) {
            final Context context = parent.getContext();
            final ImageView frameView = new ImageView(context);
            final int width = getResources().getDimensionPixelOffset(R.dimen.dimen_550px);
            final int height = getResources().getDimensionPixelOffset(R.dimen.dimen_600px);
            parent.addView(frameView, new RelativeLayout.LayoutParams(width, height));

            final Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The parent is read from the view itself when the fade ends, and the view is
                    // removed only if it is still attached.
                    ViewGroup parent = (ViewGroup) frameView.getParent();
                    if (parent != null) {
                        parent.removeView(frameView);
                    }
                    if (listener != null) {
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if (animFrames != null) {
                FrameAnimation frameAnimation = new FrameAnimation(1000,
                        animFrames, 0,
                        width, height, getResources(),
                        new FrameAnimation.OnFrameAnimListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onEnd() {
                                // post queues the fade on the view's message queue instead of
                                // starting it inside the frame animation's end callback.
                                frameView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        frameView.startAnimation(animation);
                                    }
                                });
                            }
                        });
                frameView.setImageDrawable(frameAnimation);
                frameAnimation.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick filters out rapid repeat clicks, and a filtered click changes nothing.
        // Otherwise the clicked egg's position is recorded before the listener starts the draw, so
        // it is already set when showDrawingAnimation runs.
        if (!LotteryUtils.isFastClick()) {
            selectedIndex = indexOfLayout(v.getId());
            if (lotteryListener != null) {
                lotteryListener.onDrawStartClick();
            }
        }
    }
}
