/*
 * Runs an eight-cell lottery board where a highlight image circles the cells and stops on the
 * prize that was won. bindViews loads the images named by lotteryInfo through Glide: the board
 * background, three start-button states that are combined into one selector once all three have
 * arrived, the highlight image, and an animated PNG for the light frame. Clicking the start button
 * asks lotteryListener to draw, but only once the highlight image is ready and no spin is running.
 * showDrawingAnimation then updates the remaining-draw text, finds the prize cell and spins the
 * highlight for five seconds, then returns the result through onAnimationFinish. currentIndex is
 * shared by the spin, the click handler and the lifecycle callbacks, which clear the highlight
 * from that cell.
 */
package tv.fun.orange.lucky.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import net.ellerton.japng.error.PngException;

import tv.fun.funactivity.apng.PngAndroid;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideHelper;
import tv.fun.orange.lucky.api.response.DrawResult;
import tv.fun.orange.lucky.model.LotteryInfo;
import tv.fun.orange.lucky.utils.AnimationUtils;
import tv.fun.orange.lucky.utils.LotteryUtils;

public class NineGridFragment extends BaseLotteryFragment implements View.OnClickListener {
    private String TAG = NineGridFragment.class.getSimpleName();

    /**
     * Null until the first draw. onClick checks isStarted on it to refuse a new draw during a
     * spin, and onDestroyView cancels it and sets it back to null.
     */
    private ValueAnimator spinAnimator;

    private LotteryInfo lotteryInfo;

