package tv.fun.orange.lucky.fragment;

import android.content.Context;

import tv.fun.orange.lucky.api.response.DrawResult;

/**
 * A lottery game (turntable, nine-grid, golden egg): the host hears of start clicks and finished
 * draw animations through OnFragmentInteractionListener and hands the draw result to onDrawResult.
 */
public abstract class BaseLotteryFragment extends BaseFragment {

    protected OnFragmentInteractionListener lotteryListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            lotteryListener = (OnFragmentInteractionListener) context;
        }
    }

    /**
     * Plays the draw animation for the result; the game reports onAnimationFinish when it ends.
     */
    public void onDrawResult(DrawResult result) {
        showDrawingAnimation(result);
    }

    public void showDrawingAnimation(DrawResult result) {
    }

    public interface OnFragmentInteractionListener {
        void onDrawStartClick();

        void onAnimationFinish(DrawResult result);

        void onStyleImageLoadFailed();
    }
}
