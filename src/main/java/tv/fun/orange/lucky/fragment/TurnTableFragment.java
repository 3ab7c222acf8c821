/*
 * Shows a spinning prize wheel for one lottery and animates it to the prize a draw returns. The
 * LotteryInfo passed to newInstance is read back in onCreate, and initViews then uses its URLs to
 * load the start-button images, the wheel face and an animated light background. A click on the
 * start button only notifies the listener, and the wheel spins only when onDrawResult later
 * supplies a result. The three button-image loads share loadFlags, and the selector is built once
 * all three have reported. rotateAnimator and lastAngle carry state from one spin to the next.
 */
package tv.fun.orange.lucky.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.ellerton.japng.error.PngException;

import tv.fun.funactivity.apng.PngAndroid;
import tv.fun.orange.R;
import tv.fun.orange.common.imageloader.GlideHelper;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.model.LotteryInfo;
import tv.fun.orange.lucky.utils.AnimationUtils;
import tv.fun.orange.lucky.utils.LotteryUtils;

public class TurnTableFragment extends BaseLotteryFragment implements View.OnClickListener {

    private static final String TAG = TurnTableFragment.class.getSimpleName();
    ImageView lightBgView;
    ImageView turnPanelView;
    ImageView startView;
    TextView remainNumView;

    /**
     * Set only from the fragment arguments; initViews and onDrawResult read it without a null
     * check, so the fragment must be created through newInstance.
     */
    private LotteryInfo lotteryInfo;
    /**
     * Holds the current spin; onClick uses it to reject clicks while spinning and onDetach cancels
     * it.
     */
    private ObjectAnimator rotateAnimator;
    private Drawable normalDrawable;
    private Drawable focusDrawable;
    private Drawable pressedDrawable;
    private Drawable apngDrawable;

    // bit flags: 0x1 normal, 0x10 focused, 0x100 pressed image loaded
    private int loadFlags = 0;