    public static NineGridFragment newInstance(LotteryInfo lotteryInfo) {
        NineGridFragment fragment = new NineGridFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_nine_grid, container, false);
        bindViews(rootView);
        return rootView;
    }

    LinearLayout prizeBackground;
    ImageView lightBackground;
    ImageView startButton;
    TextView remainNumText; // remain lottery num text

    /**
     * The cells are listed in the order the highlight travels: it steps from 0 to 7 and wraps back
     * to 0. The position returned by LotteryUtils.findPrizeIndex indexes this same order.
     */
    private int[] itemIds = new int[]{R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3,
            R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7};

    private ArrayList<ImageView> itemViews = new ArrayList<>();

    private void bindViews(View rootView) {
        prizeBackground = (LinearLayout) rootView.findViewById(R.id.ll_prize_bg);
        lightBackground = (ImageView) rootView.findViewById(R.id.iv_light_bg);
        startButton = (ImageView) rootView.findViewById(R.id.iv_start);
        remainNumText = (TextView) rootView.findViewById(R.id.tv_remain_num);

        startButton.setOnClickListener(this);

        itemViews.clear();
        for (int id : itemIds) {
            ImageView imageView = (ImageView) rootView.findViewById(id);
            // The cells take neither focus nor clicks; only the highlight drawable set on them
            // changes during play.
            imageView.setEnabled(false);
            imageView.setFocusable(false);
            itemViews.add(imageView);
        }

        // lotteryInfo is dereferenced here without a null check, so the fragment must be created
        // through newInstance with a LotteryInfo before its view is built.
        remainNumText.setText(lotteryInfo.getRemainDrawNumText());

        // The style image becomes the board background. If it fails to load, there is no fallback
        // image; the failure is only reported through onStyleImageLoadFailed.
        GlideHelper.with(this)
                .asDrawable()
                .load(lotteryInfo.getStyleImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setReadyDrawable(resource, transition);
                    }

                    public void setReadyDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load style img");
                        // setBackground exists from API 16 on; older devices use
                        // setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ){
                            prizeBackground.setBackground( drawable);
                        }else{
                            prizeBackground.setBackgroundDrawable(drawable);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "load style image failed");
                        if (lotteryListener != null) {
                            lotteryListener.onStyleImageLoadFailed();
                        }
                    }
                });

        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_nine_normal)
                .load(lotteryInfo.getDrawNormalImg())
                .into(new SimpleTarget<Drawable>() {
                
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setReadyDrawable(resource, transition);
                    }

                    public void setReadyDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load normal img");
                        loadedFlags = loadedFlags | 0x01;
                        normalDrawable = drawable;
                        if (loadedFlags == 0x0111) {
                            applyStartDrawable();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Load normal img failed");
                        // A failed load still sets its bit, so the selector is still built, using
                        // errorDrawable for this state.
                        loadedFlags = loadedFlags | 0x01;
                        normalDrawable = errorDrawable;
                        if (loadedFlags == 0x0111) {
                            applyStartDrawable();
                        }
                    }
                });

        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_nine_focus)
                .load(lotteryInfo.getDrawFocusImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setReadyDrawable(resource, transition);
                    }

                    public void setReadyDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load focused img");
                        // The focused image owns bit 0x10 of loadedFlags.
                        loadedFlags = loadedFlags | 0x10;
                        focusedDrawable = drawable;
                        if (loadedFlags == 0x0111) {
                            applyStartDrawable();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Load focused img failed");
                        loadedFlags = loadedFlags | 0x10;
                        focusedDrawable = errorDrawable;
                        if (loadedFlags == 0x0111) {
                            applyStartDrawable();
                        }
                    }
                });

        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_nine_normal)
                .load(lotteryInfo.getDrawClickImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setReadyDrawable(resource, transition);
                    }

                    public void setReadyDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load pressed img");
                        // The pressed image owns bit 0x100, and its fallback placeholder is the
                        // normal icon.
                        loadedFlags = loadedFlags | 0x100;
                        pressedDrawable = drawable;
                        if (loadedFlags == 0x0111) {
                            applyStartDrawable();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "Load pressed img failed");
                        loadedFlags = loadedFlags | 0x100;
                        pressedDrawable = errorDrawable;
                        if (loadedFlags == 0x0111) {
                            applyStartDrawable();
                        }
                    }
                });

        GlideHelper.with(this)
                .asDrawable()
                .placeholder(R.drawable.lucky_icon_nine_turn)
                .load(lotteryInfo.getPrizeSelectImg())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        setReadyDrawable(resource, transition);
                    }
                    // selectReady gates onClick. It is set after either success or failure, so a
                    // failed load still lets draws start, with errorDrawable as the highlight.
                    public void setReadyDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        Log.d(TAG, "Load circle img");
                        selectDrawable = drawable;
                        selectReady = true;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        selectDrawable = errorDrawable;

                        selectReady = true;
                    }
                });

        GlideHelper.with(this)
                .asFile()
                .load(lotteryInfo.getApngImg())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        setReadyFile(resource, transition);
                    }

                    public void setReadyFile(@NonNull File file, @Nullable Transition<? super File> transition) {
                        try {
                            // The file Glide downloaded is decoded by PngAndroid into an animated
                            // drawable, which is shown in lightBackground and started. A decode
                            // error is only printed, and the light background then stays empty.
                            apngDrawable = PngAndroid.readDrawable(NineGridFragment.this.getActivity(), new FileInputStream(file));
                            lightBackground.setImageDrawable(apngDrawable);
                            AnimationUtils.startAnimation(apngDrawable);
                        } catch (PngException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Log.e(TAG, "load apng image failed");
                        try {
                            // On failure, the bundled lucky_bg_square_light resource is decoded
                            // the same way, and every exception from that attempt is only printed.
                            apngDrawable = PngAndroid.readDrawable(NineGridFragment.this.getActivity(), R.drawable.lucky_bg_square_light);
                            lightBackground.setImageDrawable(apngDrawable);
                            AnimationUtils.startAnimation(apngDrawable);
                        } catch (PngException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The three button-state drawables are held here until all three have arrived for
     * applyStartDrawable.
     */
    private Drawable normalDrawable;
    private Drawable focusedDrawable;
    private Drawable pressedDrawable;

    private Drawable selectDrawable;

    private Drawable apngDrawable;

    /**
     * Each button image sets its own bit when it finishes, whether it loaded or failed: 0x01
     * normal, 0x10 focused, 0x100 pressed. Whichever finishes last sees all three bits (0x0111 is
     * the same hex value as 0x111) and builds the selector. For example, normal first gives 0x001,
     * pressed next gives 0x101, and focused last gives 0x111, which triggers applyStartDrawable.
     */
    private int loadedFlags = 0;
    private boolean selectReady = false;

    /**
     * LotteryUtils.createButtonSelector merges the three states into one StateListDrawable. The
     * button then takes focus, so it shows its focused image as soon as it is built.
     */
    private void applyStartDrawable() {
        Log.d(TAG, "onStartDrawableLoadFinish");
        StateListDrawable listDrawable = LotteryUtils.createButtonSelector(normalDrawable, focusedDrawable, pressedDrawable);
        startButton.setImageDrawable(listDrawable);
        startButton.requestFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Clears the highlight from the cell the spin last reached, so the board leaves no
        // selection behind; itemViews is filled in onCreateView, which runs before this callback.
        itemViews.get(currentIndex).setImageDrawable(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The highlight on the last reached cell is cleared again whenever the fragment returns to
        // the foreground.
        itemViews.get(currentIndex).setImageDrawable(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        itemViews.get(currentIndex).setImageDrawable(null);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDestroyView() {
        // Cancelling the spin here also triggers its onAnimationEnd, as Animator.cancel does, so
        // the listener still receives onAnimationFinish with the result. The animated PNG of the
        // light frame is then stopped.
        super.onDestroyView();
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        AnimationUtils.stopAnimation(apngDrawable);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void showDrawingAnimation(final DrawResult lotteryResult) {
        // A null result, or a prize that findPrizeIndex cannot place (-1), leaves the board
        // unchanged and calls no listener.
        if (lotteryResult != null) {
            remainNumText.setText(lotteryResult.getRemainDrawNumText());
            int luckPosition = LotteryUtils.findPrizeIndex(lotteryInfo, lotteryResult);
            Log.d(TAG, "luck position:" + luckPosition);
            if (luckPosition != -1) {
                startSpinAnimation(lotteryResult, luckPosition);
            }
        }
    }

    private int currentIndex = 0; // 0-7
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private void startSpinAnimation(final DrawResult lotteryResult, int index) {
        // The value runs from 0 to index + 80. The 80 steps are ten full laps of eight cells, and
        // the extra index steps make the final value land on the prize: for index 3 the value ends
        // at 83, and 83 % 8 = 3. Over 5000 ms the accelerate-decelerate interpolator starts
        // slowly, speeds up and slows down again before stopping.
        spinAnimator = ValueAnimator.ofInt(0, index + 80);
        spinAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        spinAnimator.setDuration(5000);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (Integer) animation.getAnimatedValue();
                // The animated value modulo 8 gives the cell to highlight. The previous cell loses
                // its highlight, and at cell 0 the previous cell is 7, which closes the loop.
                currentIndex = index % 8;

                if (currentIndex == 0) {
                    itemViews.get(7).setImageDrawable(null);
                }

                if (currentIndex > 0) {
                    itemViews.get(currentIndex - 1).setImageDrawable(null);
                }

                if (currentIndex < 8) {
                    itemViews.get(currentIndex).setImageDrawable(selectDrawable);
                }
            }
        });

        spinAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                Log.d(TAG, "onAnimationStart");
            }

            // This also runs when the spin is cancelled, so the result is reported either way.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                Log.d(TAG, "onAnimationEnd");
                if (lotteryListener != null) {
                    Log.d(TAG, "onAnimationEnd:" + lotteryResult.getId());
                    lotteryListener.onAnimationFinish(lotteryResult);
                }
            }
        });

        spinAnimator.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onClick(View v) {
        // Only the start button is handled. Fast repeat clicks are dropped. While the highlight
        // image is not ready, a loading toast is shown, and during a running spin the click is
        // ignored. Otherwise the highlight left from the previous draw is cleared before the
        // listener starts a new draw.
        switch (v.getId()) {
            case R.id.iv_start:
                if (!LotteryUtils.isFastClick()) {
                    if (!selectReady) {
                        GlobalApplication.getInstance().showToast("资源加载中");
                    } else if (spinAnimator == null || !spinAnimator.isStarted()) {
                        Log.d(TAG, "onStartClick");
                        itemViews.get(currentIndex).setImageDrawable(null);
                        if (lotteryListener != null) {
                            lotteryListener.onDrawStartClick();
                        }
                    }
                }
                break;
        }

    }
}