    /**
     * Puts the info in the arguments Bundle under the key that loadArguments reads back, so the
     * framework restores it when it recreates the fragment.
     */
    public static TurnTableFragment newInstance(LotteryInfo info) {
        TurnTableFragment fragment = new TurnTableFragment();
        Bundle args = new Bundle();
        args.putSerializable("Arg_Lottery_Info", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so lotteryInfo is already set when initViews dereferences it.
        loadArguments();
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            lotteryInfo = (LotteryInfo) arguments.getSerializable("Arg_Lottery_Info");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_turn_table, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        lightBgView = view.findViewById(R.id.iv_light_bg);
        turnPanelView = view.findViewById(R.id.iv_turn_panel);
        startView = view.findViewById(R.id.iv_start);
        remainNumView = view.findViewById(R.id.tv_remain_num);

        startView.setOnClickListener(this);
        // Focus is taken at once so a remote or D-pad can press start before any remote image has
        // arrived.
        startView.requestFocus();

        // The next three loads feed updateStartDrawable; each sets its own flag on success and on
        // failure alike, so a failed image never blocks the selector.
        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_turn_normal)
                .error(R.drawable.lucky_icon_turn_normal)
                .load(lotteryInfo.getDrawNormalImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load normal img");
                        loadFlags |= 0x1;
                        normalDrawable = resource;
                        // 0x111 means all three flags are set. For example, if normal (0x1) and
                        // pressed (0x100) finish first, loadFlags is 0x101, and only the focused
                        // load raises it to 0x111. Whichever callback finishes last builds the
                        // selector, in any order.
                        if (loadFlags == 0x111) {
                            updateStartDrawable();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Load normal img failed");
                        loadFlags |= 0x1;
                        // On failure the error drawable Glide hands back, configured just above,
                        // stands in for the remote image.
                        normalDrawable = errorDrawable;
                        if (loadFlags == 0x111) {
                            updateStartDrawable();
                        }
                    }
                });

        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_turn_focus)
                .error(R.drawable.lucky_icon_turn_focus)
                .load(lotteryInfo.getDrawFocusImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load focused img");
                        loadFlags |= 0x10;
                        focusDrawable = resource;
                        if (loadFlags == 0x111) {
                            updateStartDrawable();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Load focused img failed");
                        loadFlags |= 0x10;
                        focusDrawable = errorDrawable;
                        if (loadFlags == 0x111) {
                            updateStartDrawable();
                        }
                    }
                });

        // The pressed-state load uses the normal icon as placeholder and error image.
        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_turn_normal)
                .error(R.drawable.lucky_icon_turn_normal)
                .load(lotteryInfo.getDrawClickImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load pressed img");
                        loadFlags |= 0x100;
                        pressedDrawable = resource;
                        if (loadFlags == 0x111) {
                            updateStartDrawable();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Load pressed img failed");
                        loadFlags |= 0x100;
                        pressedDrawable = errorDrawable;
                        if (loadFlags == 0x111) {
                            updateStartDrawable();
                        }
                    }
                });

        // Loads the wheel face that startRotation turns; no fallback image is set here.
        GlideHelper.with(this)
                .asBitmap()
                .load(lotteryInfo.getStyleImg())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        turnPanelView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "load style image failed");
                        // A failed face is not drawn locally but reported so the listener can
                        // decide what to do.
                        if (lotteryListener != null) {
                            lotteryListener.onStyleImageLoadFailed();
                        }
                    }
                });

        // Downloads the animated PNG as a file, because PngAndroid decodes from a stream rather
        // than from a Glide drawable.
        GlideHelper.with(this)
                .asFile()
                .error(R.drawable.lucky_turn_apng)
                .load(lotteryInfo.getApngImg())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        try {
                            // Decoding errors are only printed, which leaves the light background
                            // empty.
                            apngDrawable = PngAndroid.readDrawable(getActivity(), new FileInputStream(resource));
                            lightBgView.setImageDrawable(apngDrawable);
                            AnimationUtils.startAnimation(apngDrawable);
                        } catch (PngException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "load apng failed");

                        try {
                            // Falls back to decoding the bundled animated resource. Any exception
                            // is printed and leaves the background empty.
                            apngDrawable = PngAndroid.readDrawable(getActivity(), R.drawable.lucky_turn_apng);
                            lightBgView.setImageDrawable(apngDrawable);
                            AnimationUtils.startAnimation(apngDrawable);
                        } catch (PngException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Shows the remaining-draw count from the initial info; onDrawResult replaces it after
        // each draw.
        remainNumView.setText(lotteryInfo.getRemainDrawNumText());
    }

    private void updateStartDrawable() {
        Log.d(TAG, "onStartDrawableLoadFinish");

        // Combines the three loaded drawables into one per-state selector, so the button image
        // follows focus and press.
        StateListDrawable stateListDrawable = LotteryUtils.createButtonSelector(normalDrawable, focusDrawable, pressedDrawable);
        startView.setImageDrawable(stateListDrawable);
        // Asks for focus again after the image swap so the button stays the focused view.
        startView.requestFocus();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDetach() {
        super.onDetach();
        // Android fires onAnimationEnd after a running animator is cancelled, so the listener's
        // onAnimationFinish can still be called here during detach.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }

        // Stops the looping light animation, which would otherwise keep running after the fragment
        // is gone.
        AnimationUtils.stopAnimation(apngDrawable);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDrawResult(final DrawResult result) {
        // getPrizeAngle turns the result into the wheel angle the spin should stop at.
        if (result != null) {
            float b = LotteryUtils.getPrizeAngle(lotteryInfo, result);
            Log.d(TAG, "luck position:" + b);
            startRotation(result, b);
            remainNumView.setText(result.getRemainDrawNumText());
        } else {
            if (lotteryListener != null) {
                lotteryListener.onAnimationFinish(null);
            }
        }
    }

    /**
     * The end angle of the last spin, reduced to below one extra turn, which is the next spin's
     * start point.
     */
    private float lastAngle = 0;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void startRotation(final DrawResult result, float angle) {
        Log.d(TAG, "rotate last angle:" + lastAngle);
        Log.d(TAG, "rotate angle:" + angle);

        // The end value adds ten full turns to the prize angle, so the wheel always spins visibly
        // but stops at the prize angle. Example: the first draw with angle 90 goes from 0 to 3690
        // and ends showing 90. The next draw with angle 200 starts at 90, which looks the same as
        // 3690, and runs to 3800.
        rotateAnimator = ObjectAnimator.ofFloat(turnPanelView, "rotation", lastAngle, 360 * 10 + angle);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Five seconds with ease-in and ease-out, so the wheel speeds up and then slows onto the
        // prize.
        rotateAnimator.setDuration(5 * 1000);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d(TAG, "onAnimationEnd");
                if (lotteryListener != null) {
                    // The result goes to the listener only after the wheel has stopped, so the
                    // prize is revealed when the spin ends.
                    lotteryListener.onAnimationFinish(result);
                }
            }
        });
        rotateAnimator.start();
        // The angle is stored without the 3600 degrees; the next spin therefore starts without a
        // visible jump and still has ten full turns to go.
        lastAngle = angle;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start) {
            Log.d(TAG, "onStartClick");
            // handle double click
            if (LotteryUtils.isFastClick()) {
                return;
            }

            // A click during a running spin is ignored, so a second draw cannot start over the
            // first.
            if (rotateAnimator != null && rotateAnimator.isRunning()) return;

            if (lotteryListener != null) {
                // Only asks for a draw; the wheel does not move until onDrawResult receives the
                // outcome.
                lotteryListener.onDrawStartClick();
            }
        }
    }
}
